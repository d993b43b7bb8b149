package giant.assistant.http;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

import com.galbevel.lib.http.AsyncHttp;

/**
 * 助手接口的异步请求，基于AsyncHttp；结果在主线程回调。
 */
public class HttpClient {

    public void get(String url, RequestParams params, JsonCallback callback) {
        if (params != null) {
            String query = params.toQuery();
            if (query.length() > 0) {
                url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
            }
        }
        callback.onStart();
        AsyncHttp.get(url, new MainThreadCallback(callback));
    }

    public void post(String url, RequestParams params, JsonCallback callback) {
        callback.onStart();
        AsyncHttp.post(url, params != null ? params.toList() : new ArrayList<NameValuePair>(),
                new MainThreadCallback(callback));
    }
}
