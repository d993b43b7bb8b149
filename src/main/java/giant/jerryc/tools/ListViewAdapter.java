/*
 * Binds "site:account" strings to rows that have two text views, an icon, and two action buttons.
 * Button releases are forwarded to a Handler. Row text comes from listAccount, but the icon comes
 * from the same index in AppService's GameData.listAccount, so the two lists must line up. act 0
 * hides both buttons. Otherwise the row's state string decides: "0" shows only b1, and "1" shows
 * b1 with the al_v background plus del. Releasing b1 sends what 0 and releasing del sends what 1,
 * each with arg1 set to the row position.
 */
package giant.jerryc.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import giant.jerryc.R;

import java.util.List;

public class ListViewAdapter extends BaseAdapter {

	/**
	 * The text before the first ':' goes to web and the rest goes to account. "site:alice" gives
	 * "site" and "alice". An entry without ':' makes substring(0, -1) throw.
	 */
	private List<String> listAccount;
	/**
	 * Read only when act is not 0. It then needs an entry for every row index shown.
	 */
	private List<String> listAccountstate;
	private LayoutInflater listContainer;
	int act;
	Handler dlg;
	int selPosition = -1;

	public ListViewAdapter(Context context, List<String> listAccount,
			Handler dlg, List<String> listAccountstate, int act) {
		this.dlg = dlg;
		this.act = act;
		listContainer = LayoutInflater.from(context);
		this.listAccount = listAccount;
		this.listAccountstate = listAccountstate;

	}

	public int getCount() {
		return listAccount.size();
	}

	/**
	 * Replaces the rows, the mode and the states together, then redraws the list.
	 */
	public void setlistAccount(List<String> listAccount, int act,
			List<String> listAccountstate) {
		this.act = act;
		this.listAccount = listAccount;
		this.listAccountstate = listAccountstate;
		notifyDataSetChanged();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public void setSelpos(int pos) {
		selPosition = pos;
	}

	// 获取listview的view的方法
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.w("method", "getView:" + position);
		// A final copy that the touch listeners capture, so each message carries the position of
		// the row it belongs to.
		final int selectID = position;
		ListItemView listItemView;
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.list_binded, null);
			// 获取控件对象
			listItemView.account = (TextView) convertView
					.findViewById(R.id.textView2);
			listItemView.web = (TextView) convertView
					.findViewById(R.id.textView1);
			listItemView.b1 = (Button) convertView
					.findViewById(R.id.button1);
			listItemView.del = (Button) convertView.findViewById(R.id.button3);
			listItemView.icon = (Button) convertView.findViewById(R.id.button2);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		if (position < listAccount.size()) {
			// 设置文字和图片
			if (AppService.get_gameData().listAccount.get(position).isDown) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(
						AppService.get_gameData().listAccount.get(position).pic,
						0,
						AppService.get_gameData().listAccount.get(position).pic.length);
				Drawable drawable = new BitmapDrawable(bitmap);
				listItemView.icon.setBackgroundDrawable(drawable);
			}

			// Screens 240 or fewer pixels wide get text size 18 for both text views.
			if (AppService.get_gameData().getScreenWid() <= 240) {
				listItemView.account.setTextSize(18);
				listItemView.web.setTextSize(18);
			}
			listItemView.web.setText(listAccount.get(position).substring(0,
					listAccount.get(position).indexOf(":")));
			listItemView.account.setText(listAccount.get(position).substring(
					listAccount.get(position).indexOf(":") + 1));
			if (act == 0) {
				listItemView.b1.setVisibility(Button.GONE);
				listItemView.del.setVisibility(Button.GONE);
				// This drops the state list, so switching back to a non-zero act needs a new list
				// through setlistAccount.
				listAccountstate = null;
			} else {
				listItemView.b1.setVisibility(Button.VISIBLE);
				listItemView.b1
						.setBackgroundResource(R.drawable.al_h);

				// Returning false lets the button's own touch handling continue. A message is sent
				// only on ACTION_UP.
				listItemView.b1.setOnTouchListener(new View.OnTouchListener() {

					public boolean onTouch(View arg0, MotionEvent arg1) {
						if (arg1.getAction() == MotionEvent.ACTION_UP) {
							Message msg = new Message();
							msg.what = 0;
							msg.arg1 = selectID;
							dlg.sendMessage(msg);
						}
						return false;
					}

				});
				// State "0" hides del. State "1" swaps b1 to al_v and shows del with its own
				// release message.
				if (listAccountstate.get(position).equals("0")) {
					listItemView.del.setVisibility(Button.GONE);
				} else if (listAccountstate.get(position).equals("1")) {
					listItemView.b1
							.setBackgroundResource(R.drawable.al_v);

					listItemView.del.setVisibility(Button.VISIBLE);
					listItemView.del
							.setOnTouchListener(new View.OnTouchListener() {

								public boolean onTouch(View arg0,
										MotionEvent arg1) {
									if (arg1.getAction() == MotionEvent.ACTION_UP) {
										Message msg = new Message();
										msg.what = 1;
										msg.arg1 = selectID;
										dlg.sendMessage(msg);
									}
									return false;
								}

							});
				}
			}
		}

		return convertView;
	}

	/**
	 * View holder kept in the row's tag so that recycled rows skip findViewById.
	 */
	public final class ListItemView { // 自定义控件集合
		public TextView web;
		public TextView account;
		public Button icon;
		public Button b1;
		public Button del;
	}

}
