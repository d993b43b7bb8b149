/*
 * Maps each callback onto the push activity. Cancel and dismiss only finish it, and ignore reports
 * action 1008 first. Open-url acts only for a dialog-type message whose target URL passes
 * PushUtil.isValidUrl: it reports 1005, starts an intent built from the class's action string and
 * the parsed URL, then finishes. Otherwise open-url does nothing and the activity stays open.
 */
package cn.jpush.android.ui;

import android.content.Intent;
import android.net.Uri;

import cn.jpush.android.data.PushDialogInfo;
import cn.jpush.android.data.PushUtil;
import cn.jpush.android.service.ServiceInterface;

final class PushActivityActionHandler implements PushActionCallback {

    final PushActivity activity;

    PushActivityActionHandler(PushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        this.activity.finish();
    }

    @Override
    public void onDismiss() {
        this.activity.finish();
    }

    @Override
    public void onIgnore() {
        ServiceInterface.reportAction(this.activity.msgId, 1008, this.activity);
        this.activity.finish();
    }

    @Override
    public void onOpenUrl() {
        if (this.activity.pushMessage.isDialogType()) {
            // The cast relies on isDialogType being true only for PushDialogInfo messages.
            PushDialogInfo pushDialogInfo = (PushDialogInfo) this.activity.pushMessage;
            if (PushUtil.isValidUrl(pushDialogInfo.targetUrl)) {
                ServiceInterface.reportAction(this.activity.msgId, 1005, this.activity);
                Uri uri = Uri.parse(pushDialogInfo.targetUrl);
                Intent intent = new Intent(action, uri);
                // The flags run the target in a new task and clear activities above it if one is
                // already there; this activity finishes right after.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.activity.startActivity(intent);
                this.activity.finish();
            }
        }
    }

    // Stored XOR-obfuscated and decoded once when the class loads.
    private static final String action = decode("");

    /**
     * XORs each char with keyAt of its index; the key repeats every five chars, and applying
     * decode twice gives the input back.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            chars[i] = (char) (keyAt(i) ^ chars[i]);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Only index mod 5 matters: index 7 gives 7 % 5 = 2, so 121.
     */
    private static int keyAt(int index) {
        switch (index % 5) {
            case 0:
                return 114;
            case 1:
                return 105;
            case 2:
                return 121;
            case 3:
                return 100;
            default:
                return 46;
        }
    }

}
