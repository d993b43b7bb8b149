/*
 * Shows a settings screen with a titled top bar and two rows that open further screens. onCreate
 * inflates the layout, then bindView looks up the views, hides the edit button and attaches one
 * shared click listener to four views. That listener dispatches on the clicked view's id: the top
 * bar or back button leave through onBackPressed, and each row starts its own screen with an
 * explicit intent.
 */
package giant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MessageSettingActivity extends Activity {

    private Button mEditButton;
    private Button mBackButton;
    private TextView mTitleText;
    private RelativeLayout mTopLayout;
    private RelativeLayout mShieldedSenderLayout;
    private RelativeLayout mShieldedMessageTypeLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_setting);
        bindView();
    }

    /**
     * Must run after setContentView, since every findViewById here reads the inflated
     * message_setting layout; an id absent from it would give null and the setter calls would
     * throw.
     */
    private void bindView() {
        mEditButton = (Button) findViewById(R.id.editButton);
        mEditButton.setVisibility(View.GONE);
        mTitleText = (TextView) findViewById(R.id.topTitle);
        mTitleText.setText(getText(R.string.message_notification));
        mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
        mBackButton = (Button) findViewById(R.id.backButton);
        mShieldedSenderLayout = (RelativeLayout) findViewById(R.id.shieldedSenderLayout);
        mShieldedMessageTypeLayout = (RelativeLayout) findViewById(R.id.shieldedMessageLayout);
        mTopLayout.setOnClickListener(onClickListener);
        mBackButton.setOnClickListener(onClickListener);
        mShieldedMessageTypeLayout.setOnClickListener(onClickListener);
        mShieldedSenderLayout.setOnClickListener(onClickListener);
    }

    /**
     * The field initializer runs before onCreate, so the listener already exists when bindView
     * attaches it; any id not listed reaches default and is ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // Fall-through: a tap anywhere on the top bar behaves like the back button.
                case R.id.topLayout:
                case R.id.backButton:
                    onBackPressed();
                    break;
                case R.id.shieldedSenderLayout:
                    Intent senderIntent = new Intent(MessageSettingActivity.this, ShieldedSenderActivity.class);
                    startActivity(senderIntent);
                    break;

                case R.id.shieldedMessageLayout:
                    Intent intent = new Intent(MessageSettingActivity.this, ShieldedMessageType.class);
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    };
}
