/*
 * Delete button handler. It counts the rows whose editorCheck is true and, if there are any, asks
 * for confirmation showing that count. The dialog buttons hand off to DeleteConfirmListener and
 * DeleteCancelListener.
 */
package giant.activity.message;

import android.app.AlertDialog;
import android.view.View;

import giant.utils.ToastUtils;

import java.util.List;
import java.util.Map;

class MessageTabDeleteListener implements View.OnClickListener {
    final MessageTabActivity activity;

    MessageTabDeleteListener(MessageTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int count = 0;
        // A null or empty list does nothing, not even the toast.
        if (activity.messageList != null && activity.messageList.size() > 0) {
            for (Map map : (List<Map>) activity.messageList) {
                count = ((Boolean) map.get("editorCheck")).booleanValue() ? count + 1 : count;
            }
            // When nothing is checked, a toast is shown instead of the dialog.
            if (count > 0) {
                new AlertDialog.Builder(activity).setMessage(
                        "确定要删除这" + count + "消息吗？")
                        .setPositiveButton("确定", new DeleteConfirmListener(this))
                        .setNegativeButton("取消", new DeleteCancelListener(this)).show();
            } else {
                ToastUtils.showTextToast(activity, "你还没有选择要删除的消息");
            }
        }
    }
}
