/*
 * Negative-button handler for the delete dialog: it only dismisses the dialog, so the message list
 * and its check marks stay unchanged.
 */
package giant.activity.message;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final MessageTabDeleteListener deleteListener;

    DeleteCancelListener(MessageTabDeleteListener deleteListener2) {
        this.deleteListener = deleteListener2;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
