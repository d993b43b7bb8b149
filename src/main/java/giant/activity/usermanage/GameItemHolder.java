/*
 * Row holder for one game list item that keeps its name TextView and icon ImageView, so recycled
 * rows can skip findViewById.
 */
package giant.activity.usermanage;

import android.widget.ImageView;
import android.widget.TextView;

public final class GameItemHolder {

	final GameRoleActivity activity;

	TextView nameView;
	ImageView iconView;

	public GameItemHolder(GameRoleActivity activity) {
		super();
		this.activity = activity;
	}
}
