/*
 * Callback delivering a single string result named code to callers.
 */
package com.belvavia.phoenix;

public interface StringCallback {
    public void onString(String code);
}
