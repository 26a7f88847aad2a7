/*
 * Single-method callback delivering one boolean result to its caller.
 */
package com.belvavia.phoenix;

public interface  BooleanCallback {
    public void onBoolean(boolean ret);
}
