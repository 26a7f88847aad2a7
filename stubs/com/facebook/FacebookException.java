package com.facebook;

/**
 * Stand-in for Facebook's exception: the error a Facebook screen returned.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
