/*
 * Layout that stacks a 5 dp progress bar and a JavaScript-enabled WebView, wiring page progress to
 * the bar and page events to a client holding the push message. PushActivity creates it, may add a
 * 40 dp close button, loads a local or remote URL, and calls release on destroy. After release the
 * WebView reference is null, so further loadUrl calls do nothing.
 */
package cn.jpush.android.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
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
  /**
   * Four unmasked strings: text encoding name, JavaScript interface name, log prefix and
   * close-button asset name.
   */
  private static final String[] strings;
  
  /**
   * Same XOR decoding as PushActivity with a different key, run once at class load.
   */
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

  /**
   * Kept so addCloseButton can reach the assets after construction.
   */
  private final Context context;
  /**
   * Created by addCloseButton; release drops the reference.
   */
  ImageView closeButton;
  /**
   * Null after release, which turns loadUrl into a no-op.
   */
  private WebView webView;
  
  public PushWebView(Context paramContext, PushMessage pushMessage)
  {
    super(paramContext);
    this.context = paramContext;
    ProgressBar progressBar = new ProgressBar(paramContext, null, 16842872);
    // A maximum of 100 matches the 0–100 range of WebChromeClient progress callbacks.
    progressBar.setMax(100);
    RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(paramContext, 5.0F));
    progressBar.setLayoutParams(layoutParams4);
    this.webView = new WebView(paramContext);
    RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    this.webView.setLayoutParams(layoutParams5);
    this.webView.setScrollbarFadingEnabled(true);
    this.webView.setScrollBarStyle(33554432);
    WebSettings webSettings = this.webView.getSettings();
    // Scripts are enabled so pages can run and, on newer systems, call the bridge object
    // registered below.
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDefaultTextEncodingName(strings[0]);
    webSettings.setSupportZoom(true);
    webSettings.setCacheMode(2);
    // The bridge object is built on every version but only registered from API 17 up, so older
    // systems expose no bridge.
    WeakActivityHolder weakActivityHolder = new WeakActivityHolder(paramContext, pushMessage);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) // older WebViews expose every public method of the object to page scripts
      this.webView.addJavascriptInterface(weakActivityHolder, strings[1]);
    ProgressChromeClient progressChromeClient = new ProgressChromeClient(progressBar);
    this.webView.setWebChromeClient(progressChromeClient);
    // Page navigation events go to a client that holds this push message.
    PushWebViewClient pushWebViewClient = new PushWebViewClient(pushMessage);
    this.webView.setWebViewClient(pushWebViewClient);
    // The progress bar spans the width at 5 dp high; the WebView then fills the whole layout.
    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(paramContext, 5.0F));
    addView(progressBar, layoutParams1);
    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    addView(this.webView, layoutParams2);
  }
  
  /**
   * Each call creates and adds another ImageView, so it is meant to be called once per view after
   * construction.
   */
  public final void addCloseButton(View.OnClickListener onClickListener)
  {
    Context localContext = this.context;
    Logger.debug();
    this.closeButton = new ImageView(localContext);
    try
    {
      InputStream inputStream = localContext.getResources().getAssets().open(strings[3]);
      // This BitmapDrawable constructor decodes the stream right away, so closing it immediately
      // after is fine.
      BitmapDrawable bitmapDrawable = new BitmapDrawable(inputStream);
      this.closeButton.setImageDrawable(bitmapDrawable);
      inputStream.close();
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(localContext, 40.0F), DisplayUtils.dpToPx(localContext, 40.0F));
      // It is added after the WebView, so the button draws on top of the page.
      layoutParams.addRule(10, -1);
      layoutParams.addRule(11, -1);
      addView(this.closeButton, layoutParams);
    }
    catch (IOException e)
    {
      // without its image the button is not added to the layout
    }
    if (this.closeButton != null)
      this.closeButton.setOnClickListener(onClickListener);
  }
  
  public final void loadUrl(String url)
  {
    // Does nothing once release has cleared the WebView.
    if (this.webView != null)
    {
      new StringBuilder(strings[2]).append(url).toString();
      Logger.debug();
      this.webView.loadUrl(url);
    }
  }
  
  public final void release()
  {
    if (this.webView != null)
    {
      // The WebView is destroyed and the field cleared so nothing later touches the destroyed
      // instance; the close button reference is dropped too.
      this.webView.destroy();
      this.webView = null;
    }
    if (this.closeButton != null)
      this.closeButton = null;
  }
}
