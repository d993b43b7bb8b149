/*
 * Opens the tapped scan result with the system view action, so whichever app handles that URI
 * displays it.
 */
package giant.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class QrcodeItemClickListener implements OnItemClickListener {
	final QrcodeSweepResultActivity activity;
	QrcodeItemClickListener(QrcodeSweepResultActivity act){
		this.activity = act;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row position indexes urlDataList directly, so the list must hold a String at every
		// shown position for the cast and parse to work.
		Uri uri = Uri.parse((String) activity.urlDataList.get(position));
	     
	    Intent openURL = new Intent(android.content.Intent.ACTION_VIEW, uri);
	    activity.startActivity(openURL);   	
	}
	
}
