/*
 * Shows a three-page swipeable information panel inside a dialog hosted by MainActivity, with a
 * row of page dots and a background colour that follow the visible page. onAttach stores the host
 * activity, and onCreateView depends on it for the screen width, the adapter context and the
 * colour resources. The ViewPager's page-change callback drives both updateSwiperNavigation and
 * updateBackgroung. The close and information buttons share one click listener, and both dismiss
 * the dialog fragment tagged "InformationDialogFragment".
 */
package com.norsaria.gapimood.information;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;

public class InformationFragment extends Fragment {


    public static final String TAG = "InformationFragment";

    private ImageButton closeBtn;
    private Button informationBtn;
    private LinearLayout swipeNavigation;
    View.OnTouchListener gestureListener;
    private LinearLayout mainLayout;
    /**
     * Host activity, assigned in onAttach; it stays null until the fragment is attached.
     */
    private MainActivity activity;
    private ViewPager mViewPager;
    private SwipeAdapter adapter;

    public InformationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_information, container, false);

        // These views are stored in fields because the update methods and click listener read them
        // later, so they must be assigned before updateSwiperNavigation(0) runs.
        swipeNavigation = (LinearLayout) view.findViewById(R.id.swipe_navigation);
        closeBtn = (ImageButton) view.findViewById(R.id.swipe_btn_close);
        mainLayout = (LinearLayout)view.findViewById(R.id.fragment_information_main_layout);
        informationBtn = (Button)view.findViewById(R.id.information_btn);

        // Reads the default display's full width in pixels so the pager can be as wide as the
        // screen.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        /* SLIDER */
        mViewPager = (ViewPager) view.findViewById(R.id.intro_flipper);
        // A zero height with weight 1 makes the LinearLayout parent size the pager from its
        // leftover space instead of from the pager's content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,0);
        params.weight = 1;
        mViewPager.setLayoutParams(params);

        adapter = new SwipeAdapter(activity);

        mViewPager.setAdapter(adapter);

        // The page-change listener does not fire for the initial page, so page 0's dot and colour
        // are applied by hand here.
        updateSwiperNavigation(0);

        updateBackgroung(0);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                updateSwiperNavigation(i);
                updateBackgroung(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        closeBtn.setOnClickListener(onClickListener);
        informationBtn.setOnClickListener(onClickListener);

        return view;
    }

    /**
     * One listener serves both buttons and tells them apart by comparing view references.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if(v==closeBtn) {
                ((DialogFragment)activity.getFragmentManager().findFragmentByTag(
                        "InformationDialogFragment")).dismiss();
            } else if(v==informationBtn) {
                ((DialogFragment)activity.getFragmentManager().findFragmentByTag(
                        "InformationDialogFragment")).dismiss();
                // After the dialog closes, the host activity is asked to show its item 1.
                activity.displayItem(1);
            }

        }
    } ;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means the fragment can only be attached to a MainActivity; any other host
        // throws ClassCastException.
        this.activity = (MainActivity) activity;
    }



    /**
     * Dims every dot to half opacity, then brings the chosen one to full opacity. For example,
     * with three dots and position 1 the alphas end up 0.5, 1.0, 0.5. A position at or beyond the
     * child count leaves every dot dimmed.
     */
    private void updateSwiperNavigation(int position){

        for (int i=0; i<swipeNavigation.getChildCount(); i++){
            swipeNavigation.getChildAt(i).setAlpha(0.5f);
        }

        if (position < swipeNavigation.getChildCount()) {
            swipeNavigation.getChildAt(position).setAlpha(1.0f);
        }

    }
    /**
     * Maps a page index to its mood colour, matching the icons the adapter puts on the same pages.
     * Any index outside 0 to 2 leaves the current background unchanged.
     */
    private void updateBackgroung(int position){

        switch (position){
            case 0:
                mainLayout.setBackgroundColor(activity.getResources().getColor(R.color.mood_contempt_bg));
                break;
            case 1:
                mainLayout.setBackgroundColor(activity.getResources().getColor(R.color.mood_surprise_bg));
                break;
            case 2:
                mainLayout.setBackgroundColor(activity.getResources().getColor(R.color.mood_anger_bg));
                break;
        }

    }

    /**
     * Needs onCreateView to have run, since it uses mainLayout and mViewPager. The colour is set
     * directly, and if the page differs from the current one, the ViewPager also calls
     * onPageSelected, which refreshes the dots.
     */
    public void selectPage(int page){
        switch (page){
            case 0:
                mainLayout.setBackgroundColor(activity.getResources().getColor(R.color.mood_contempt_bg));
                break;
            case 1:
                mainLayout.setBackgroundColor(activity.getResources().getColor(R.color.mood_surprise_bg));
                break;
            case 2:
                mainLayout.setBackgroundColor(activity.getResources().getColor(R.color.mood_anger_bg));
                break;
        }
        mViewPager.setCurrentItem(page);
    }
}
