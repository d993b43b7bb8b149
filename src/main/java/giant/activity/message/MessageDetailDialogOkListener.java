/*
 * Confirms the clear dialog on the detail screen: it clears MessageDetailActivity's messages, then
 * hides the load-more button if the activity has one, as the null check lets that button be
 * absent.
 */
package giant.activity.message;

import android.content.DialogInterface;
import android.view.View;

class MessageDetailDialogOkListener implements DialogInterface.OnClickListener
{
    final MessageDetailActivity activity;

    MessageDetailDialogOkListener( MessageDetailActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        activity.clearMessages( );
        if ( activity.loadMoreButton != null )
        {
            activity.loadMoreButton.setVisibility( View.GONE );
        }
    }
}
