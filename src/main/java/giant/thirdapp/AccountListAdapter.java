/*
 * Builds each row of the fragment's account list from the maps in fragment.accountList, showing
 * the account id, a nickname or a fixed fallback label, and an avatar loaded through ImageLoader.
 * Rows are recycled through a ViewHolder kept as the row view's tag, so getView only looks up
 * child views when it inflates a new row.
 */
package giant.thirdapp;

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

public class AccountListAdapter extends BaseAdapter {
	private ViewHolder holder = null;
	private LayoutInflater inflater;
	public ImageLoader imageLoader;
	

	public AccountListAdapter(final MyAccountFragment fragment,Context context) {
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context);
	}

	public int getCount() {
		// Reads the fragment's list on every call, so a null list shows as empty and a replaced
		// list is picked up once the adapter is notified.
		return fragment.accountList == null ? 0 : fragment.accountList.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			holder = new ViewHolder(fragment);
			view = inflater.inflate(2130903042,null);
			holder.avatarImage = (ImageView) view.findViewById(R.id.third_party_my_account_list_item_avatar);
			holder.accountText = (TextView) view.findViewById(R.id.third_party_my_account_list_item_content_id);
			holder.checkBox = (CheckBox) view.findViewById(R.id.third_party_my_account_list_item_checkbox);
			holder.nickNameText=(TextView) view.findViewById(R.id.third_party_my_account_list_item_content);
			view.setTag(holder);
		} else {
			// A recycled row already carries its holder as the tag, so no findViewById calls are
			// repeated.
			holder = (ViewHolder) view.getTag();
		}
		if (fragment.accountList.get(position) != null) {
			if(fragment.accountList.get(position).get("account")!=null){
				String accountId = fragment.accountList.get(position).get("account").toString();
				holder.accountText.setText(accountId);
			}
			// A missing nickname and an empty one both show the same fallback label.
			if(fragment.accountList.get(position).get("nickName")!=null){
			String nickName = fragment.accountList.get(position).get("nickName").toString();
				if(nickName.equals("")){
					holder.nickNameText.setText("昵称");
				}else{
					holder.nickNameText.setText(nickName);
				}
			}else{
				holder.nickNameText.setText("昵称");
			}
			// Clears the recycled image view first so a reused row does not keep the previous
			// account's avatar while the new one loads, or at all when the row has no photo.
			holder.avatarImage.setTag(null);
			holder.avatarImage.setImageDrawable(null);
			if((fragment.accountList.get(position).get("photo")!=null)){
				String picPath = fragment.accountList.get(position).get("photo").toString();
				if(!picPath.equals("")){
					// The stored photo value is a file name substituted for the fileName
					// placeholder in the upload URL template; for example a photo of a.png
					// replaces that placeholder with a.png.
					String picUrl = "http://api.example/upload/fileName".replace("fileName", picPath);
					imageLoader.display(picUrl, holder.avatarImage);
					Logger.logInfo("MyAccountFragment", "picUrl:"+picUrl);
				}else{
					imageLoader.display("", holder.avatarImage);
				}
				
			}
			
		}
		return view;
	}

   final MyAccountFragment fragment;
}
