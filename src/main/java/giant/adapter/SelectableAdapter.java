/*
 * Shows string labels as selecable_item rows and highlights one row, the selected position, which
 * starts at 0. setSelectedPosition stores a new position and calls notifyDataSetChanged so the
 * list redraws, which moves the highlight.
 */
package giant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import giant.R;

import java.util.LinkedList;

public class SelectableAdapter extends BaseAdapter {

	private Context context = null;
	private LinkedList items;
	private int selectedPosition = 0;
	
	public SelectableAdapter(Context context, LinkedList items){
		this.context = context;
		this.items = items;
	}
	
	public void setSelectedPosition(int position){
		selectedPosition = position;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return (items != null) ? items.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		LabelHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.selecable_item, null);
			holder = new LabelHolder(this);
			holder.label = (TextView)convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (LabelHolder) convertView.getTag();
		}
		// Both branches set the background so that a recycled row does not keep the highlight of
		// the row it showed before.
		if(pos == selectedPosition){
			convertView.setBackgroundColor(context.getResources().getColor(R.color.plugin_info));
		}else{
			convertView.setBackgroundDrawable(null);
		}
		String label = (String)items.get(pos);
		// A null label leaves the text as it was, so a reused row keeps showing its previous
		// label.
		if(label != null){
			holder.label.setText(label);
		}
		return convertView;
	}
}
