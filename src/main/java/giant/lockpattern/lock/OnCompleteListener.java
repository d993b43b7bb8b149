/*
 * Callback that receives a finished gesture pattern encoded as a string.
 */
package giant.lockpattern.lock;

/**
 * 手势绘制完成回调
 */
public interface OnCompleteListener {

    public void onComplete(String password);

}
