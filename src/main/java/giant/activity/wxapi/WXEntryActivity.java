/*
 * Empty activity whose behaviour comes entirely from the Umeng WXCallbackActivity it extends.
 */
package giant.activity.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
