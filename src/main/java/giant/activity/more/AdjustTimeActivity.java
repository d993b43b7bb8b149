/*
 * Shows the device's current date and time and lets the user ask the server for the time. onCreate
 * formats the current moment with a date pattern and a 24-hour "HH:mm" pattern, so 2:05 pm shows
 * as 14:05. It routes the back label and the disable layout to one shared listener and gives the
 * sync button its own listener. syncTime checks connectivity first. When the device is offline it
 * shows a toast and sends nothing; otherwise it issues an asynchronous GET whose reply goes to
 * TimeResponseCallback, which holds this activity.
 */
package giant.activity.more;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.umeng.analytics.MobclickAgent;

import giant.activity.BaseActivity;
import giant.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.http.NetworkUtil;
import giant.utils.ToastUtils;

public class AdjustTimeActivity extends BaseActivity
{
    private Button syncButton;
    SimpleDateFormat dateFormat;
    TextView dateView;
    private RelativeLayout dateLayout;
    Handler handler;

    private TextView autoSyncLabel;
    private TextView titleView;
    private View.OnClickListener clickListener = new AdjustTimeBackClickListener(this);
    SimpleDateFormat timeFormat;
    TextView timeView;


    public AdjustTimeActivity()
    {
        // The handler is built in the constructor, so it exists as soon as the activity object
        // does, before onCreate runs.
        handler = new AdjustTimeHandler(this);
    }

    final void syncTime()
    {
        // Being connected is a precondition. When offline the method returns without a request,
        // and no callback will run.
        if(!NetworkUtil.isNetworkConnecting(this))
        {
            ToastUtils.showTextToast(this, R.string.network_no_connect);
            return;
        } else
        {
            String url = "http://service.helper.example/common/init/time";
            // The GET is asynchronous, so syncTime returns at once and the result arrives later
            // through the callback.
            AsyncHttp.get(url, new TimeResponseCallback(this));
            return;
        }
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.adjust_time);
        ActivityManager.getInstance().addActivity(this);
        titleView = (TextView)findViewById(R.id.title_label);
        titleView.setText(getText(R.string.adjust_time_title));
        dateView = (TextView)findViewById(R.id.time_date);
        timeView = (TextView)findViewById(R.id.time_time);
        dateFormat = new SimpleDateFormat("yyyy\u5E74MM\u6708dd\u65E5");
        timeFormat = new SimpleDateFormat("HH:mm");
        dateView.setText(dateFormat.format(new Date()));
        timeView.setText(timeFormat.format(new Date()));
        syncButton = (Button)findViewById(R.id.auto_sync);
        dateLayout = (RelativeLayout)findViewById(R.id.disable);
        autoSyncLabel = (TextView)findViewById(R.id.back);
        autoSyncLabel.setOnClickListener(clickListener);
        dateLayout.setOnClickListener(clickListener);
        syncButton.setOnClickListener(new AdjustTimeSyncClickListener(this));
        initSkin();
    }

    protected void onPause()
    {
        super.onPause();
        // This is paired with MobclickAgent.onResume below so the analytics library can measure
        // how long this screen stays in front.
        MobclickAgent.onPause(this);
    }

    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
