/*
 * Completes a Google sign-out: when the sign-out task finishes, whether it succeeded or not, it
 * reports sign-out with the action's current result.
 */
package com.belvavia.phoenix.login;

class GoogleSignOutCallback implements c.b.a.b.h.c_2<Void> {
    EmailAction login ;
    GoogleSignOutCallback(EmailAction login){
        this.login = login;
    }
    @Override
    public void a(c.b.a.b.h.h<Void> task) {
        this.login.listener.onSignOut(this.login.result);
    }
}
