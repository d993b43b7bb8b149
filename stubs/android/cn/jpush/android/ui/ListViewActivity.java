// Stand-in for the JPush client SDK's message-list screen (cn.jpush.android.ui.ListViewActivity), whose list
// rows MessageItemClickListener opens; nothing in this app starts it.
package cn.jpush.android.ui;

import android.app.Activity;

public class ListViewActivity extends Activity {
}
