package giant.assistant.http;

/**
 * 网络请求结果回调。HttpClient calls onStart on the caller's thread before the request goes
 * out, and onSuccess/onFailure then onFinish on the main thread, so a callback may show a Toast.
 */
public abstract class JsonCallback {

    public abstract void onStart();

    public abstract void onFinish();

    public abstract void onSuccess(String content);

    public abstract void onFailure(Throwable error, String content);
}
