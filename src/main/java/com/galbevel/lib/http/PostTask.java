/*
 * A thread that runs one HttpClientUtil.post with form params and reports the response body
 * through Callback.
 */
package com.galbevel.lib.http;

import java.util.List;

import org.apache.http.NameValuePair;

import com.galbevel.lib.util.Logger;

final class PostTask extends Thread {
    final String url;

    final List<? extends NameValuePair> params;

    final Callback callback;

    PostTask(String url, List<? extends NameValuePair> params, Callback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String s = HttpClientUtil.post(url, params);
            Logger.logWarning("AsyncHttpRunner", "request result:" + s);
            // An empty body calls neither callback, so the caller hears nothing. A non-200 status
            // arrives through onError, because post throws for it.
            if (!s.equals("")) {
                callback.onSuccess(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
        }
    }
}
