package com.facebook.share.model;

import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Facebook's share content: putInto puts it into the share screen's intent ("url").
 */
public abstract class ShareContent {
    private final Uri contentUrl;

    protected ShareContent(Builder<?, ?> builder) {
        contentUrl = builder.contentUrl;
    }

    public void putInto(Intent intent) {
        intent.putExtra("url", String.valueOf(contentUrl));
    }

    public abstract static class Builder<P extends ShareContent, E extends Builder<P, E>> {
        private Uri contentUrl;

        public void setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
        }
    }
}
