package com.galbevel.lib.net;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

import com.galbevel.lib.http.AsyncHttp;

/**
 * 异步请求（RequestListener形式），由AsyncHttp发出；监听在工作线程回调。
 */
public class AsyncHttpRunner {

    public static void request(String url, RequestListener listener) {
        AsyncHttp.get(url, new RequestListenerCallback(listener));
    }

    public static void request(String url, List<? extends NameValuePair> params,
                               RequestListener listener) {
        AsyncHttp.post(url, params, new RequestListenerCallback(listener));
    }

    public static void upLoadFile(String url, Map<String, String> params, byte[] data,
                                  RequestListener listener) {
        AsyncHttp.upload(url, params, data, new RequestListenerCallback(listener));
    }
}
