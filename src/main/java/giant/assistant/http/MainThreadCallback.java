package giant.assistant.http;

import android.os.Handler;
import android.os.Looper;

import com.galbevel.lib.http.Callback;

/**
 * Hands an AsyncHttp result from the worker thread to the JsonCallback on the main thread.
 */
final class MainThreadCallback implements Callback {
    final JsonCallback callback;

    final Handler handler = new Handler(Looper.getMainLooper());

    MainThreadCallback(JsonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(final String s) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(s);
                callback.onFinish();
            }
        });
    }

    @Override
    public void onError(final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e, e.getMessage());
                callback.onFinish();
            }
        });
    }
}
