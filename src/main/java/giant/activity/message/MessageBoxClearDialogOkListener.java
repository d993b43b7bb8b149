/*
 * Confirms the clear dialog: it clears the activity's messages, then hides the load-more button
 * when the activity has one, since the null check lets that button be absent.
 */
package giant.activity.message;

import android.content.DialogInterface;
import android.view.View;

class MessageBoxClearDialogOkListener implements DialogInterface.OnClickListener
{
    final MessageBoxActivity activity;

    MessageBoxClearDialogOkListener( MessageBoxActivity activity )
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
