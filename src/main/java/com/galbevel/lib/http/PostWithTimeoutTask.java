/*
 * A thread that runs one HttpClientUtil.postWithTimeout with a caller-given timeout in seconds and
 * reports the response body through Callback.
 */
package com.galbevel.lib.http;

import java.util.List;

import org.apache.http.NameValuePair;

import com.galbevel.lib.util.Logger;

final class PostWithTimeoutTask extends Thread {
    final String url;

    final List<NameValuePair> params;

    final Callback callback;

    final int timeout;

    PostWithTimeoutTask(String url, List<NameValuePair> params, int timeout,
                        Callback callback) {
        this.url = url;
        this.params = params;
        this.timeout = timeout;
        this.callback = callback;
    }

    public void run() {
        try {
            // Same flow as PostTask. The timeout goes unchanged to postWithTimeout, which applies
            // it as the connection timeout in seconds.
            String s = HttpClientUtil.postWithTimeout(url, params, timeout);
            Logger.logInfo("AsyncHttpRunner", "request result:" + s);
            // An empty body reaches neither callback. Exceptions go to onError without a printed
            // stack trace, unlike in PostTask.
            if (!s.equals("")) {
                callback.onSuccess(s);
            }
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
