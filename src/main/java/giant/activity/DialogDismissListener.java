/*
 * Dialog button listener that only dismisses the dialog it is attached to; the stored activity is
 * not used when clicked.
 */
package giant.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DialogDismissListener implements OnClickListener {
    final AppRecommendActivity activity;
    
	DialogDismissListener(AppRecommendActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
