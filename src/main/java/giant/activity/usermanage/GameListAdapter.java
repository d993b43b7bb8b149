/*
 * Feeds GameRoleActivity's gameList to a ListView, one inflated game_list_item row per entry. The
 * list is read from the activity on each call. Row views are reused through GameItemHolder tags,
 * and only the name text is filled, from each entry's game_name value.
 */
package giant.activity.usermanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import giant.image.ImageLoader;
import java.util.Map;

/**
 * Listview adapter .
 * 
 * */
public class GameListAdapter extends BaseAdapter {
	final GameRoleActivity activity;
	private LayoutInflater inflater;
	private GameItemHolder holder = null;
	public ImageLoader imageLoader;

	public GameListAdapter(GameRoleActivity activity, Context mContext) {
		this.activity = activity;
		inflater = LayoutInflater.from(mContext);
		imageLoader = new ImageLoader(activity);
	}

	@Override
	public int getCount() {
		// A null gameList counts as empty and gives zero rows.
		return activity.gameList == null ? 0 : activity.gameList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its holder stored as the view tag; a recycled convertView
		// already carries that tag, so the else branch only reads it back.
		if (convertView == null) {
			holder = new GameItemHolder(activity);
			convertView = inflater.inflate(R.layout.game_list_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.lobby_nkname);
			holder.iconView = (ImageView) convertView.findViewById(R.id.head_icon);

			convertView.setTag(holder);
		} else {
			holder = (GameItemHolder) convertView.getTag();
		}

		// A null entry skips setText, so the row keeps whatever text the view already held.
		if (activity.gameList.get(position)!=null) {
			// Each non-null entry is cast to Map; if game_name is absent, get returns null and
			// toString throws.
			holder.nameView.setText(((Map) activity.gameList.get(position)).get("game_name").toString());
		}

		return convertView;
	}
}
