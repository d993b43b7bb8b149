package giant.activity.more;

import android.view.View;

import giant.utils.AnimationHelper;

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
        // Only an exactly empty box plays the animation and is blocked; whitespace still submits,
        // and submit errors are only logged.
        if (activity.feedbackEdit.getText()
                .toString().equals(""))
        {
            activity.feedbackEdit.startAnimation(AnimationHelper.loadAnimation(activity));
        }
        else {
            try {
                activity.submitFeedback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
