package giant.activity.more;

import android.view.View;

//返回键的监听点击事件
class AdjustTimeBackClickListener implements View.OnClickListener
{

    final AdjustTimeActivity activity;

    AdjustTimeBackClickListener(AdjustTimeActivity adjustTimeActivity)
    {
        super();
        activity = adjustTimeActivity;
    }

    public void onClick(View v)
    {
        switch (v.getId()){
        // The date row and back button both act as the system back key.
        case R.id.disable:
        case R.id.back:
            activity.onBackPressed();
            break;
        }
    }
}
