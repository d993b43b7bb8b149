/*
 * Refreshes the level and credits display after an assistant event. For a non-null event it
 * reloads game_level, level_percent and credits from the default shared preferences into the
 * activity and updates the views. Null events change nothing.
 */
package giant.activity.login;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import giant.assistant.listener.AssistantEventListener;

/**
 * 用户信息刷新事件处理.
 */
class UserInfoRefreshListener implements AssistantEventListener {

    final LoginTabActivity activity;

    UserInfoRefreshListener(LoginTabActivity activity) {
        this.activity = activity;
    }

    /**
     * 执行回调方法.
     *
     * @param event
     *      结果事件对象.
     */
    @Override
    public void onResult(Object event) {
        if (event != null) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(activity);
            activity.gameLevel = prefs.getInt("game_level", 0);
            activity.levelPercent = prefs.getFloat("level_percent", 0.0f);
            activity.credits = prefs.getInt("credits", 0);
            // Example: level 5 and 120 credits show as "LV 5" and "120金币".
            activity.versionView.setText("LV " + String.valueOf(activity.gameLevel));
            activity.deviceView
                    .setText(String.valueOf(activity.credits) + "金币");
            if (activity.levelPercent != 0.0f) {
                // Example: level_percent 0.37 sets progress 37, while a stored 0 sets 1 instead of
                // 0.
                activity.seekBar.setProgress((int) (activity.levelPercent * 100));
            } else {
                activity.seekBar.setProgress(1);
            }
        }
    }
}
