/*
 * Forwards download events to the game detail activity: state changes go to its result handler,
 * and progress values go to its progress updater while the count argument is dropped.
 */
package giant.activity.plugin;

import giant.activity.plugin.task.DownloadListener;

class GameDetailTaskCallback implements DownloadListener {
  final GameDetailActivity activity;

  GameDetailTaskCallback(GameDetailActivity activity) {
      this.activity = activity;
  }

  @Override
  public void onStateChanged(int state) {
      this.activity.onDownloadResult(state);
  }

  @Override
  public void onProgress(Integer progress, int count) {
      this.activity.updateProgress(progress);
  }
}
