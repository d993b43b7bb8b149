package cn.jpush.android.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.DisplayUtils;
import cn.jpush.android.util.Logger;

import java.io.IOException;
import java.io.InputStream;

public final class PushWebView extends RelativeLayout
{
  private static final String[] strings;
  
  static
  {
    // every entry is stored masked with a repeating five-character XOR key
    String[] encoded = { "", "", "", "" };
    String[] decoded = new String[4];
    for (int index = 0; index < decoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      int pos = 0;
      if (chars.length > 0) do
      {
        int mask;
        switch (pos % 5)
        {
        case 0:
          mask = 119;
          break;
        case 1:
          mask = 111;
          break;
        case 2:
          mask = 82;
          break;
        case 3:
          mask = 48;
          break;
        default:
          mask = 3;
          break;
        }
        chars[pos] = (char)(mask ^ chars[pos]);
        pos++;
      }
      while (pos < chars.length);
      decoded[index] = new String(chars).intern();
    }
    strings = decoded;
  }

  private final Context context;
  ImageView closeButton;
  private WebView webView;
  
  public PushWebView(Context paramContext, PushMessage paramPushMessage)
  {
    super(paramContext);
    this.context = paramContext;
    ProgressBar localProgressBar = new ProgressBar(paramContext, null, 16842872);
    localProgressBar.setMax(100);
    RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(paramContext, 5.0F));
    localProgressBar.setLayoutParams(localLayoutParams4);
    this.webView = new WebView(paramContext);
    RelativeLayout.LayoutParams localLayoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    this.webView.setLayoutParams(localLayoutParams5);
    this.webView.setScrollbarFadingEnabled(true);
    this.webView.setScrollBarStyle(33554432);
    WebSettings localWebSettings = this.webView.getSettings();
    localWebSettings.setJavaScriptEnabled(true);
    localWebSettings.setDefaultTextEncodingName(strings[0]);
    localWebSettings.setSupportZoom(true);
    localWebSettings.setCacheMode(2);
    WeakActivityHolder localWeakActivityHolder = new WeakActivityHolder(paramContext, paramPushMessage);
    this.webView.addJavascriptInterface(localWeakActivityHolder, strings[1]);
    ProgressChromeClient localProgressChromeClient = new ProgressChromeClient(localProgressBar);
    this.webView.setWebChromeClient(localProgressChromeClient);
    PushWebViewClient localPushWebViewClient = new PushWebViewClient(paramPushMessage);
    this.webView.setWebViewClient(localPushWebViewClient);
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(paramContext, 5.0F));
    addView(localProgressBar, localLayoutParams1);
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    addView(this.webView, localLayoutParams2);
  }
  
  public final void addCloseButton(View.OnClickListener paramOnClickListener)
  {
    Context localContext = this.context;
    Logger.debug();
    this.closeButton = new ImageView(localContext);
    try
    {
      InputStream localInputStream = localContext.getResources().getAssets().open(strings[3]);
      BitmapDrawable localBitmapDrawable = new BitmapDrawable(localInputStream);
      this.closeButton.setImageDrawable(localBitmapDrawable);
      localInputStream.close();
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(localContext, 40.0F), DisplayUtils.dpToPx(localContext, 40.0F));
      localLayoutParams.addRule(10, -1);
      localLayoutParams.addRule(11, -1);
      addView(this.closeButton, localLayoutParams);
    }
    catch (IOException localIOException)
    {
      // without its image the button is not added to the layout
    }
    if (this.closeButton != null)
      this.closeButton.setOnClickListener(paramOnClickListener);
  }
  
  public final void loadUrl(String paramString)
  {
    if (this.webView != null)
    {
      new StringBuilder(strings[2]).append(paramString).toString();
      Logger.debug();
      this.webView.loadUrl(paramString);
    }
  }
  
  public final void release()
  {
    if (this.webView != null)
    {
      this.webView.destroy();
      this.webView = null;
    }
    if (this.closeButton != null)
      this.closeButton = null;
  }
}
