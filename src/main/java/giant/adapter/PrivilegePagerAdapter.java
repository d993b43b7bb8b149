/*
 * Supplies prebuilt ad pages to a ViewPager, with one page in views for each position. A page is
 * added when instantiated and removed when destroyed. When privileges has entries, each page's ad
 * image gets a PrivilegeClickListener that reads privileges at that page's position.
 */
package giant.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import giant.R;

import java.util.List;

public class PrivilegePagerAdapter extends PagerAdapter {
	
	private List views;
	Context context;
	List privileges;
	
	public PrivilegePagerAdapter(List views, Context context, List privileges){
		this.views = views;
		this.context = context;
		this.privileges = privileges;
	}

	@Override
	public int getCount() {
		return views != null ? views.size() : 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View item = (View)views.get(position);
		if(container == null){
			return null;
		}
		((ViewPager)container).addView((View)views.get(position),0);
		
		// A null or empty list skips the listener, because the listener would index privileges by
		// page position.
		if(this.privileges != null && this.privileges.size() > 0){
			item.findViewById(R.id.privilege_ad_image).setOnClickListener(new PrivilegeClickListener(this, position));
		}
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page's key object is the view that instantiateItem returned.
		return view == object;
	}
}
