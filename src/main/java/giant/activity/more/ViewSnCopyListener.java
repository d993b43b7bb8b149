/*
 * Copies the text shown in the activity's snText view to the clipboard and confirms with the
 * copyed toast.
 */
package giant.activity.more;

import android.content.Context;
import android.view.View;

import giant.utils.ToastUtils;

//拷贝按钮的监听事件
class ViewSnCopyListener implements View.OnClickListener
{

    final ViewSnActivity activity;

    ViewSnCopyListener(ViewSnActivity viewSnActivity)
    {
        super();
        activity = viewSnActivity;
    }

    @Override
    public void onClick(View v)
    {
        // This uses the older android.text.ClipboardManager, which takes plain text through
        // setText with no clip label.
        android.text.ClipboardManager cmb = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(activity.snText.getText().toString());
        ToastUtils.showTextToast(activity, R.string.copyed);
    }
}
