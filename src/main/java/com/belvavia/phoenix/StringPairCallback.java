/*
 * Callback delivering a code string together with a description string.
 */
package com.belvavia.phoenix;

public interface StringPairCallback {
    public void onStringPair(String code, String descrip);
}
