/*
 * Handles a tap on a row of the fragment's account list by asking the fragment to request an open
 * token for that row's uid, after making sure AppData holds a udid.
 */
package giant.thirdapp;

import android.view.View;
import android.widget.AdapterView;

import com.galbevel.lib.util.Logger;

import giant.account.AppData;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
    AccountItemClickListener(final MyAccountFragment fragment) {
      this.fragment = fragment;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        String udid = AppData.getInstance().getUdid();
        // AppData has no udid yet, so the one saved in the fragment's preferences is used, or an
        // empty string when none was saved.
        if(AppData.getInstance().getUdid()==null){
          udid = fragment.prefs.getString("udid", "");
          AppData.getInstance().setUdid(udid);
        }
      if (fragment.accountList.get(position) != null) {
       
        // Each key must be present in the row map, or toString on the missing entry throws before
        // the request is made.
        String  uid = fragment.accountList.get(position).get("uid").toString();
          String token=  fragment.accountList.get(position).get("tokenring").toString();
          String account  =  fragment.accountList.get(position).get("account").toString();
          Logger.logInfo("MyAccountFragment", "uid:"+ fragment.defaultAccountUid);
        try {
          fragment.requestOpenToken(uid);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } 
    }
    final MyAccountFragment fragment;
}
