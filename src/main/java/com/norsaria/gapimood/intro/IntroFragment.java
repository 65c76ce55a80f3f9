/*
 * Shows a four-page introduction pager inside the dialog tagged "IntroDialogFragment", with a row
 * of dots marking the current page. onAttach keeps the MainActivity, which onCreateView uses for
 * the screen width, the adapter context and the dot drawables. The fragment passes the activity's
 * fragment manager to the adapter so that the close button on the last page can dismiss the same
 * dialog. Page changes swap the dot backgrounds through updateSwiperNavigation, and the header
 * close button dismisses the dialog directly.
 */
package com.norsaria.gapimood.intro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;

public class IntroFragment extends Fragment {

    public static final String TAG = "IntroFragment";

    private ImageButton closeButton;
    private LinearLayout swipeNavigation;
    View.OnTouchListener gestureListener;
    /**
     * Assigned in onAttach and null before it; onCreateView and the click listener rely on it
     * being set.
     */
    private MainActivity activity;
    private ViewPager mViewPager;
    private SwipeAdapter adapter;

    public IntroFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_intro, container, false);

        swipeNavigation = (LinearLayout) view.findViewById(R.id.swipe_navigation);
        closeButton = (ImageButton) view.findViewById(R.id.swipe_btn_close);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        /* INTRO SLIDER */
        mViewPager = (ViewPager) view.findViewById(R.id.intro_flipper);
        // Fills the screen width, while the zero height and weight 1 let the LinearLayout parent
        // hand the pager its leftover space.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,0);
        params.weight = 1;
        mViewPager.setLayoutParams(params);

        adapter = new SwipeAdapter(activity);

        mViewPager.setAdapter(adapter);

        // The last page's close button reads this manager only when clicked, so setting it after
        // setAdapter is still in time.
        adapter.setFragmentManager(activity.getFragmentManager());

        // The initial page triggers no onPageSelected call, so the first dot is marked here.
        updateSwiperNavigation(0);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                updateSwiperNavigation(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        closeButton.setOnClickListener(onClickListener);

        return view;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Dismisses the enclosing dialog by looking it up under the tag it was shown with.
            if(v==closeButton) {
                ((DialogFragment)activity.getFragmentManager().findFragmentByTag("IntroDialogFragment")).dismiss();
            }

        }
    } ;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to any activity other than MainActivity throws ClassCastException.
        this.activity = (MainActivity) activity;
    }

    /**
     * The annotation silences the API-level lint warning for setBackground, and the runtime SDK
     * check chooses setBackground on Jelly Bean and later and setBackgroundDrawable on older
     * versions.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateSwiperNavigation(int position){

        // First resets every dot to the plain circle drawable, so only the dot chosen below ends
        // up selected.
        for (int i=0; i<swipeNavigation.getChildCount(); i++){
            View swipeItem = swipeNavigation.getChildAt(i);
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                swipeItem.setBackground(activity.getResources().getDrawable(R.drawable.swipe_circle));
            } else {
                swipeItem.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.swipe_circle));
            }
        }

        // A position past the last dot leaves all of them plain.
        if (position < swipeNavigation.getChildCount()) {
            View swipeItem = swipeNavigation.getChildAt(position);
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                swipeItem.setBackground(activity.getResources().getDrawable(R.drawable.swipe_circle_selected));
            } else {
                swipeItem.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.swipe_circle_selected));
            }

        }

    }


}
