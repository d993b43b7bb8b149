/*
 * Displays a push message carried in the launching intent in one of three forms: a grid or list of
 * entries, a confirmation dialog, or the message itself chosen by its type. onCreate reads the
 * message and re-posts its notification when displayMode is 2. It then either builds the entry
 * layout directly or hands the intent to handleIntent, which onNewIntent also uses for later
 * intents. handleIntent defers type 0, 1 and 2 messages to the handler with a 500 ms delayed
 * message. showRichMessage and showUrlMessage are static entry points that install a PushWebView
 * or PushContentView in the activity and report action 1000. Most paths that cannot show the
 * message cancel its notification before finishing, and onDestroy releases whichever views and
 * dialog the instance holds.
 */
package cn.jpush.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.data.PushContentView;
import cn.jpush.android.data.PushDialogInfo;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.data.PushUtil;
import cn.jpush.android.data.RichPushMessage;
import cn.jpush.android.data.UrlPushMessage;
import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.util.DisplayUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.android.service.ServiceInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PushActivity extends Activity
{
  /**
   * Holds the 18 unmasked strings the class indexes for intent extra keys, dialog and header text,
   * asset names, log prefixes and an intent action.
   */
  static final String[] strings;
  
  /**
   * Runs once when the class loads, so every lookup in strings sees already unmasked text.
   */
  static
  {
    // every entry is stored masked with a repeating five-character XOR key
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[18];
    for (int index = 0; index < decoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      int pos = 0;
      // The guard keeps a zero-length entry from entering the loop and indexing chars[0].
      if (chars.length > 0) do
      {
        int mask;
        // XOR with the same key is its own inverse, so this restores the text; the key character
        // is picked by index mod 5, e.g. index 7 gives 7 % 5 = 2 and takes the case 2 mask.
        switch (pos % 5)
        {
        case 0:
          mask = 77;
          break;
        case 1:
          mask = 99;
          break;
        case 2:
          mask = 6;
          break;
        case 3:
          mask = 6;
          break;
        default:
          mask = 38;
          break;
        }
        chars[pos] = (char)(mask ^ chars[pos]);
        pos++;
      }
      while (pos < chars.length);
      // Interning makes each decoded value the pooled canonical instance.
      decoded[index] = new String(chars).intern();
    }
    strings = decoded;
  }

  /**
   * Chooses the action code onBackPressed reports; it starts false and nothing in this class sets
   * it.
   */
  boolean notified = false;
  /**
   * Full-screen web container set by showRichMessage or showUrlMessage; onDestroy releases it when
   * non-null.
   */
  PushWebView webView;
  /**
   * Native content view; showRichMessage creates one even on the full-screen path where it never
   * becomes the content view, and onDestroy destroys it.
   */
  PushContentView pushView;
  /**
   * Message read from intent extra strings[9]; null when the extra is absent.
   */
  PushMessage pushMessage;
  /**
   * Id used for action reports and notification cancels; handleIntent sets it to null when no
   * message arrives, and list mode in onCreate never sets it, so it stays null there.
   */
  String msgId;
  /**
   * Confirmation dialog built by handleIntent; onKeyDown dismisses it on the back key.
   */
  private AlertDialog dialog = null;
  /**
   * Not created in this class; onDestroy dismisses it if it has been assigned.
   */
  ProgressDialog progressDialog;
  /**
   * Both field initializers run during construction, before onCreate, and receive this activity.
   */
  PushActionCallback serviceListener = new PushActivityActionHandler(this);
  /**
   * Receives the delayed display messages posted by handleIntent.
   */
  Handler handler = new PushHandler(this);
  
  /**
   * Chooses, per intent, between a confirmation dialog and a delayed type-specific display,
   * finishing when nothing can be shown.
   */
  private void handleIntent(Intent intent)
  {
    // When extra strings[14] is true the intent asks for a confirmation dialog instead of direct
    // display.
    boolean bool = intent.getBooleanExtra(strings[14], false);
    // Reads the message again even though onCreate already did, because onNewIntent passes a
    // different intent.
    this.pushMessage = ((PushMessage)intent.getSerializableExtra(strings[9]));
    this.msgId = this.pushMessage == null ? null : this.pushMessage.messageId;
    
    if (bool)
    {
      if (this.pushMessage != null)
      {
        PushMessage localPushMessage = this.pushMessage;
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Dialog text is strings[15] followed by the message's dialogText.
        StringBuilder stringBuilder = new StringBuilder(strings[15]).append(localPushMessage.dialogText);
        stringBuilder.append("");
        builder.setMessage(stringBuilder.toString());
        // The confirm listener receives the local copy, so a later intent replacing pushMessage
        // does not change what this dialog confirms.
        builder.setPositiveButton(strings[13], new ConfirmClickListener(this, localPushMessage));
        builder.setNegativeButton(strings[16], new DialogDismissClickListener(this));
        this.dialog = builder.create();
        this.dialog.show();
      }
      // Returns so the dialog path never reaches the finish() at the end of the method.
      return;
    }
    if (this.pushMessage != null)
    {
      // the handler shows the content after a short delay
      switch (this.pushMessage.type)
      {
      // Each type clears both of its own handler codes before posting, so repeated intents within
      // 500 ms leave one pending display: type 0 uses 4 and 5, type 1 uses 2 and 3, type 2 uses 0
      // and 1.
      case 0:
        this.handler.removeMessages(4);
        this.handler.removeMessages(5);
        this.handler.sendEmptyMessageDelayed(4, 500L);
        return;
      case 1:
        this.handler.removeMessages(2);
        this.handler.removeMessages(3);
        this.handler.sendEmptyMessageDelayed(2, 500L);
        return;
      case 2:
        // Type 2 messages must be PushDialogInfo instances; the cast throws ClassCastException
        // otherwise.
        PushDialogInfo pushDialogInfo = (PushDialogInfo)this.pushMessage;
        // Shown when the URL is valid and loadMode is 1, or when the local file exists after
        // strings[3] is removed from localPath; e.g. a valid URL with loadMode 0 and no local file
        // is rejected.
        if (((PushUtil.isValidUrl(pushDialogInfo.url)) && (pushDialogInfo.loadMode == 1)) || ((!TextUtils.isEmpty(pushDialogInfo.localPath)) && (new File(pushDialogInfo.localPath.replace(strings[3], "")).exists())))
        {
          this.handler.removeMessages(0);
          this.handler.removeMessages(1);
          this.handler.sendEmptyMessageDelayed(0, 500L);
          return;
        }
        // Nothing displayable, so the notification is cancelled and the activity closes.
        NotificationHelper.cancelNotificationTag(this, this.pushMessage.messageId, 0);
        finish();
        return;
      // Unknown types log a warning and cancel the notification, then break out to the finish
      // below.
      default:
        new StringBuilder(strings[17]).append(this.pushMessage.type).toString();
        Logger.warn();
        NotificationHelper.cancelNotificationTag(this, this.msgId, 0);
        break;
      }
    }
    // Reached for a null message or an unknown type.
    finish();
  }

  /**
   * Shows a rich message either as a web page or as a native content view.
   */
  static void showRichMessage(PushActivity activity)
  {
    Logger.verbose();
    // The cast requires the message to be a RichPushMessage.
    RichPushMessage richMessage = (RichPushMessage)activity.pushMessage;
    // Action 1000 is reported before any validation, so it is sent even when the URL later proves
    // invalid.
    ServiceInterface.reportAction(activity.msgId, 1000, activity);
    activity.pushView = new PushContentView(activity, activity.pushMessage);
    // contentMode 1 loads a page, 0 fills the native view, and any other value cancels and
    // finishes.
    if (richMessage.contentMode == 1)
    {
      String url = richMessage.content.url;
      new StringBuilder(strings[0]).append(url).toString();
      Logger.verbose();
      if (PushUtil.isValidUrl(url))
      {
        String localPath = richMessage.content.localPath;
        // Full-screen mode makes a PushWebView the whole content and returns before the native
        // view's listeners are set.
        if (richMessage.fullScreen)
        {
          activity.webView = new PushWebView(activity, richMessage);
          activity.setContentView(activity.webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
          // Existence is checked on the path with strings[3] removed, but the unmodified localPath
          // is what gets loaded; a local copy on disk wins over the remote URL.
          if ((!TextUtils.isEmpty(localPath)) && (new File(localPath.replace(strings[3], "")).exists()))
          {
            activity.webView.loadUrl(localPath);
            return;
          }
          activity.webView.loadUrl(url);
          return;
        }
        // Windowed pages load inside the native content view and then fall through to the shared
        // setup below.
        if ((!TextUtils.isEmpty(localPath)) && (new File(localPath.replace(strings[3], "")).exists()))
          activity.pushView.loadUrl(localPath, true, true);
        else
          activity.pushView.loadUrl(url, true, true);
      }
      else
      {
        new StringBuilder(strings[4]).append(url).toString();
        Logger.debug();
        // Invalid URL: the notification is cancelled and finish is requested.
        NotificationHelper.cancelNotificationTag(activity, activity.msgId, 0);
        activity.finish();
      }
    }
    else
    {
      // Unsupported mode is logged, the notification cancelled, and the method returns before any
      // view is installed.
      if (richMessage.contentMode != 0)
      {
        new StringBuilder(strings[2]).append(richMessage.contentMode).toString();
        Logger.debug();
        NotificationHelper.cancelNotificationTag(activity, activity.msgId, 0);
        activity.finish();
        return;
      }
      new StringBuilder(strings[1]).append(richMessage.content).toString();
      Logger.verbose();
      // Native mode copies title, icon, buttons, texts and style from the message content into the
      // view.
      activity.pushView.setTitle(richMessage.content.title);
      activity.pushView.setIcon(richMessage.content);
      activity.pushView.setButtons(richMessage.content);
      activity.pushView.setMessage(richMessage.content.message);
      activity.pushView.setSummary(richMessage.content.summary);
      activity.pushView.setConfirmText(richMessage.content.confirmText);
      activity.pushView.setCancelText(richMessage.content.cancelText);
      activity.pushView.setStyle(richMessage.content.style);
    }
    // Reached by every path that does not return early; confirm gets a PushDialogClickListener
    // bound to this message, close a CloseClickListener.
    activity.setContentView(activity.pushView);
    activity.pushView.setConfirmListener(new PushDialogClickListener(activity, richMessage));
    activity.pushView.setCloseListener(new CloseClickListener(activity));
  }

  /**
   * Shows a URL message inside the app or hands it to an external viewer.
   */
  static void showUrlMessage(PushActivity activity)
  {
    Logger.verbose();
    UrlPushMessage urlMessage = (UrlPushMessage)activity.pushMessage;
    String url = urlMessage.url;
    // openMode 0 shows the page inside this activity; any other value hands the parsed URI to
    // another activity through an implicit intent.
    if (urlMessage.openMode == 0)
    {
      if (PushUtil.isValidUrl(url))
      {
        String localPath = urlMessage.localPath;
        if (urlMessage.fullScreen)
        {
          activity.webView = new PushWebView(activity, urlMessage);
          // The full-screen close button only finishes, without the report and cancel that
          // DismissClickListener performs on the windowed path.
          activity.webView.addCloseButton(new FinishClickListener(activity));
          activity.setContentView(activity.webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
          // Same rule as showRichMessage: a local copy found on disk after removing strings[3] is
          // loaded instead of the URL.
          if ((!TextUtils.isEmpty(localPath)) && (new File(localPath.replace(strings[3], "")).exists()))
            activity.webView.loadUrl(localPath);
          else
            activity.webView.loadUrl(url);
        }
        else
        {
          activity.pushView = new PushContentView(activity, activity.pushMessage);
          if ((!TextUtils.isEmpty(localPath)) && (new File(localPath.replace(strings[3], "")).exists()))
            activity.pushView.loadUrl(localPath, false, true);
          else
            activity.pushView.loadUrl(url, false, true);
          activity.setContentView(activity.pushView);
          // The windowed close button reports 1006 and cancels the notification before finishing.
          activity.pushView.setCloseListener(new DismissClickListener(activity));
        }
        // Unlike showRichMessage, action 1000 is reported only after a valid URL has been
        // displayed.
        ServiceInterface.reportAction(activity.msgId, 1000, activity);
      }
      else
      {
        // Invalid URL: cancels and finishes without reporting.
        NotificationHelper.cancelNotificationTag(activity, activity.msgId, 0);
        activity.finish();
      }
    }
    else
    {
      // External mode reports first, then starts the other activity and finishes so this one does
      // not stay behind it.
      ServiceInterface.reportAction(activity.msgId, 1000, activity);
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(strings[5], uri);
      // The target starts in a new task, and if it is already running there, CLEAR_TOP closes the
      // activities above it.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      activity.startActivity(intent);
      activity.finish();
    }
  }
  
  @Override
  public void onBackPressed()
  {
    // After the base call, 1008 is reported when notified is set and 1006 otherwise, the same code
    // DismissClickListener sends.
    super.onBackPressed();
    if (this.notified)
    {
      ServiceInterface.reportAction(this.msgId, 1008, this);
    }
    else
    {
      ServiceInterface.reportAction(this.msgId, 1006, this);
    }
    finish();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    Logger.debug();
    super.onCreate(savedInstanceState);
    if (getIntent() != null)
    {
      // Read before choosing a layout, because both modes and the displayMode check depend on it.
      this.pushMessage = ((PushMessage)getIntent().getSerializableExtra(strings[9]));
      // A displayMode of 2 is rewritten to 1, actionState set to 3, and the notification shown
      // again with both flags false.
      if ((this.pushMessage != null) && (this.pushMessage.displayMode == 2))
      {
        this.pushMessage.displayMode = 1;
        this.pushMessage.actionState = 3;
        NotificationHelper.showNotification(this, this.pushMessage, false, false);
      }
      // Extra strings[12] selects list mode, which builds its whole layout here and never calls
      // handleIntent.
      if (getIntent().getBooleanExtra(strings[12], false))
      {
        PushMessage localPushMessage = this.pushMessage;
        Logger.verbose();
        List list = localPushMessage.entries;
        // One adapter over the message's entries serves both the grid and the list layout.
        NotificationAdapter notificationAdapter = new NotificationAdapter(this, Integer.MIN_VALUE, list);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        // Header text strings[6], centred and green, sits above the grid.
        TextView textView = new TextView(this);
        textView.setText(strings[6]);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.GREEN);
        try
        {
          // The header background is a nine-patch decoded from asset strings[8]; if opening it
          // throws IOException the header falls back to white.
          InputStream inputStream = getResources().getAssets().open(strings[8]);
          Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
          if (bitmap == null)
          {
            throw new RuntimeException(strings[11]);
          }
          textView.setBackgroundDrawable(new NinePatchDrawable(getResources(), new NinePatch(bitmap, bitmap.getNinePatchChunk(), null)));
          inputStream.close();
        }
        catch (IOException e)
        {
          Logger.error();
          textView.setBackgroundColor(Color.WHITE);
        }
        // The header is full width and 50 dp tall, converted to pixels for this display.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this, 50.0F));
        // leaves a gap between the dialog's top and the text
        layoutParams.topMargin = DisplayUtils.dpToPx(this, 5.0F);
        linearLayout.addView(textView, layoutParams);
        // listStyle 0 gives a two-column grid, 1 a plain list; any other value sets no content
        // view.
        if (localPushMessage.listStyle == 0)
        {
          GridView gridView = new GridView(getApplicationContext());
          gridView.setNumColumns(2);
          gridView.setAdapter(notificationAdapter);
          // Grid and list get different click listeners, each holding the same entry list.
          AdapterView.OnItemClickListener onItemClickListener = new ItemClickListener(this, list);
          gridView.setOnItemClickListener(onItemClickListener);
          LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
          // The grid sits in a RelativeLayout so it gets a 15 dp bottom margin and 4 dp side
          // margins inside a nine-patch frame from asset strings[10], white when that asset cannot
          // be opened.
          RelativeLayout relativeLayout = new RelativeLayout(this);
          RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
          gridParams.bottomMargin = DisplayUtils.dpToPx(this, 15.0F);
          // left and right margins of the grid
          gridParams.leftMargin = DisplayUtils.dpToPx(this, 4.0F);
          gridParams.rightMargin = DisplayUtils.dpToPx(this, 4.0F);
          relativeLayout.addView(gridView, gridParams);
          try
          {
            InputStream inputStream = getResources().getAssets().open(strings[10]);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap == null)
            {
              throw new RuntimeException(strings[7]);
            }
            NinePatch ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
            NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(getResources(), ninePatch);
            relativeLayout.setBackgroundDrawable(ninePatchDrawable);
            inputStream.close();
          }
          catch (IOException e)
          {
            Logger.error();
            relativeLayout.setBackgroundColor(Color.WHITE);
          }
          // Header and framed grid stack vertically, and that layout becomes the content view.
          linearLayout.addView(relativeLayout, containerParams);
          setContentView(linearLayout);
        }
        else if (localPushMessage.listStyle == 1)
        {
          ListView listView = new ListView(getApplicationContext());
          listView.setAdapter(notificationAdapter);
          AdapterView.OnItemClickListener onItemClickListener = new ListItemClickListener(this, list);
          listView.setOnItemClickListener(onItemClickListener);
          // List style uses the ListView alone as content, without the header built above.
          setContentView(listView);
        }
      }
      else
      {
        // Window features must be requested before any content is set, so this runs before
        // handleIntent can display anything.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full-screen messages also hide the status bar.
        if ((this.pushMessage != null) && (this.pushMessage.fullScreen))
          getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        handleIntent(getIntent());
      }
    }
    else
    {
      // Without an intent the activity only logs a warning.
      Logger.warn();
    }
  }
  
  @Override
  protected void onDestroy()
  {
    // Each release is null-checked because only the display paths actually taken created these
    // objects.
    if (this.pushView != null)
      this.pushView.destroy();
    if (this.webView != null)
      this.webView.release();
    if (this.progressDialog != null)
      this.progressDialog.dismiss();
    super.onDestroy();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
  {
    // Back dismisses an open confirmation dialog, then the event still goes to the base class.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.dialog != null) && (this.dialog.isShowing()))
      this.dialog.dismiss();
    return super.onKeyDown(keyCode, keyEvent);
  }
  
  @Override
  protected void onNewIntent(Intent intent)
  {
    // handleIntent runs without setIntent, so getIntent() keeps returning the launching intent,
    // and neither list mode nor the displayMode rewrite applies here.
    handleIntent(intent);
  }
}
