/*
 * Builds the navigation drawer rows from a list of items, some of which can be hidden by their
 * index in the full list. getCount leaves hidden items out, and getView turns each visible
 * position into a full-list index before styling the row. Index 0 is the header with a round user
 * image and text, 1 the premium row, 6 a separator with no icon, and every other index a plain
 * icon row. The selected visible position is mapped the same way and then colours its row. Every
 * setter that changes what is shown calls notifyDataSetChanged so the list redraws.
 */
package com.norsaria.gapimood.slidingmenu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaria.gapimood.R;
import com.norsaria.gapimood.slidingmenu.model.NavDrawerItem;
import com.norsaria.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;

public class NavDrawerListAdapter extends BaseAdapter {
	  
	private Context context;
	private ArrayList<NavDrawerItem> navDrawerItems;
	/**
	 * Full-list indices, with no duplicates and sorted ascending by hideItem; the position mapping
	 * in getView needs that order.
	 */
	ArrayList<Integer> hiddenPositions = new ArrayList<Integer>();
	
	private Bitmap imgHeader = null;
	private String textHeader = "";
	
	/**
	 * Tracks whether item 10 currently shows its highlighted icon.
	 */
	private boolean catalogIconIsHighlighted = false;
	
	/**
	 * Visible position of the selected item, as MainActivity.checkItem gives it; getView shifts it
	 * past the hidden items. It starts at 2, which is the first entry after the header (0) and the
	 * premium row (1).
	 */
	private int itemSelected = 2;

	/**
	 * Constructor.
	 * @param context
	 * @param navDrawerItems
	 */
	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems){
		// The list is stored as given, not copied, so setCatalogIconIsHighlighted changes the
		// caller's items.
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}
	  
	@Override
	public int getCount() {
		// With 12 items and 2 hidden, the list shows 10 rows.
		return navDrawerItems.size() - this.hiddenPositions.size();
	}
	 
	@Override
	public Object getItem(int position) {          
	    return navDrawerItems.get(position);
	}
	 
	@Override
	public long getItemId(int position) {
	    return position;
	}
	  

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Take this into account the hidden items
		int i;
		// Converts a visible position to a full-list index. Hidden indices are checked in
		// ascending order, and each one at or below the running value moves it up by one. With
		// hidden [2, 5], visible 4 becomes 5 and then 6.
		for (Integer index : this.hiddenPositions) {
			if (index <= position) {
				position++;
			}
		}
		
		// Take this into account the hidden items
		i = this.itemSelected;
		// Maps the selected position the same way, so it can be compared with the mapped row
		// index: selected 2 with hidden [2] becomes 3.
		for (Integer index : this.hiddenPositions) {
			if (index <= i) {
				i++;
			}
		}
		  
	    LinearLayout.LayoutParams lp;
	    AbsListView.LayoutParams alp;
	    int height;
	    
	    // Rows are reused, and a reused row keeps the height, icon size and colours of its last
	    // role, so each branch below sets them all again.
	    if (convertView == null) {
	    	LayoutInflater mInflater = (LayoutInflater) context
	    			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        convertView = mInflater.inflate(R.layout.drawer_list_item, parent, false);
	    }
	    
	    ImageView imgIcon 	= (ImageView) convertView.findViewById(R.id.icon);
	    TextView txtTitle 	= (TextView) convertView.findViewById(R.id.title);
	    
	    // Header row: a taller row with a larger square icon, using the default user image until
	    // setImgHeader supplies one.
	    if (position == 0) {
	    	height = (int)context.getResources().getDimension(R.dimen.drawer_item_header_height);
	    	alp = (AbsListView.LayoutParams) convertView.getLayoutParams();
	    	if (alp == null) {
	    		alp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
	    	} else {
	    		alp.height = height;
	    	}
	    	convertView.setLayoutParams(alp);
	    	int heightIcon = (int)context.getResources().getDimension(R.dimen.drawer_item_header_height_bmp);
		    lp = new LinearLayout.LayoutParams(heightIcon, heightIcon);
		    lp.gravity = Gravity.CENTER;
		    imgIcon.setLayoutParams(lp);
	    	convertView.setBackgroundColor(context.getResources().getColor(R.color.drawer_background));
	    	imgIcon.setVisibility(View.VISIBLE);
	    	imgIcon.setImageResource(android.R.color.transparent);
	    	
	    	if (this.imgHeader == null){
	    		this.imgHeader = BitmapFactory.decodeResource(context.getResources(),R.drawable.menu_user_default);
	    	}
	    	// The cropped bitmap replaces imgHeader, so getImgHeader and later header binds get
	    	// the cropped version.
	    	this.imgHeader = ImageUtils.getCroppedBitmap(this.imgHeader, 360);
	    	imgIcon.setImageBitmap(this.imgHeader);
	    	txtTitle.setText(this.textHeader);
	    } else if (position == 6) {
	    	txtTitle.setVisibility(View.VISIBLE);
	    	height = (int)context.getResources().getDimension(R.dimen.drawer_item_miscellaneous_height);
	    	alp = (AbsListView.LayoutParams) convertView.getLayoutParams();
	    	if (alp == null) {
	    		alp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
	    	} else {
	    		alp.height = height;
	    	}
	    	convertView.setLayoutParams(alp);
	    	lp = new LinearLayout.LayoutParams(0, 0);
		    lp.gravity = Gravity.CENTER;
		    imgIcon.setLayoutParams(lp);
	    	convertView.setBackgroundColor(context.getResources().getColor(R.color.drawer_separator_background));
	    	imgIcon.setImageResource(android.R.color.transparent);
	    	txtTitle.setTextColor(context.getResources().getColor(R.color.drawer_separator_color));
	    	// Setting the title
	    	txtTitle.setText(navDrawerItems.get(position).getTitle());
	    } else {
	    	height = (int)context.getResources().getDimension(R.dimen.drawer_item_height);
	    	alp = (AbsListView.LayoutParams) convertView.getLayoutParams();
	    	if (alp == null) {
	    		alp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
	    	} else {
	    		alp.height = height;
	    	}
	    	convertView.setLayoutParams(alp);
	    	int heightIcon = (int)context.getResources().getDimension(R.dimen.drawer_item_height_icon);
		    lp = new LinearLayout.LayoutParams(heightIcon, heightIcon);
		    lp.gravity = Gravity.CENTER;
		    imgIcon.setLayoutParams(lp);
	    	// The premium row at index 1 has its own background and text colours.
	    	if (position == 1) {
	    		convertView.setBackgroundColor(context.getResources().getColor(R.color.drawer_item_premium));
	    		txtTitle.setTextColor(context.getResources().getColor(R.color.drawer_premium_color));
	    	} else {
	    		convertView.setBackgroundColor(context.getResources().getColor(R.color.drawer_item));
	    		txtTitle.setTextColor(context.getResources().getColor(R.color.drawer_color));
	    	}
	    	txtTitle.setVisibility(View.VISIBLE);
	    	// Setting the icon
			imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
			// Setting the title
			txtTitle.setText(navDrawerItems.get(position).getTitle());
			
	    }
	    // Runs after the branch colours, so the selection colour wins. The premium row uses its
	    // own selected colour.
	    if (position == i && position == 1) {
	    	convertView.setBackgroundColor(context.getResources().getColor(R.color.drawer_item_premium_selected));
	    } else if (position == i) {
	    	convertView.setBackgroundColor(context.getResources().getColor(R.color.drawer_item_selected));
	    }
	    return convertView;
	}
	
	public Bitmap getImgHeader() {
		return imgHeader;
	}

	public void setImgHeader(Bitmap imgHeader) {
		this.imgHeader = imgHeader;
	}

	public void setTextHeader(String textHeader) {
		this.textHeader = textHeader;
	}

	public String getTextHeader() {
		return textHeader;
	}

	
	public boolean isCatalogIconIsHighlighted() {
		return catalogIconIsHighlighted;
	}

	/**
	 * Swaps the icon of full-list item 10, so the list must hold at least 11 items.
	 */
	public void setCatalogIconIsHighlighted(boolean catalogIconIsHighlighted) {
		this.catalogIconIsHighlighted = catalogIconIsHighlighted;
		if (catalogIconIsHighlighted) {
			this.navDrawerItems.get(10).setIcon(R.drawable.menu_more_apps_h);
		} else {
			this.navDrawerItems.get(10).setIcon(R.drawable.menu_more_apps);
		}
		this.notifyDataSetChanged();
	}

	public int getItemSelected() {
		return itemSelected;
	}

	/**
	 * Takes a visible position, as getView maps it past hidden items.
	 */
	public void setItemSelected(int itemSelected) {
		this.itemSelected = itemSelected;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Hiding an index twice does nothing. The sort keeps the mapping in getView correct when
	 * indices are hidden out of order.
	 */
	public void hideItem(int index) {
		if (!hiddenPositions.contains(index)) {
			hiddenPositions.add(index);
			Collections.sort(hiddenPositions);
			this.notifyDataSetChanged();
		}
	}
	
	public void showItem(int index) {
		if (hiddenPositions.contains(index)) {
			// The Integer cast calls remove(Object), which removes the value, rather than
			// remove(int), which would remove by list position.
			hiddenPositions.remove((Integer)index);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Takes a full-list index, not a visible position.
	 */
	public boolean itemIsHidden(int index) {
		return hiddenPositions.contains(index);
	}
}
