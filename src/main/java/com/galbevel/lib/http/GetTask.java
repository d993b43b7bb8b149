/*
 * A thread that runs one HttpClientUtil.get, logs the body, and reports it through onSuccess. Any
 * exception, including a non-200 status, goes to onError.
 */
package com.galbevel.lib.http;

import com.galbevel.lib.util.Logger;

final class GetTask extends Thread {
    final String url;

    final Callback callback;

    GetTask(String url, Callback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String s = HttpClientUtil.get(url);
            Logger.logInfo("AsyncHttpRunner", "request result:" + s);
            callback.onSuccess(s);
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
