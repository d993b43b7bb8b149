/*
 * Binds the activity's shared recommendList, one map per app, to rows of the recommended_app
 * layout. Row views are recycled through an AppViewHolder stored as each view's tag. Title, info
 * and icon are set only when their key maps to a non-null value. The icon URL is URL-decoded as
 * UTF-8 and handed to a new ImageLoader for the row's ImageView.
 */
package giant.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevel.lib.util.Logger;

import giant.image.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AppRecommendAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    /**
     * Scratch slot for the holder of the row being bound; each getView call overwrites it, so it
     * keeps no per-row state between calls.
     */
    private AppViewHolder holder = null;
    final AppRecommendActivity activity;

    public AppRecommendAdapter(AppRecommendActivity act, Context context){
        this.activity = act;
    	inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows until data has been parsed
        // into recommendList.
        return activity.recommendList != null?activity.recommendList.size() : 0;
    }
    @Override
    public Object getItem(int position) {
        // Rows are never looked up by item or id here, so these return fixed values.
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates the layout once and caches its three child views in a holder tag; a
        // recycled row reads that tag back instead of searching its views again.
        if(convertView == null){
          holder=new AppViewHolder(activity);
          convertView = inflater.inflate(R.layout.recommended_app, null);
          holder.iconView = (ImageView)convertView.findViewById(R.id.app_icon);
          holder.titleView = (TextView)convertView.findViewById(R.id.app_title);
          holder.infoView = (TextView)convertView.findViewById(R.id.app_info);
          convertView.setTag(holder);
        }else{
          holder = (AppViewHolder)convertView.getTag();
        }
        
        String appTitle = null;
        String appInfo = null;
        
        // Each value goes through toString, so the map may hold strings or other objects under
        // these keys.
        if(activity.recommendList.get(position) != null){
            if(activity.recommendList.get(position).get("app_title") != null){
                appTitle = activity.recommendList.get(position).get("app_title").toString();
                holder.titleView.setText(appTitle);
            }
            if(activity.recommendList.get(position).get("app_info") != null ){
                appInfo = activity.recommendList.get(position).get("app_info").toString();
                holder.infoView.setText(appInfo);
            }
            if(activity.recommendList.get(position).get("app_icon_url") != null){
            	String appIcoUrl = null;
            	String decodedUrl = null;
            	appIcoUrl = activity.recommendList.get(position).get("app_icon_url").toString();
            	Logger.logInfo("AppRecommendActivity", "appIcoUrl:"+appIcoUrl);
            	try {
					// Decoding turns escapes back into characters before loading: for example %2F
					// becomes a slash and a plus sign becomes a space.
					decodedUrl = URLDecoder.decode(appIcoUrl, "utf-8");
					ImageLoader loader = new ImageLoader(activity);
					Logger.logInfo("AppRecommendActivity", "decode ico Url:"+decodedUrl);
					loader.display(decodedUrl, holder.iconView);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
            	
            }
        }
        return convertView;
    }
}
