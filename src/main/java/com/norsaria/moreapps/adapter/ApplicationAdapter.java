/*
 * Supplies one row per Application to an AdapterView, showing a title with version, a description,
 * a remote icon and a marker for advanced entries. Rows are inflated once and their child views
 * cached in a ViewHolder tag. getView refills every field on each call, so a reused row never
 * shows an earlier item's data.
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
import com.norsaria.moreapps.model.Application;
import com.norsaria.moreapps.utils.ImageLoader;

import java.util.List;

public class ApplicationAdapter extends BaseAdapter {

    private final List<Application> items;
    private final Context context;
    public ImageLoader imageLoader;

    /**
     * Holds a row's child views so that a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {

        TextView appTitle;
        TextView appText;
        ImageView appIcon;
        ImageView advancedIcon;
    }

    /**
     * The list is kept by reference, so count and contents follow the caller's list at each call.
     */
    public ApplicationAdapter(Activity context, List<Application> items) {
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
        // The id is just the position, so it does not stay with an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (null == convertView) {

            convertView = View.inflate(context, R.layout.application_item, null);

            holder = new ViewHolder();
            holder.appTitle = (TextView) convertView.findViewById(R.id.appTitle);
            holder.appIcon = (ImageView) convertView.findViewById(R.id.appImageView);
            holder.advancedIcon = (ImageView) convertView.findViewById(R.id.advancedImageView);
            holder.appText = (TextView) convertView.findViewById(R.id.appText);

            convertView.setTag(holder);
        } else {
            //View was already created, use it from the memory (faster)
            holder = (ViewHolder) convertView.getTag();
        }

        // The name packs title and description around the first '|': "Chess|Play online" gives
        // "Chess" and "Play online". A name without '|' makes indexOf return -1 and substring
        // throw.
        String destin = items.get(position).getName();
        String appTitre = destin.substring(0, destin.indexOf("|"));
        String appText = destin.substring(destin.indexOf("|") + 1);

        holder.appTitle.setText(appTitre + " - " + items.get(position).getVersion());
        holder.appText.setText(appText);

        String logoUrl = items.get(position).getPictoUrl();
        imageLoader.DisplayImage(logoUrl, holder.appIcon, 48);
        holder.advancedIcon.setImageResource(R.drawable.ic_more_apps_new);
        // Visibility is set in both branches because a reused row keeps the previous item's state;
        // INVISIBLE still reserves the icon's space.
        if (items.get(position).getAdvanced() == 0) {
            holder.advancedIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.advancedIcon.setVisibility(View.VISIBLE);
        }
        return convertView;

    }
}
