/*
 * Four argument-free user-action callbacks; PushActivityActionHandler implements them for a push
 * activity.
 */
package cn.jpush.android.ui;

public abstract interface PushActionCallback
{
  public abstract void onCancel();

  public abstract void onDismiss();

  public abstract void onIgnore();

  public abstract void onOpenUrl();

}
