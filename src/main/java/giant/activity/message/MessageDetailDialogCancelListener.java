/*
 * Cancel button handler for a MessageDetailActivity dialog; it cancels the dialog whose button was
 * clicked and changes no messages.
 */
package giant.activity.message;

import android.content.DialogInterface;

class MessageDetailDialogCancelListener implements DialogInterface.OnClickListener
{
    final MessageDetailActivity activity;

    MessageDetailDialogCancelListener( MessageDetailActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        dialog.cancel( );
    }
}
