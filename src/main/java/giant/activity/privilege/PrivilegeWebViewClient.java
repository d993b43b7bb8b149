/*
 * WebView client for WebPrivilegeItemActivity. After each page load it attaches fresh click, share
 * and auth listeners to the JavaScript interface and closes the loading dialog. It keeps same-host
 * links inside the WebView and sends links to other hosts to an outside app.
 */
package giant.activity.privilege;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PrivilegeWebViewClient extends WebViewClient {

    final WebPrivilegeItemActivity activity;

    PrivilegeWebViewClient(WebPrivilegeItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // 分享回调监听
        activity.jsInterface.setWvClientClickListener(new ShareCallbackListener(activity));
        activity.jsInterface.setShareListener(new WebPrivilegeShareListener(activity));
        activity.jsInterface.setAuthListener(new WebPrivilegeAuthListener(activity));
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            // 关闭加载界面
            activity.dismissProgressDialog(activity.progressDialog);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 同一站点的页面在此重新加载，其他站点的页面交给浏览器，不带本页的接口
        if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
            view.loadUrl(url);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        // Returning true tells the WebView that this method has handled the link, in both
        // branches.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
}
