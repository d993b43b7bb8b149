/*
 * Handles clicks on the about screen by view id: back finishes the activity, and the manual button
 * opens WebActivity with a fixed page url and the user-service string as its title extras. Any
 * other id is ignored.
 */
package giant.activity.more;

import android.content.Intent;
import android.view.View;

import giant.activity.WebActivity;

//协议按钮的监听事件
class AboutClickListener implements View.OnClickListener
{
    final AboutActivity activity;

    AboutClickListener(AboutActivity aboutActivity)
    {
        super();
        activity = aboutActivity;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
        case R.id.back:
            activity.finish();
            break;
        case R.id.go_to_manual:
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("url", "http://terms.example/xieyi.html");
            intent.putExtra("extra_title", activity.getText(R.string.user_service));
            activity.startActivity(intent);
            break;
        }
    }
}
