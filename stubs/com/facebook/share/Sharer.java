package com.facebook.share;

/**
 * Stand-in for Facebook's sharer: Result is what a share that went through gives.
 */
public interface Sharer {
    class Result {
    }
}
