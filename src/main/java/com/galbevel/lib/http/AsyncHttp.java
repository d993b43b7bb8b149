/*
 * Starts one new background thread per call to run a GET, a form POST, a POST with its own
 * connection timeout, or a multipart upload. Results reach the Callback on that background thread,
 * not on the caller's thread, so callback code must not assume the caller's thread.
 */
package com.galbevel.lib.http;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 异步http请求工具。<br/>
 * 封装了对<i>get</i>、<i>post</i>、<i>postWithTimeout</i>等的访问操作<br/>
 * 其参数<b>callback</b>是结果接口，用来获取操作结果<br/>
 * <i>upload</i>方法用来上传文件
 */
public class AsyncHttp {

    public static void get(String url, Callback callback) {
        new GetTask(url, callback).start();
    }

    public static void post(String url, List<? extends NameValuePair> params,
                            Callback callback) {
        new PostTask(url, params, callback).start();
    }

    public static void postWithTimeout(String url,
                                       List<NameValuePair> params, Callback callback, int seconds) {
        new PostWithTimeoutTask(url, params, seconds, callback).start();
    }

    /**
     * Failures inside the upload are reported through onSuccess with null, as UploadTask does.
     */
    public static void upload(String url, final Map<String, String> params,
                              final byte[] picData, Callback callback) {
        new Thread(new UploadTask(url, params, picData, callback)).start();
    }
}
