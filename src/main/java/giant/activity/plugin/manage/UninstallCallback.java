/*
 * Lets the caller of confirmUninstall react when the HTML5 uninstall popup is confirmed or
 * cancelled.
 */
package giant.activity.plugin.manage;

public interface UninstallCallback {
	
	public void onConfirm();
	
	public void onCancel();
}
