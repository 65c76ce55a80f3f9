package com.norsaria.gapimood.profile.map;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoaccount.profile.address.GapiGOAccountAddress;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;

/**
 * Sets the user's location as latitude and longitude into the account's address, then goes back
 * to the profile, which shows the matching address again.
 */
public class AddressFragment extends Fragment {
    public static final String TAG = "AddressFragment";

    private MainActivity activity;
    private EditText latitude;
    private EditText longitude;
    private Button save;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_address, container, false);
        latitude = (EditText) rootView.findViewById(R.id.address_latitude);
        longitude = (EditText) rootView.findViewById(R.id.address_longitude);
        save = (Button) rootView.findViewById(R.id.address_save);

        // Float.MAX_VALUE means no location is stored yet: the fields stay empty.
        GapiGOAccountAddress address = GapiGOAccount.getInstance(activity).getProfile().getAddress();
        // Both must be valid to be shown; if either is unset, both fields stay empty.
        if (address.getLatitude() != GapiGOAccountAddress.LATITUDE_INVALID && address.getLongitude() != GapiGOAccountAddress.LONGITUDE_INVALID) {
            latitude.setText(String.valueOf(address.getLatitude()));
            longitude.setText(String.valueOf(address.getLongitude()));
        }
        save.setOnClickListener(onClickListener);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be MainActivity; any other activity throws ClassCastException.
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen comes back, so navigation is shown again after screens that
        // hide it.
        Configuration configuration = activity.getResources().getConfiguration();
        activity.setHideNavigation(false);
        activity.updateDrawerStatus(configuration);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A field that holds no number keeps the user on this screen.
            try {
                // Both values are parsed before either is stored, so a bad longitude also leaves
                // the old latitude in place. Empty text throws NumberFormatException.
                float lat = Float.parseFloat(latitude.getText().toString());
                float lng = Float.parseFloat(longitude.getText().toString());
                // Written into the account's address, which the profile reads when it is shown
                // again.
                GapiGOAccount.getInstance(activity).getProfile().getAddress().setLatitude(lat);
                GapiGOAccount.getInstance(activity).getProfile().getAddress().setLongitude(lng);
            } catch (NumberFormatException e) {
                return;
            }
            // Back to the profile, which reads and geocodes the new location.
            activity.getFragmentManager().popBackStack();
        }
    };
}
