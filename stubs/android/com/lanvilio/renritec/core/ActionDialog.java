// Stand-in for the card-payment plugin's (com.lanvilio.renritec) ActionDialog: the plugin's action-sheet dialog; a plain Dialog.
package com.lanvilio.renritec.core;

import android.app.Dialog;
import android.content.Context;

public class ActionDialog extends Dialog {

	public ActionDialog(Context context) {
		super(context);
	}
}
