/*
 * Supplies the three pages of the information pager, each inflated from the same layout and
 * customised only by its position. Each page gets a mood icon, a message string and a font loaded
 * from the app's assets. The inflated view doubles as the page key: instantiateItem adds and
 * returns it, isViewFromObject matches by identity, and destroyItem removes it from the container.
 */
package com.norsaria.gapimood.information;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaria.gapimood.R;

public class SwipeAdapter extends PagerAdapter {


    /**
     * Used for inflating and for reaching resources and assets.
     */
    private Context context;
    private LayoutInflater mInflater;

    /**
     * One entry per page; the array length sets the page count. All entries are the same layout,
     * so only the position decides the content.
     */
    private static int[] mLayouts = new int[] {
            R.layout.information,
            R.layout.information,
            R.layout.information
    };

    SwipeAdapter(Context context){
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Receives the view that instantiateItem returned and removes it from the pager.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public Object instantiateItem(ViewGroup container, int position) {

        // Inflate a new layout from our resources
        ViewGroup view = (ViewGroup) mInflater.inflate(mLayouts[position],
                container, false);
        // The typeface is loaded from assets again each time a page is created.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "TektonPro-BoldCond.ttf");

        ImageView iconGapi = (ImageView)view.findViewById(R.id.information_gapi);
        TextView textView = (TextView)view.findViewById(R.id.information_text);
        textView.setTypeface(font);

        // Page 0 is contempt, 1 is surprise and 2 is anger, the same order InformationFragment
        // uses for its background colours.
        switch (position) {
            case 0:
                iconGapi.setImageDrawable(context.getResources().getDrawable(R.drawable.mood_contempt));
                textView.setText(context.getResources().getString(R.string.info_message_1));
                break;

            case 1:
                iconGapi.setImageDrawable(context.getResources().getDrawable(R.drawable.mood_surprise));
                textView.setText(context.getResources().getString(R.string.info_message_2));
                break;
            case 2:
                iconGapi.setImageDrawable(context.getResources().getDrawable(R.drawable.mood_anger));
                textView.setText(context.getResources().getString(R.string.info_message_3));
                break;
        }

        // Add the newly created View to the ViewPager
        container.addView(view);

        getItemPosition(view);
        // Return the View
        return view;
    }


    @Override
    public int getCount() {
        return mLayouts.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The view itself serves as the key, so identity is enough to match a page.
        return view == object;
    }

}
