/*
 * Builds the notification settings screen. It hides the empty button, sets the title, sends taps
 * on the disable, back, message-type and alert views to one shared listener, and calls initSkin
 * last.
 */
package giant.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import giant.activity.BaseActivity;
import giant.activity.R;

public class MessageSettingActivity extends BaseActivity
{
    private View.OnClickListener clickListener = new MessageSettingClickListener(this);
    private RelativeLayout firstLayout;
    private TextView firstLabel;
    private Button hiddenButton;


    private RelativeLayout thirdLayout;
    private TextView titleView;
    private RelativeLayout fourthLayout;


    /**
     * Must run after setContentView, because findViewById only searches the inflated layout.
     * Otherwise every lookup returns null and the calls below throw.
     */
    private void initViews()
    {
        hiddenButton = (Button)findViewById(R.id.empty_button);
        // GONE both hides the button and removes it from the layout.
        hiddenButton.setVisibility(View.GONE);
        titleView = (TextView)findViewById(R.id.title_label);
        titleView.setText(getText(R.string.setting_notify));
        firstLayout = (RelativeLayout)findViewById(R.id.disable);
        firstLabel = (TextView)findViewById(R.id.back);
        thirdLayout = (RelativeLayout)findViewById(R.id.setting_message_type);
        fourthLayout = (RelativeLayout)findViewById(R.id.setting_message_alert);
        firstLayout.setOnClickListener(clickListener);
        firstLabel.setOnClickListener(clickListener);
        fourthLayout.setOnClickListener(clickListener);
        thirdLayout.setOnClickListener(clickListener);
        initSkin();
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.message_setting);
        initViews();
    }
}
