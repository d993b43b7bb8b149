/*
 * Supplies prebuilt banner pages to a ViewPager. Each page is taken from views by position, added
 * to the pager when instantiated and removed when destroyed. Its image view gets a
 * BannerClickListener that reads context and banners from this adapter. A page position therefore
 * indexes both views and banners, and the page count follows views alone.
 */
package giant.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import giant.R;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
	
	private List views;
	Context context;
	List banners;
	
	public BannerPagerAdapter(List views, Context context, List banners){
		this.views = views;
		this.context = context;
		this.banners = banners;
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
		
		item.findViewById(R.id.RemoteImageView_image)
		    .setOnClickListener(new BannerClickListener(this, position));
		
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page's key object is the view itself, because instantiateItem returns that view.
		return view == object;
	}
}
