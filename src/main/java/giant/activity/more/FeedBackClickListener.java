package giant.activity.more;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

//返回或收起软键盘
class FeedBackClickListener implements View.OnClickListener
{

    final FeedBackActivity activity;

    FeedBackClickListener(FeedBackActivity feedBackActivity)
    {
        super();
        activity = feedBackActivity;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        // Back acts like the system back key; the contact and uid rows only hide the soft
        // keyboard.
        if(id == R.id.back){
            activity.onBackPressed();
        }else if(id == R.id.contact || id == R.id.disable){
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
