/*
 * Any click on a view with this listener closes ContactActivity through finishWithTransition,
 * whatever the view id.
 */
package giant.activity.more;

import android.view.View;

class ContactClickListener implements View.OnClickListener
{

    final ContactActivity activity;

    ContactClickListener(ContactActivity contactActivity)
    {
        super();
        activity = contactActivity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finishWithTransition();
    }
}
