// Stand-in for the card-payment plugin's (com.lanvilio.renritec) MessageDialog: the plugin's message dialog (a themed Dialog
// showing a layout with a message; with confirm it also has an OK button that runs the command
// confirmCommand). A plain Dialog that shows the message text.
package com.lanvilio.renritec.core;

import android.app.AlertDialog;
import android.content.Context;

public class MessageDialog extends AlertDialog {

	public MessageDialog(Context context, int theme, int layoutId, String message, boolean confirm, String confirmCommand) {
		super(context, theme);
		setMessage(message);
	}
}
