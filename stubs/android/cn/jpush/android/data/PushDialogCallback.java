// Stand-in for the JPush client SDK's callback of a pushed dialog (cn.jpush.android.data.PushDialogCallback).
package cn.jpush.android.data;

import android.content.DialogInterface;

public interface PushDialogCallback {
	void onDismiss();

	void onConfirm(DialogInterface dialog, boolean cancelled);

	void onOpenDetail();
}
