/*
 * Binds the rows of the entrust list from activity.accountList, where each entry is a Map with
 * account, nickName and photo, plus isCancelSuccess on the entrusted first page. Rows reuse their
 * views through an EntrustViewHolder kept in the view tag. Which buttons appear depends on
 * activity.entrusted and pageNumber. Each click listener keeps the row index and calls back into
 * the activity.
 */
package giant.activity.usermanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevel.lib.util.Logger;

import giant.image.ImageLoader;
import java.util.Map;

public class EntrustAccountAdapter extends BaseAdapter {
  final AccountEntrustManageActivity activity;
 private LayoutInflater inflater;
 /**
  * Shared across getView calls; it is valid only for the row currently being bound.
  */
 private EntrustViewHolder holder = null;

 public ImageLoader imageLoader;

 public EntrustAccountAdapter(AccountEntrustManageActivity activity, Context context) {
	this.activity = activity;
  this.inflater = LayoutInflater.from(context);
  this.imageLoader = new ImageLoader(activity);
 }

 @Override
 public int getCount() {
  // A null list counts as empty, so the list shows no rows.
  return (activity.accountList == null) ? 0 : activity.accountList.size();
 }

 @Override
 public Object getItem(int arg0) {
  // getItem and getItemId return fixed values; rows are read from accountList by index instead.
  return null;
 }

 @Override
 public long getItemId(int arg0) {
  return 0;
 }

 @Override
 public View getView(int index, View convertView, ViewGroup arg2) {
  if (convertView == null) {
   holder = new EntrustViewHolder(activity);
   convertView = inflater.inflate(R.layout.list_item_layout, null);
   holder.avatar = (ImageView) convertView.findViewById(R.id.listItemIcon);
   holder.account = (TextView) convertView.findViewById(R.id.listItemTitle);
   holder.nickName = (TextView) convertView.findViewById(R.id.listItemTip);
   holder.cancelButton = (Button) convertView.findViewById(R.id.listItemCancel);
   holder.actionButton = (Button) convertView.findViewById(R.id.listItemInfo);
   convertView.setTag(holder);
  } else {
   holder = (EntrustViewHolder) convertView.getTag();
  }
  // A null entry skips all binding, so a recycled view keeps the previous row's contents.
  if (activity.accountList.get(index) != null) {
   if (((Map) activity.accountList.get(index)).get("account") != null) {
    String account = ((Map) activity.accountList.get(index)).get("account").toString();
    holder.account.setText(account);
   }

   if (((Map) activity.accountList.get(index)).get("nickName") != null) {
    String nickName =  ((Map) activity.accountList.get(index)).get("nickName").toString();
    // An empty nickName shows a fixed default label instead of a blank.
    if (nickName.equals("")){
     holder.nickName.setText("昵称");
    }else{
     holder.nickName.setText(nickName);
    }
   }
   if (((Map) activity.accountList.get(index)).get("photo") != null) {
    // The old picture is cleared first so a recycled row does not keep the previous row's image
    // while the new one loads.
    holder.avatar.setTag(null);
    holder.avatar.setImageDrawable(null);
    String photo =  ((Map) activity.accountList.get(index)).get("photo").toString();
    
    
    if (!photo.equals("")){
     String picUrl = "http://images.example/upload/fileName";
     picUrl = picUrl.replace("fileName", photo);
     imageLoader.display(picUrl, holder.avatar);

     Logger.logInfo("AccountEntrustManageActivity", "picUrl:" + picUrl);
    }else {
     String picUrl ="";
     imageLoader.display(picUrl, holder.avatar);
    }
   }

   if (activity.entrusted) {
    if (activity.pageNumber == 1) {
     // isCancelSuccess must be present and numeric here, or toString or parseInt throws; a value
     // of 1 hides the cancel button.
     if (Integer.parseInt(((Map) activity.accountList.get(index)).get("isCancelSuccess").toString()) == 1) {
      holder.cancelButton.setVisibility(View.GONE);
     } else {
      holder.cancelButton.setVisibility(View.VISIBLE);
     }
     holder.cancelButton.setText(activity.getText(R.string.trust_cancel));
     holder.cancelButton.setOnClickListener(new EntrustCancelClickListener(this, index));
    } else {
     // INVISIBLE keeps the button's space in the row on later pages, unlike GONE above.
     holder.cancelButton.setVisibility(View.INVISIBLE);
    }
   } else {
    // In the other mode, actionButton opens capture for the row and cancelButton changes that
    // row's password.
    holder.actionButton.setVisibility(View.VISIBLE);
    holder.actionButton.setOnClickListener(new EntrustItemClickListener(this, index));
    holder.cancelButton.setVisibility(View.VISIBLE);
    holder.cancelButton.setOnClickListener(new EntrustPasswordClickListener(this, index));
   }
  }
  return convertView;
 }
}
