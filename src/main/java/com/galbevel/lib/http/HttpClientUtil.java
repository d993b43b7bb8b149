/*
 * Runs blocking HTTP requests with the Apache client and checks connectivity. Each request builds
 * a fresh DefaultHttpClient with only a connection timeout set, then executes it. It returns the
 * body decoded as UTF-8 when the status is 200, and any other status throws a plain Exception with
 * no message. get and post share the 90-second default, while postWithTimeout takes its own value.
 */
package com.galbevel.lib.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.galbevel.lib.util.Logger;

public class HttpClientUtil {

    /**
     * In milliseconds, so 90000 is 90 seconds. Only the connection phase is limited; no socket
     * read timeout is set, so this value does not cut off a stalled response.
     */
    private static int timeoutMillis = 90000;

    /**
     * 处理HttpGet请求，获取响应。
     *
     * @param url 请求地址
     * @return 响应消息
     * @throws Exception
     */
    public static String get(String url) throws Exception {
        HttpGet httpRequest = new HttpGet(url);
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                timeoutMillis);
        HttpClient client = new DefaultHttpClient(httpParameters);

        HttpResponse httpResponse = client.execute(httpRequest);

        // Any status but 200, including other 2xx codes such as 204, throws here and leaves the
        // body unread.
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            HttpEntity entity = httpResponse.getEntity();
            String strResult = EntityUtils.toString(entity, "UTF-8");
            return strResult;
        } else {
            throw new Exception();
        }

    }


    /**
     * 处理HttpPost请求，获取响应。
     *
     * @param url 请求地址
     * @return 响应消息
     * @throws Exception
     */
    public static String post(String url, List<? extends NameValuePair> params)
            throws Exception {
        HttpPost httpRequest = new HttpPost(url);

        // UrlEncodedFormEntity sends params as application/x-www-form-urlencoded, percent-encoding
        // names and values as UTF-8.
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
                "UTF-8");
        httpRequest.setEntity(entity);
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                timeoutMillis);

        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpResponse httpResponse = client.execute(httpRequest);
        // The status is logged at warning level for every response, including 200.
        Logger.logWarning("HttpServerAccess", "http status code:"
                + httpResponse.getStatusLine().getStatusCode());
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            HttpEntity resEntity = httpResponse.getEntity();
            String strResult = EntityUtils.toString(resEntity, "UTF-8");
            return strResult;
        } else {
            throw new Exception();

        }
    }

    /**
     * 处理HttpPost请求，获取响应。
     *
     * @param url 请求地址
     * @param searchParams 请求参数
     * @param seconds 超时时间
     * @return 响应消息
     * @throws Exception
     */
    public static String postWithTimeout(String url,
            List<NameValuePair> searchParams, int seconds)
            throws Exception {
        HttpPost httpRequest = new HttpPost(url);
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(searchParams,
                "UTF-8");
        httpRequest.setEntity(entity);
        HttpParams httpParameters = new BasicHttpParams();
        // seconds is converted to milliseconds, the unit setConnectionTimeout counts.
        HttpConnectionParams.setConnectionTimeout(httpParameters, seconds * 1000);

        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpResponse httpResponse = client.execute(httpRequest);
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            HttpEntity resEntity = httpResponse.getEntity();
            String strResult = EntityUtils.toString(resEntity, "UTF-8");
            return strResult;
        } else {
            throw new Exception();
        }
    }

    /**
     * 检查网络连接
     *
     * @param ctx Application Context
     * @return 网络正常 true 不正常 false
     */
    public static boolean isNetworkAvailable(Context ctx) {
        // getSystemService may yield null, which is treated as no network.
        ConnectivityManager connectivity = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (connectivity != null) {
            info = connectivity.getActiveNetworkInfo();
        }
        // A network that is only connecting counts as unavailable here, unlike in
        // NetworkUtil.isNetworkConnecting.
        if (info != null && info.isConnected()) {
            return true;
        } else {
            return false;
        }

    }
}
