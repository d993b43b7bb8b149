/*
 * Receives a background request's outcome: the response text on success, or the thrown exception
 * on error.
 */
package com.galbevel.lib.http;

/**
 * 异步httpHelper请求结果回调结口。
 */
public interface Callback {
    void onSuccess(String s);

    void onError(Exception e);
}
