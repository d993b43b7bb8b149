/*
 * Handles an activity result for the web privilege page on the UI thread. It first gives the
 * result to the share service's single sign-on handler for that request code, if one is
 * registered. It then maps a result code and a matching "statute" extra onto a callResult
 * JavaScript call in the page. The activity's shareService and webView fields are read here and
 * never written.
 */
package giant.activity.privilege;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.sso.UMSsoHandler;

class ActivityResultRunnable implements Runnable {

    /**
     * Captured from onActivityResult so that run can replay the result later on the UI thread.
     */
    final WebPrivilegeItemActivity activity;
    final int requestCode;
    final int resultCode;
    final Intent data;

    ActivityResultRunnable(WebPrivilegeItemActivity activity, int requestCode, int resultCode, Intent data) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public void run() {
        // shareService stays null until a share has been started, so before any share this
        // forwarding step is skipped.
        if (activity.shareService != null) {
            UMSsoHandler ssoHandler = activity.shareService.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                com.renritec.nocard.Logger.getInstance().log("+++++++++share_media++onActivityResult++++");
            }
        }

        Bundle bundle;
        String statute;
        // Each of the four result codes pairs with one expected statute value: 602 with "1", 603
        // with "2", 604 with "3" and 605 with "0". For example, result 603 with statute "2" runs
        // callResult('2'), while 603 with statute "1" does nothing. Any other code is ignored.
        switch (resultCode) {
            case 602:
                bundle = data.getExtras();
                if (bundle != null) {
                    statute = bundle.getString("statute");
                    if (statute != null && statute.equals("1")) {
                        activity.webView.loadUrl("javascript:callResult('1')");
                    }
                }
                break;
            case 603:
                bundle = data.getExtras();
                if (bundle != null) {
                    statute = bundle.getString("statute");
                    if (statute != null && statute.equals("2")) {
                        activity.webView.loadUrl("javascript:callResult('2')");
                    }
                }
                break;
            case 604:
                bundle = data.getExtras();
                if (bundle != null) {
                    statute = bundle.getString("statute");
                    if (statute != null && statute.equals("3")) {
                        activity.webView.loadUrl("javascript:callResult('3')");
                    }
                }
                break;
            case 605:
                bundle = data.getExtras();
                if (bundle != null) {
                    statute = bundle.getString("statute");
                    if (statute != null && statute.equals("0")) {
                        activity.webView.loadUrl("javascript:callResult('0')");
                    }
                }
                break;
            default:
                break;

        }


    }
}
