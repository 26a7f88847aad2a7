/*
 * Callback passing back an integer code together with a Uri.
 */
package com.belvavia.phoenix;

import android.net.Uri;

public interface IntUriCallback {
    public void onIntUri(int code, Uri url);
}
