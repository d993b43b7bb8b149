/*
 * Binds each entry of the activity's accounts list to a row showing avatar, account, nickname and
 * a check box. Rows are recycled through a holder kept as the view tag, so each bind overwrites
 * the views it sets. Until setSelectedPosition is called, the checked row is the one whose uid
 * matches the activity's default uid. After that call, only the chosen position is checked.
 */
package giant.activity.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevel.lib.util.Logger;
import giant.image.ImageLoader;

import java.util.Map;

public class AccountListAdapter extends BaseAdapter {

	final AccountManageActivity activity;

	private LayoutInflater inflater; // 动态布局映射

	private AccountViewHolder viewHolder = null;

	/**
	 * Position of the row most recently bound by getView; every call overwrites it, so it only
	 * reflects the last row the list asked for.
	 */
	public int position = 0;

	/**
	 * Row chosen through setSelectedPosition; -1 matches no row, and the value only decides the
	 * check mark once hasSelection is true.
	 */
	private int selectedPosition = -1;

	/**
	 * Once true, the default-uid match is no longer used and only selectedPosition is drawn
	 * checked; nothing in this class sets it back to false.
	 */
	private boolean hasSelection = false;

	public ImageLoader imageLoader;

	public AccountListAdapter(AccountManageActivity accountManageActivity, Context context) {

		activity = accountManageActivity;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(activity);
	}

	public void setSelectedPosition(int position) {

		selectedPosition = position;
		hasSelection = true;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked to bind from it.
		return activity.accounts == null ? 0 : activity.accounts.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return null;
	}

	@Override
	public long getItemId(int paramInt) {
		return 0;
	}

	@Override
	public View getView(int paramInt, View view, ViewGroup viewGroup) {

		this.position = paramInt;
		// 第一次加载时初始化控件
		if (view == null) {
			viewHolder = new AccountViewHolder(activity); // 自定义辅助工具类AccountViewHolder
			view = inflater.inflate(R.layout.item_accountlist, null);
			viewHolder.avatar = (ImageView) view.findViewById(R.id.accountlist_avatar); // 账号头像
			viewHolder.account = (TextView) view.findViewById(R.id.accountlist_account); // 账号手机号
			viewHolder.checkBox = (CheckBox) view.findViewById(R.id.accountlist_checkbox); // 账号选择框
			viewHolder.nickName = (TextView) view.findViewById(R.id.accountlist_nickname); // 账号昵称

			// Keeping the holder as the tag lets a recycled row skip the findViewById lookups on
			// its next bind.
			view.setTag(viewHolder);
		} else {
			viewHolder = (AccountViewHolder) view.getTag();
		}

		if (activity.accounts.get(paramInt) != null) {

			if (((Map) activity.accounts.get(paramInt)).get("account") != null) {

				String account = ((Map) activity.accounts.get(paramInt)).get("account").toString();
				viewHolder.account.setText(account);
			}

			if (((Map) activity.accounts.get(paramInt)).get("nickName") != null) {

				String nickName = ((Map) activity.accounts.get(paramInt)).get("nickName").toString();

				// An empty nickname shows the placeholder text instead of a blank line.
				if (nickName.equals("")) {

					viewHolder.nickName.setText("昵称");

				} else {

					viewHolder.nickName.setText(nickName);
				}

			}

			// Clearing the tag and drawable before loading keeps a recycled row from showing the
			// previous account's avatar while the new image is fetched.
			viewHolder.avatar.setTag(null);
			viewHolder.avatar.setImageDrawable(null);
			if (((Map) activity.accounts.get(paramInt)).get("photo") != null) {

				String imgName = ((Map) activity.accounts.get(paramInt)).get("photo").toString();

				if (!imgName.equals("")) {

					// 外部头像
					String pathString = "http://files.example/upload/fileName";
					// The photo name is spliced into the template by plain text replacement, so a
					// photo value of a.png replaces the template's fileName segment with a.png.
					pathString = pathString.replace("fileName", imgName);

					imageLoader.displayScaled(pathString, viewHolder.avatar);

					Logger.logInfo("AccountManageActivity", "picUrl:" + pathString);

				} else {

					// 默认头像
					imageLoader.displayScaled("", viewHolder.avatar);

				}

			}
			// 选中项高亮显示
			if (this.position == selectedPosition) {

				viewHolder.checkBox.setChecked(true);
				int textColor = activity.getResources().getColor(R.color.tab_host_text_color_normal);
				viewHolder.nickName.setTextColor(textColor);
				viewHolder.account.setTextColor(textColor);

			} else if (!hasSelection) {

				if (((Map) activity.accounts.get(paramInt)).get("uid") != null) {

					String uid = ((Map) activity.accounts.get(paramInt)).get("uid").toString();

					// Before any explicit selection, the row whose uid equals the activity's
					// defaultUid is drawn checked; defaultUid must be non-null to reach this
					// comparison.
					if (activity.defaultUid.equals(uid)) {

						viewHolder.checkBox.setChecked(true);
						int textColor = activity.getResources().getColor(R.color.tab_host_text_color_normal);
						viewHolder.nickName.setTextColor(textColor);
						viewHolder.account.setTextColor(textColor);

					} else {

						viewHolder.checkBox.setChecked(false);
						int textColor = activity.getResources().getColor(R.color.black);
						viewHolder.nickName.setTextColor(textColor);
						viewHolder.account.setTextColor(textColor);

					}
				}

			} else {

				// Once a selection exists, every row other than the selected one is drawn
				// unchecked in black.
				viewHolder.checkBox.setChecked(false);
				int textColor = activity.getResources().getColor(R.color.black);
				viewHolder.nickName.setTextColor(textColor);
				viewHolder.account.setTextColor(textColor);
			}

		}

		return view;
	}

}// class end
