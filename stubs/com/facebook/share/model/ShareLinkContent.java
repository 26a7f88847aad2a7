package com.facebook.share.model;

import android.content.Intent;

/**
 * Stand-in for Facebook's link content: a link with a quote ("url", "quote" on the share screen).
 */
public class ShareLinkContent extends ShareContent {
    private final String quote;

    private ShareLinkContent(Builder builder) {
        super(builder);
        quote = builder.quote;
    }

    @Override
    public void putInto(Intent intent) {
        super.putInto(intent);
        intent.putExtra("quote", quote);
    }

    public static class Builder extends ShareContent.Builder<ShareLinkContent, Builder> {
        private String quote;

        public Builder d(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent a() {
            return new ShareLinkContent(this);
        }
    }
}
