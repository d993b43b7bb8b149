/*
 * Parses the game list reply into the activity's gameList and notifies gameRoleHandler. Request
 * errors and malformed JSON send GET_LIST_FAILED, and a nonzero code forwards strInfo as toast
 * text. Code 0 adds one map per dataObject entry and then sends NOTIFY_SET_GAME_ROLE. Each map
 * holds the entry's id and name plus an empty zone list.
 */
package giant.activity.usermanage;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GameRoleListCallback implements Callback {
    final GameRoleActivity activity;

    GameRoleListCallback(GameRoleActivity activity) {
        this.activity = activity;
    }

    public void onError(Exception exception) {
        Logger.logInfo("GameRoleActivity", "response  data after get game list " + exception);
        activity.gameRoleHandler.sendEmptyMessage(GameRoleHandler.GET_LIST_FAILED);
    }

    @Override
    public void onSuccess(String response) {
        Logger.logInfo("GameRoleActivity", "response  data after get game list " + response);

        try {
            JSONObject jsonResponse = new JSONObject(response);
            // This message is sent only on the nonzero-code path; the success path sends a
            // separate empty message.
            Message msg = activity.gameRoleHandler.obtainMessage();
            int code = jsonResponse.getInt("code");
            if (code != 0) {
                String strInfo = jsonResponse.getString("strInfo");
                msg.obj = strInfo;
                msg.sendToTarget();

            } else {
                JSONArray dataObject = jsonResponse.getJSONArray("dataObject");
                JSONObject jsonGame;
                String gameId, gameName;
                // An entry missing id or name throws and ends the loop. Entries added before it
                // stay in gameList, and GET_LIST_FAILED is sent instead of the refresh.
                for (int i = 0; i < dataObject.length(); i++) {
                    jsonGame = dataObject.getJSONObject(i);
                    gameId = jsonGame.getString("id");
                    gameName = jsonGame.getString("name");
                    Map<String, String> game = new HashMap<String, String>();
                    game.put("game_id", gameId);
                    game.put("game_name", gameName);

                    // 区服列表
                    game.put("zoon_list", "");
                    // Entries are appended to gameList without clearing it first.
                    activity.gameList.add(game);
                }
                activity.gameRoleHandler.sendEmptyMessage(GameRoleHandler.NOTIFY_SET_GAME_ROLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.gameRoleHandler.sendEmptyMessage(GameRoleHandler.GET_LIST_FAILED);
        }
    }
}
