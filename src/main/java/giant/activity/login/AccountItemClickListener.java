/*
 * Handles a tap on a saved-account row: it marks the row selected, sets rememberLogin, makes sure
 * AppData holds a device udid, then passes that row's uid, token and account name to the
 * activity's setDefaultAccount. A failure inside setDefaultAccount sends message 46 to the
 * activity's handler.
 */
package giant.activity.login;

import android.view.View;
import android.widget.AdapterView;

import giant.account.AppData;

import java.util.Map;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final AccountManageActivity activity;

    AccountItemClickListener(AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.accountAdapter.setSelectedPosition(position);
        activity.rememberLogin = true;
        String udid = AppData.getInstance().getUdid();
        // An absent or empty udid is refilled from preferences. A missing "udid" key yields the
        // empty string, which is then stored as is.
        if (udid == null || udid.length() <= 0 || udid.equals("") ) {
            udid = activity.prefs.getString("udid", "");
            AppData.getInstance().setUdid(udid);
        }
        if (position < activity.accounts.size()) {
            Map<String, Object> map = (Map<String, Object>) activity.accounts.get(position);
            if (map != null && map.size() > 0) {
                String uid = map.get("uid").toString();
                String tokenText = map.get("tokenring").toString();
                String account = map.get("account").toString();
                try {
                    activity.setDefaultAccount(udid, uid, tokenText, account);
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.handler.sendEmptyMessage(46);
                }
            }
        }
    }
}
