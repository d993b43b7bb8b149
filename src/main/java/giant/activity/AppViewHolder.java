/*
 * Per-row cache of the icon, title and info views, kept in a row's tag so recycled rows skip
 * findViewById.
 */
package giant.activity;

import android.widget.ImageView;
import android.widget.TextView;

public final class AppViewHolder{
    public ImageView iconView;
    public TextView titleView;
    public TextView infoView;
    final AppRecommendActivity activity;
    
	public AppViewHolder(AppRecommendActivity act ){
	    this.activity = act;
	}
}
