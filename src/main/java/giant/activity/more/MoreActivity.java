/*
 * Drives the "More" tab menu. onCreate creates the feedback agent and finds the scroll view. It
 * registers with the activity manager and sizes the scroll view to the space between the bars,
 * then reads the saved account uid and token. The public click methods have the void name(View)
 * form that layout android:onClick attributes require. Each starts another screen, and the scan
 * handler forwards the saved token, uid and udid to the capture screen. onActivityResult passes
 * results to the share service's SSO handler for the matching request code.
 */
package giant.activity.more;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galbevel.lib.model.ActivityManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import giant.activity.BaseActivity;
import giant.activity.R;
import giant.activity.login.GammRegisterActivity;
import giant.activity.plugin.PluginActivity;
import giant.jerryc.CaptureActivity;

import com.galbevel.lib.util.DisplayUtil;
import com.galbevel.lib.util.Logger;
import giant.account.AppData;
import giant.utils.AppInitializer;

public class MoreActivity extends BaseActivity
{

    private FeedbackAgent feedbackAgent;
    private Handler handler;
    ScrollView scrollView;
    private UMSocialService shareService;
    private String tokenRing;
    private String uid;

    public MoreActivity()
    {
        handler = new MoreHandler(this);
    }

    private void setupScrollView()
    {
        scrollView = (ScrollView)findViewById(R.id.more_scrollView);
        // View.post queues the runnable on the UI thread to run after onCreate returns. The
        // scroll-to-top runnable posted later in setupLayoutHeight is queued behind it, so the
        // view ends up scrolled to the top.
        scrollView.post(new MoreScrollToBottomRunnable(this));
        initSkin();
    }

    private void setupLayoutHeight()
    {
        int statusBarHeight = AppInitializer.getStatusBarHeight(this);
        Logger.logInfo("+++++++++++++++++MoreActivity", (new StringBuilder()).append("status bar heiht:").append(statusBarHeight).toString());
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;
        Logger.logInfo("+++++++++++++++++MoreActivity", (new StringBuilder()).append("screen height:").append(screenHeight).toString());
        int tabBarHeight = DisplayUtil.dipToPx(this, 49F);
        // For example, a 1280 px screen with a 50 px status bar, where 49 dp and 44 dp come to 98
        // px and 88 px, gives 1280 − 98 − 50 − 88 = 1044 px.
        int middleHeight = (screenHeight - tabBarHeight - statusBarHeight) - DisplayUtil.dipToPx(this, 44F);
        Logger.logInfo("+++++++++++++++++MoreActivity", (new StringBuilder()).append("middle height:").append(middleHeight).append("dp").append(DisplayUtil.pxToDip(this, middleHeight)).toString());
        // The cast requires the scroll view's parent to be a LinearLayout. Any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams)scrollView.getLayoutParams();
        layoutparams.height = middleHeight;
        scrollView.setLayoutParams(layoutparams);
        scrollView.post(new MoreScrollToTopRunnable(this));
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Both values are "" when no account has been saved. They are kept for sweepScanClick.
        uid = sharedpreferences.getString("default_account_uid", "");
        tokenRing = sharedpreferences.getString("default_account_token", "");
        // The log masks the token as "***".
        String s1 = (new StringBuilder()).append("+++++++++++++mTokenRing = ").append("***").append("\t token = ").toString();
        com.renritec.nocard.Logger.getInstance().log(s1);
    }

    public void aboutClick(View view)
    {
        startActivity(new Intent(this, AboutActivity.class));
    }

    public void feedBackClick(View view)
    {
        Intent intent = new Intent(this, ConversationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        // The SSO handler is looked up by request code. It is null for results that are not
        // sign-in flows, and those results are only logged.
        UMSsoHandler umssohandler = shareService.getConfig().getSsoHandler(i);
        if(umssohandler != null)
            umssohandler.authorizeCallBack(i, j, intent);
        com.renritec.nocard.Logger.getInstance().log("+++++++++++++++++MoreActivity\\\\\\onActivityResult");
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.more_v2);
        feedbackAgent = new FeedbackAgent(this);
        setupScrollView();
        ActivityManager.getInstance().addActivity(this);
        // This must follow setupScrollView, which assigns the scrollView field that this method
        // resizes.
        setupLayoutHeight();
    }

    public void pluginCenterClick(View view)
    {
        Intent intent = new Intent(this, PluginActivity.class);
        // The "user_guide" and "fromMore" extras are both true on this path.
        intent.putExtra("user_guide", true);
        intent.putExtra("fromMore", true);
        startActivity(intent);
    }

    public void registerClick(View view)
    {
        startActivity(new Intent(this, GammRegisterActivity.class));
    }

    public void safeSoftWareClick(View view)
    {
        startActivity(new Intent(this, SoftWareSecurityActivity.class));
    }

    public void softWareSetClick(View view)
    {
        startActivity(new Intent(this, SoftWareSetActivity.class));
    }

    public void sweepScanClick(View view)
    {
        // The analytics event is counted before the scanner opens.
        MobclickAgent.onEvent(this, "qrcode_scan");
        Intent intent = new Intent(this, CaptureActivity.class);
        // This is the token as saved in preferences, not encrypted, and it is "" when no account
        // exists.
        intent.putExtra("unify_token", tokenRing);
        intent.putExtra("uid", uid);
        intent.putExtra("udid", AppData.getInstance().getUdid());
        intent.putExtra("sweep_qrcode", true);
        startActivity(intent);
    }
}
