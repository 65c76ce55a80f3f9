/*
 * Supplies one row per Category to an AdapterView, colouring each row's background, title, arrow
 * and star from hex strings on the category and loading its picture through ImageLoader. Rows are
 * inflated once and reused through a ViewHolder stored as the view's tag. Each getView call resets
 * text, colours, picture and star visibility for the item at that position.
 */
package com.norsaria.moreapps.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaria.moreapps.R;
import com.norsaria.moreapps.model.Category;
import com.norsaria.moreapps.utils.ImageLoader;

import java.util.List;

public class CategoriesAdapter extends BaseAdapter {

    private final List<Category> items;
    private final Context context;
    public ImageLoader imageLoader;

    /**
     * Caches a row's child views in its tag so that reused rows skip findViewById.
     */
    static class ViewHolder {

        TextView itemTitle;
        ImageView itemArrow;
        ImageView itemStar;
        ImageView itemPicto;
    }

    public CategoriesAdapter(Activity context, List<Category> items) {
        this.items = items;
        this.context = context;
        imageLoader = new ImageLoader(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move with the items if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (null == convertView) {

            convertView = View.inflate(context, R.layout.category_item, null);

            holder = new ViewHolder();
            holder.itemTitle = (TextView) convertView.findViewById(R.id.itemTitle);

            holder.itemArrow = (ImageView) convertView.findViewById(R.id.arrowImageView);
            holder.itemStar = (ImageView) convertView.findViewById(R.id.starImageView);
            holder.itemPicto = (ImageView) convertView.findViewById(R.id.categoryImageView);

            convertView.setTag(holder);

        } else {
            //View was already created, use it from the memory (faster)
            holder = (ViewHolder) convertView.getTag();
        }
        String destin = items.get(position).getName();

        // The hex string is read as RGB, and 0xFF is added in the top byte to make it opaque:
        // "336699" gives 0x336699 + 0xFF000000 = 0xFF336699. A string that is not hex makes
        // parseInt throw NumberFormatException.
        int rgbText = Integer.parseInt(items.get(position).getColorText(), 16) + ((int)0xFF << 24);

        holder.itemTitle.setText(destin);
        holder.itemTitle.setTextColor(rgbText);

        //Picto
        String logoUrl = items.get(position).getPictoUrl();
        imageLoader.DisplayImage(logoUrl, holder.itemPicto, 80);

        // The background uses the same RGB-plus-opaque-alpha conversion and is applied to the
        // whole row.
        int rgbBackground = Integer.parseInt(items.get(position).getColorBackground(), 16) + ((int)0xFF << 24);
        convertView.setBackgroundColor(rgbBackground);

        // The arrow and star are tinted with the title's colour, so all three match on any
        // background.
        holder.itemArrow.setColorFilter(rgbText);
        holder.itemStar.setColorFilter(rgbText);
        // Both branches are needed because a recycled row keeps the star visibility of whatever
        // item it last showed.
        if (items.get(position).isStar()) {
            holder.itemStar.setVisibility(View.VISIBLE);
        } else {
            holder.itemStar.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
