/*
 * Checks the feedback box before submitting it through FeedBackActivity.submitFeedback.
 */
package giant.activity.more;

import android.view.View;

import giant.utils.AnimationHelper;
import giant.utils.ToastUtils;

//用于信息的提交
class FeedBackSubmitListener implements View.OnClickListener
{

    final FeedBackActivity activity;

    FeedBackSubmitListener(FeedBackActivity feedBackActivity)
    {
        super();
        activity = feedBackActivity;
    }

    @Override
    public void onClick(View v)
    {
        // Only an exactly empty box plays the animation and is blocked; whitespace still submits.
        if (activity.feedbackEdit.getText()
                .toString().equals(""))
        {
            // The animation from AnimationHelper draws attention to the empty box, and nothing is
            // sent.
            activity.feedbackEdit.startAnimation(AnimationHelper.loadAnimation(activity));
        }
        else {
            try {
                // Any exception thrown while submitting is caught here and shown as the
                // error_submit toast instead of ending the click with a crash.
                activity.submitFeedback();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showTextToast(activity, R.string.error_submit);
            }
        }

    }

}
