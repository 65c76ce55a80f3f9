/*
 * Inflates the splash layout and keeps its logo ImageView. On each resume it passes true to the
 * host's setHideNavigation and hands the current configuration to updateDrawerStatus. The host is
 * stored in onAttach and must be a MainActivity. onDestroy drops the logo drawable.
 */
package com.norsaria.gapimood.splashscreen;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;

/**
 * {@link Fragment} that holds views and logic for splash screen
 * 
 */
public class SplashScreenFragment extends Fragment {
    public static final String TAG = "SplashScreenFragment";
    private MainActivity activity;
    private ImageView logo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        final View view = inflater.inflate(R.layout.fragment_splashscreen, container, false);
        // Init layout objects
        logo = (ImageView) view.findViewById(R.id.logo);
        // Return the view for our fragment
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        this.activity = (MainActivity) activity;

    }

    @Override
    public void onResume() {
        super.onResume();

        Configuration config = getResources().getConfiguration();
        // Relies on onAttach having stored the activity, which happens before onResume.
        activity.setHideNavigation(true);
        activity.updateDrawerStatus(config);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clean the logo to prevent memory leak
        logo.setImageDrawable(null);
    }

}
