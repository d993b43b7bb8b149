/*
 * Click handler that asks MessageBoxActivity to show its clear confirmation dialog instead of
 * clearing the messages at once.
 */
package giant.activity.message;

import android.view.View;

class MessageBoxReloadListener implements View.OnClickListener
{
    final MessageBoxActivity activity;

    MessageBoxReloadListener( MessageBoxActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onClick( View v )
    {
        activity.showClearConfirmDialog( );
    }
}
