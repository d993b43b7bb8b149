/*
 * Receives download broadcasts for the plugin detail screen. Update intents carry progress, state
 * and size text, which are stored on the activity and shown. Finish intents pass their completion
 * value to the activity's result handler.
 */
package giant.activity.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PluginProgressReceiver extends BroadcastReceiver {
  final PluginDetailActivity activity;

  PluginProgressReceiver(PluginDetailActivity activity) {
      this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
      if(intent.getAction().equals("giant.activity.plugin.update")) {
          // A missing progress or state extra defaults to -1, and a missing size extra stays null.
          this.activity.progress = intent.getIntExtra("progress", -1);
          int progressState = intent.getIntExtra("progress_state", -1);
          this.activity.progressSize = intent.getCharSequenceExtra("progress_size");
          this.activity.updateDownloadProgress(this.activity.progress, this.activity.progressSize);
          // Only state 4 changes the pause icon's image; every other state leaves the icon as it
          // is.
          if(progressState == 4) {
              this.activity.pauseIcon.setImageResource(2130837685);
          }
      }
      else if(intent.getAction().equals("giant.activity.plugin.finish")) {
          int complete = intent.getIntExtra("progress_complete", -1);
          this.activity.onDownloadResult(complete);
      }
  }
}
