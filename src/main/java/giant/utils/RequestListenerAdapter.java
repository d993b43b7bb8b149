/*
 * Adapts HTTP results for a UI handler: successful responses are passed to onComplete, while IO
 * and other errors are logged and signalled to the handler as empty message 16.
 */
package giant.utils;

import android.os.Handler;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.utils.GiantLog;

import java.io.IOException;

public abstract class  RequestListenerAdapter implements RequestListener, Callback {
    Handler mUiHandler;
    /**
     * Static, so all instances share one tag, and each construction overwrites it with its own
     * class name.
     */
    static String TAG;
    public RequestListenerAdapter(Handler uiHandler){
        this.mUiHandler = uiHandler;
        TAG = this.getClass().getSimpleName();
    }

    @Override
    public void onSuccess(String response) {
        onComplete(response);
    }

    @Override
    public void onIOException(IOException e) {
        GiantLog.e(TAG, "get message list result IOexception:" + e);
        mUiHandler.sendEmptyMessage(16);
    }

    @Override
    public void onError(Exception e) {
        GiantLog.e(TAG, "get message list result  exception:" + e);
        mUiHandler.sendEmptyMessage(16);
    }
}
