// Stand-in for the JPush client SDK's content view of a pushed message (cn.jpush.android.data.PushContentView):
// a page in a WebView, or the native content (title, icon, message, summary) with confirm and close buttons.
package cn.jpush.android.data;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PushContentView extends LinearLayout {
	private final TextView titleView, messageView, summaryView;
	private final ImageView iconView;
	private final Button confirmButton, closeButton;
	private WebView webView;

	public PushContentView(Context context, PushMessage message) {
		super(context);
		setOrientation(VERTICAL);
		titleView = new TextView(context);
		iconView = new ImageView(context);
		messageView = new TextView(context);
		summaryView = new TextView(context);
		confirmButton = new Button(context);
		closeButton = new Button(context);
		confirmButton.setText("OK");
		closeButton.setText("\u00D7");
		titleView.setText(message.title);
		addView(titleView);
		addView(iconView);
		addView(messageView);
		addView(summaryView);
		addView(confirmButton);
		addView(closeButton);
	}

	/** Shows the page at url in place of the native content. */
	public void loadUrl(String url, boolean withButtons, boolean scalable) {
		if (webView == null) {
			webView = new WebView(getContext());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setSupportZoom(scalable);
			addView(webView, 1, new LayoutParams(-1, 0, 1f));
		}
		messageView.setVisibility(GONE);
		summaryView.setVisibility(GONE);
		confirmButton.setVisibility(withButtons ? VISIBLE : GONE);
		webView.loadUrl(url);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setIcon(Content content) {
		if (content.localPath != null) iconView.setImageBitmap(BitmapFactory.decodeFile(content.localPath));
	}

	public void setButtons(Content content) {
		confirmButton.setVisibility(content.confirmText == null ? GONE : VISIBLE);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setSummary(String summary) {
		summaryView.setText(summary);
	}

	public void setConfirmText(String text) {
		if (text != null) confirmButton.setText(text);
	}

	public void setCancelText(String text) {
		if (text != null) closeButton.setText(text);
	}

	public void setStyle(int style) {
		titleView.setTextSize(style == 1 ? 24f : 18f);
	}

	public void setConfirmListener(View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}

	public void setCloseListener(View.OnClickListener listener) {
		closeButton.setOnClickListener(listener);
	}

	public void destroy() {
		if (webView != null) webView.destroy();
		webView = null;
	}
}
