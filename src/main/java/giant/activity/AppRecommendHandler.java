/*
 * Updates the recommendation screen from posted messages. Every message closes progressDialog and
 * shows any non-null obj as a toast. A message with what 6 installs a new adapter over
 * recommendList, and 16 shows the network-error string.
 */
package giant.activity;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class AppRecommendHandler extends Handler {
	final AppRecommendActivity activity;
	AppRecommendHandler(AppRecommendActivity act){
		this.activity = act;
	}
	
    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);
        activity.progressDialog.cancel();
        if(msg.obj != null){
            String errorBand = msg.obj.toString();
            ToastUtils.showToast(activity, errorBand);
        }
        
        if(msg.what == 6){
            // A new adapter is built each time, so the list redraws from whatever recommendList
            // holds at that moment.
            AppRecommendAdapter adapter = new AppRecommendAdapter(activity,activity);
            activity.listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        if(msg.what == 16){
            ToastUtils.showToast(activity, R.string.errornet);
        }    
    }

}
