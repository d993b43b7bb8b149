/*
 * A Runnable that performs one MultipartUploader.upload on whatever thread runs it and hands the
 * result to Callback.
 */
package com.galbevel.lib.http;

import java.util.Map;

final class UploadTask implements Runnable {
    final String url;

    final Map<String, String> params;

    final byte[] picData;

    final Callback callback;

    UploadTask(String url, Map<String, String> params, byte[] picData,
               Callback callback) {
        this.url = url;
        this.params = params;
        this.picData = picData;
        this.callback = callback;
    }

    @Override
    public void run() {
        String res = null;
        try {
            res = new MultipartUploader().upload(url, params, picData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onSuccess is called even when upload throws, and then receives null; onError is never
        // called here.
        callback.onSuccess(res);
    }

}
