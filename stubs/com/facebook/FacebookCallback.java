package com.facebook;

/**
 * Stand-in for Facebook's callback: how a login or a share ended.
 */
public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
