/*
 * Click handler that closes the message detail screen by calling finish on MessageDetailActivity,
 * with nothing else done first.
 */
package giant.activity.message;

import android.view.View;

class MessageDetailCloseClickListener implements View.OnClickListener
{
    final MessageDetailActivity activity;

    MessageDetailCloseClickListener( MessageDetailActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onClick( View v )
    {
        activity.finish( );
    }
}
