/*
 * Shows messages through one shared Toast and one shared ProgressDialog kept in static fields. The
 * show, showToast, showText and showRes style names all lead to showTextToast, which reuses the
 * cached Toast and only swaps its text. The progress helpers rebuild the dialog when a different
 * Context arrives, and cancelProgressDialog hides it but keeps it for the next show.
 */
package giant.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    private static final String TAG = "ToastUtils";
    private static Toast mToast;
    private static ProgressDialog mProgressDialog;
    /**
     * Compared by reference to decide whether the cached dialog still belongs to the caller's
     * Context.
     */
    private static Context mProgressContext;
    
    public static void showTextToast(Context context, int resourceId) {
        showTextToast(context, context.getString(resourceId));
    }
    
    public static void showTextToast(Context context,String toast){
        // The toast is built once with the first Context passed; later calls ignore their Context,
        // replace the text and show it again.
        if (mToast == null){
            mToast = Toast.makeText(context,toast,Toast.LENGTH_SHORT);
        }
        mToast.setText(toast);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
    
    // The same toast under the other names callers use.
    public static void show(Context context, int resourceId) {
        showTextToast(context, resourceId);
    }

    public static void show(Context context, String toast) {
        showTextToast(context, toast);
    }

    public static void showToast(Context context, int resourceId) {
        showTextToast(context, resourceId);
    }

    public static void showToast(Context context, String toast) {
        showTextToast(context, toast);
    }

    public static void showText(Context context, String toast) {
        showTextToast(context, toast);
    }

    public static void showToastRes(Context context, int resourceId) {
        showTextToast(context, resourceId);
    }

    public static void showRes(Context context, int resourceId) {
        showTextToast(context, resourceId);
    }

    public static void showResource(Context context, int resourceId) {
        showTextToast(context, resourceId);
    }

    /**
     * The single dialog is created with the first context and reused while the context stays the same.
     * Dismissing and then showing re-displays it with the new message.
     */
    public static void showProgressDialog(Context context, String toast, String progress) {
        if(mProgressDialog == null || mProgressContext != context){
            mProgressDialog = new ProgressDialog(context);
            mProgressContext = context;
            mProgressDialog.setMessage(toast);
        }
        mProgressDialog.setMessage(toast);
        GiantLog.d(TAG, "progressDialog" + mProgressDialog.isShowing());
        
        // Dismissing first means the isShowing check below normally passes, so each call
        // redisplays the dialog with the current message even if it was already up.
        mProgressDialog.dismiss();
        if(!mProgressDialog.isShowing()){
            mProgressDialog.show();
        }
    }
    
    public static void showProgressDialog(Context context, int toast) {
        if(mProgressDialog == null || mProgressContext != context){
            mProgressDialog = new ProgressDialog(context);
            mProgressContext = context;
            mProgressDialog.setMessage(context.getText(toast));
        }
        // The message is set on every call because the creation branch runs only when the dialog
        // or its Context changes.
        mProgressDialog.setMessage(context.getText(toast));
        mProgressDialog.dismiss();
        if(!mProgressDialog.isShowing()){
            mProgressDialog.show();
        }
    }
    
    public static void cancelProgressDialog() { 
        if(mProgressDialog != null){
            // cancel leaves mProgressDialog set, so the next show with the same Context reuses
            // this dialog.
            mProgressDialog.cancel();
        }
    }
}
