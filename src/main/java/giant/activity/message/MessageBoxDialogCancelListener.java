/*
 * Cancel button handler for a MessageBoxActivity dialog that only cancels the dialog whose button
 * was clicked and leaves the messages as they are.
 */
package giant.activity.message;

import android.content.DialogInterface;

class MessageBoxDialogCancelListener implements DialogInterface.OnClickListener
{
    final MessageBoxActivity activity;

    MessageBoxDialogCancelListener( MessageBoxActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        dialog.cancel( );
    }
}
