/*
 * Lets the user edit the contact details kept by the feedback library. onCreate loads the saved
 * contact stored under the "plain" key and shows when the user info was last updated, if it ever
 * was. If no contact is saved, it focuses the field and opens the keyboard. The back and submit
 * images get their own listeners. finishWithTransition closes the screen with a slide animation.
 */
package giant.activity.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import com.umeng.fb.FeedbackAgent;

import giant.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ContactActivity extends Activity
{
    FeedbackAgent feedbackAgent;
    private ImageView submitButton;
    private TextView lastUpdateView;
    EditText contactEdit;
    private ImageView backButton;

    @SuppressLint("NewApi")
    void finishWithTransition()
    {
        finish();
        // overridePendingTransition exists only from API level 5, hence the SDK_INT > 4 check. It
        // is called after finish so it animates this closing.
        if(Build.VERSION.SDK_INT > 4)
            overridePendingTransition(R.anim.umeng_fb_slide_in_from_left, R.anim.umeng_fb_slide_out_from_right);
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.umeng_fb_activity_contact);
        feedbackAgent = new FeedbackAgent(this);
        backButton = (ImageView)findViewById(R.id.contact_back);
        submitButton = (ImageView)findViewById(R.id.contact_submit);
        contactEdit = (EditText)findViewById(R.id.contact_edit_text);
        lastUpdateView = (TextView)findViewById(R.id.contact_last_update);
        try
        {
            // A fresh install may have no user info or contact map. The resulting
            // NullPointerException is caught below and skips the rest of this block, but the
            // listeners are still attached after the catch.
            String s = feedbackAgent.getUserInfo().getContact().get("plain");
            contactEdit.setText(s);
            long l = feedbackAgent.getUserInfoLastUpdateAt();
            // The value is milliseconds since the epoch. Zero or less means the user info was
            // never updated, so the label is hidden with GONE, which also frees its space.
            if(l > 0L)
            {
                java.util.Date date = new Date(l);
                String s1 = getResources().getString(R.string.feeback_last_update_format_text);
                StringBuilder stringbuilder = (new StringBuilder()).append(s1);
                // Uses the device locale's default date-time style.
                java.text.DateFormat dateformat = SimpleDateFormat.getDateTimeInstance();
                lastUpdateView.setText(stringbuilder.append(dateformat.format(date)).toString());
                lastUpdateView.setVisibility(View.VISIBLE);
            } else
            {
                lastUpdateView.setVisibility(View.GONE);
            }
            if(TextUtils.isEmpty(s))
            {
                contactEdit.requestFocus();
                // "input_method" is the value of Context.INPUT_METHOD_SERVICE. Flag 2 is
                // InputMethodManager.SHOW_FORCED, so the keyboard opens even though it was not
                // requested by a touch.
                InputMethodManager inputmethodmanager = (InputMethodManager)getSystemService("input_method");
                if(inputmethodmanager != null)
                    inputmethodmanager.toggleSoftInput(2, 0);
            }
        }
        catch(NullPointerException nullpointerexception)
        {
            nullpointerexception.printStackTrace();
        }
        backButton.setOnClickListener(new ContactClickListener(this));
        submitButton.setOnClickListener(new ContactSaveListener(this));
    }
}
