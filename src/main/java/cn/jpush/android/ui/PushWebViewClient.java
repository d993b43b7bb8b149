/*
 * Decides how link clicks in a push message's web view are handled; the three page callbacks only
 * call super. shouldOverrideUrlLoading checks rules in order and takes the first match. If the
 * message's openExternal flag is set, the URL is opened through an intent and reported. Two suffix
 * rules start typed intents without reporting. A prefix rule loads the URL in the same view and
 * reports. Another prefix rule builds an intent with a one-item path array, a title and content
 * cut from the URL, then reports. Action 1016 is reported with the formatted URL as data.
 * Unmatched URLs return false so the WebView loads them.
 */
package cn.jpush.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jpush.android.PushConstants;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.Logger;
import cn.jpush.android.service.ServiceInterface;

public final class PushWebViewClient extends WebViewClient {

    private final PushMessage pushInfo;

    public PushWebViewClient(PushMessage pushMessage) {
        this.pushInfo = pushMessage;
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        int indexofSep;
        // flag is never changed; it is the true result of the consuming branches and of the
        // exception path.
        boolean flag = true;
        Context context = webView.getContext();
        new StringBuilder(strings[2]).append(url).toString();
        Logger.verbose();
        try {
            String data = String.format(strings[1], url);
            // Checked first, so openExternal overrides every URL rule below.
            if (this.pushInfo.openExternal) {
                Intent i = new Intent(strings[6], Uri.parse(url));
                context.startActivity(i);
                ServiceInterface.reportActionWithData(this.pushInfo.messageId, 1016, data, PushConstants.appContext);
                return true;
            }
            // A URL matching this suffix never reaches the later suffix or prefix tests.
            if (url.endsWith(strings[17])) {
                Intent i = new Intent(strings[6]);
                i.setDataAndType(Uri.parse(url), strings[11]);
                webView.getContext().startActivity(i);
                return flag;
            }
            if (url.endsWith(strings[14]) || url.endsWith(strings[10])) {
                Intent i = new Intent(strings[6]);
                i.setDataAndType(Uri.parse(url), strings[13]);
                webView.getContext().startActivity(i);
                return flag;
            }
            if (url.startsWith(strings[8])) {
                webView.loadUrl(url);
                ServiceInterface.reportActionWithData(this.pushInfo.messageId, 1016, data, PushConstants.appContext);
                return false;
            }
            if (url != null && url.startsWith(strings[21])) {
                if (url.lastIndexOf(strings[19]) < 0 && !url.startsWith(strings[21])) {
                    if (url.indexOf("") > 0) {
                        url += strings[4];
                    } else {
                        url += strings[15];
                    }
                    url.lastIndexOf(strings[19]);
                }
                // path is the text before index indexof and data2 the rest from indexofSep, both
                // logged below.
                int indexof = url.indexOf("");
                String path = url.substring(0, indexof);
                indexofSep = url.indexOf("");
                String data2 = url.substring(indexofSep);
                new StringBuilder(strings[20]).append(path).toString();
                Logger.debug();
                new StringBuilder(strings[7]).append(data2).toString();
                Logger.debug();
                Intent intent = null;
                if (path.startsWith(strings[21])) {
                    String[] args = path.split("");
                    // Only a path that splits into exactly two parts yields an intent; args[1]
                    // becomes its single-item array extra.
                    if (args != null && args.length == 2) {
                        // Title starts 6 chars past the strings[5] match and ends where strings[9]
                        // begins; content starts 9 chars past strings[9]. With matches at 0 and
                        // 20, title is data2[6, 20) and content starts at 29. If strings[9] is
                        // absent, its index is -1 and substring throws.
                        String title = data2.substring(data2.indexOf(strings[5]) + 6, data2.indexOf(strings[9]));
                        String content = data2.substring(9 + data2.indexOf(strings[9]));
                        String[] path2 = new String[]{args[1]};
                        intent = new Intent(strings[16]);
                        intent.setType(strings[18]);
                        intent.putExtra(strings[12], path2);
                        intent.putExtra(strings[3], title);
                        intent.putExtra(strings[0], content);
                    }
                }
                // With no intent built, the URL is still reported and consumed.
                if (intent != null) {
                    context.startActivity(intent);
                }
                ServiceInterface.reportActionWithData(this.pushInfo.messageId, 1016, data, PushConstants.appContext);
                return flag;
            }
            return false;
        } catch (Exception e) {
            // Any exception, including a null URL failing at its first string call, is logged and
            // the method returns true, so the WebView does not load the URL.
            Logger.error();
        }
        return flag;
    }

    // Strings are stored XOR-obfuscated and decoded once when the class loads.
    private static final String[] strings = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

    /**
     * XORs each char with keyAt of its index, cycling every five chars.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            chars[i] = (char) (keyAt(i) ^ chars[i]);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Index 9 gives 9 % 5 = 4, the default, so 49.
     */
    private static int keyAt(int index) {
        switch (index % 5) {
            case 0:
                return 22;
            case 1:
                return 30;
            case 2:
                return 113;
            case 3:
                return 105;
            default:
                return 49;
        }
    }
}
