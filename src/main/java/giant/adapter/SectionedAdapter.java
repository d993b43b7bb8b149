/*
 * Flattens a list of Section objects into one ListView by subtracting each section's count in
 * order. The position where a section begins is a header row, view type 0, drawn from
 * list_separator and disabled. Every other row is an item row, type 1, drawn from help_list_item
 * with a title and an optional icon. getItem and getItemViewType walk the sections from the start
 * on every call. A section's count therefore includes its header entry.
 */
package giant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import giant.R;
import giant.assistant.model.ContentItem;
import giant.assistant.model.Section;
import giant.view.RemoteImageView;

import java.util.ArrayList;

public class SectionedAdapter extends BaseAdapter {
    private ArrayList sections=null;
    private LayoutInflater inflater;
    
    public SectionedAdapter(Context context, ArrayList sections){
        this.sections = sections;
        inflater=LayoutInflater.from(context);
    }
        
    /**
     * Sums every section's count, so a null list gives 0.
     */
    @Override
    public int getCount() {
        int total=0;
        if(sections != null){
            for (Section section : (ArrayList<Section>) sections) {
                total+=section.getCount();
            }
        }
        return(total);
    }

    /**
     * Example: sections with counts 3 and 2 give getCount 5. For position 4, the offset is 3 after
     * the first section, so the method returns index 1 of the second section.
     */
    @Override
    public Object getItem(int position) {
    	// A position equal to getCount passes this check but matches no section, so it yields
    	// null.
    	if(sections != null && position >= 0 && position <= getCount()){
    		int offset=0;
    		for(Section section: (ArrayList<Section>) sections){
    		    int size=section.getCount();
    		    int index=position-offset;
    		    if (index<size) {        // check in this section
                    return(section.getItem(index));
                }
    		    offset+=size;
    		}
    		return(null);
        }
        return(null);
    }

    @Override
    public long getItemId(int position) {
        return(position);
    }

    /**
     * Returning false makes ListView ask isEnabled for each row, and that switches the header rows
     * off.
     */
    @Override
    public boolean areAllItemsEnabled(){
        return(false);
    }

    @Override
    public int getViewTypeCount() {
        return(2);
    }

    /**
     * Example with counts 3 and 2: positions 0 and 3 are headers, and positions 1, 2 and 4 are
     * items.
     */
    @Override
    public int getItemViewType(int position) {
    	if(sections != null && position >= 0 && position <= getCount()){
    		int offset=0;
    		for(Section section: (ArrayList<Section>) sections){
                int size=section.getCount();
                if (position-offset==0) {          // first item of a section is its header
                    return(0);
                }
                offset+=size;
            }
    		return(1);
    	}
        return(1);
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // getViewTypeCount reports 2, so ListView hands back a recycled view only of the same
        // type, and each branch can reuse convertView as its own layout.
        switch (getItemViewType(position)) {
	        case 0:	{
	        	if(convertView == null){
        			convertView = inflater.inflate(R.layout.list_separator, null);
        		}
	            TextView header = (TextView)convertView.findViewById(R.id.title);
	            // A header row shows the title of its section's first item.
	            header.setText(((ContentItem)getItem(position)).getTitle());
	            break;
	        }
	        case 1:	{
	        	ItemHolder holder;
	        	if(convertView == null){
	                convertView = inflater.inflate(R.layout.help_list_item, null);
	                holder = new ItemHolder(this);
	                holder.title = (TextView)convertView.findViewById(R.id.help_title);
	                holder.image = (RemoteImageView)convertView.findViewById(R.id.icon);
	                convertView.setTag(holder);
	            }else{
	                holder = (ItemHolder)convertView.getTag();
	            }
	        	
	        	ContentItem item = (ContentItem)getItem(position);
	        	String imageUrl = item.getImageUrl();
	        	// A valid URL makes the icon visible again, because a reused row may have hidden
	        	// it. Without a URL the icon is hidden instead of showing a default.
	        	if (imageUrl != null && imageUrl.length() > 0 && !imageUrl.equals("null")) {
	        		holder.image.setDefaultImage(R.drawable.default_item);
	        		holder.image.setImageUrl(imageUrl);
	        		holder.image.setVisibility(View.VISIBLE);
	        	}else{
	        		holder.image.setVisibility(View.GONE);
	        	}
	        	
	        	holder.title.setText(item.getTitle());
	        	break;
	        }
        }
        return(convertView);
    }
}
