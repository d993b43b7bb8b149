/*
 * Click handler that asks MessageDetailActivity to show its clear confirmation instead of clearing
 * the messages right away.
 */
package giant.activity.message;

import android.view.View;

class MessageDetailReloadClickListener implements View.OnClickListener
{
    final MessageDetailActivity activity;

    MessageDetailReloadClickListener( MessageDetailActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onClick( View v )
    {
        activity.showClearConfirm( );
    }
}
