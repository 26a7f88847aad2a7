/*
 * Callback passing back an integer type code with string data.
 */
package com.belvavia.phoenix;

public interface IntStringCallback {
    public void onIntString(int type, String data);
}
