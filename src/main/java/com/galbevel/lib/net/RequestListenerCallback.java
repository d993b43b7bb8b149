package com.galbevel.lib.net;

import java.io.IOException;

import com.galbevel.lib.http.Callback;

/**
 * Passes AsyncHttp results to a RequestListener: I/O failures to onIOException, others to onError.
 */
final class RequestListenerCallback implements Callback {
    final RequestListener listener;

    RequestListenerCallback(RequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String s) {
        listener.onComplete(s);
    }

    @Override
    public void onError(Exception e) {
        if (e instanceof IOException) {
            listener.onIOException((IOException) e);
        } else {
            listener.onError(e);
        }
    }
}
