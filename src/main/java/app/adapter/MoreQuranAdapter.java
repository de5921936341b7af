/*
 * Feeds a list widget from a list of QuranItem entries, turning each into a row that shows its
 * title and image resource. The constructor keeps the list reference it is given, and getCount,
 * getItem and getView all read it by position. getView inflates a row only when none is recycled
 * and keeps its two child views in a holder set as the row's tag.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.model.QuranItem;

import com.JaldaTix.AlQuranMp3.R;

import java.util.ArrayList;

public class MoreQuranAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<QuranItem> items;
	private LayoutInflater inflater;
	
	

	public MoreQuranAdapter(Context c, ArrayList<QuranItem> menuItems) {
		this.context = c;
		this.items = menuItems;
		inflater = LayoutInflater.from(c);
		
		Typeface.createFromAsset(context.getAssets(), "me_quran_volt_newmet.ttf");
	}

	@Override
	public QuranItem getItem(int i)
	{
		return items.get(i);
	}
	

	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		 final MoreQuranHolder holder;
		
		 QuranItem menuItem = getItem(position);
		 
		if(convertView == null )
		{
			 holder = new MoreQuranHolder();
			 convertView = inflater.inflate(R.layout.row_more_quran, null);
			 LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.more_quran_row_bg);
		
			 
			 holder.title = (TextView) convertView.findViewById(R.id.quran_text);
			 holder.icon = (ImageView) convertView.findViewById(R.id.icon_quran);
			 // With the holder stored as the tag, later binds of a recycled row skip the
			 // findViewById lookups.
			 convertView.setTag(holder);
		}
		else
		{
			 holder = (MoreQuranHolder) convertView.getTag();
		}
		
		holder.title.setText(menuItem.getTitle());
		holder.icon.setImageResource(menuItem.getImageResId());
		
		return convertView;
	}
	
	
	
	private class  MoreQuranHolder  {
		TextView title; 
		ImageView icon;
	}
	
}
