/*
 * About screen that puts the software version in its title and offers four image buttons. They
 * open the vendor web page, open the Play Store, compose a recommendation email signed with the
 * user's display name, and compose a support email. On resume it tells the host MainActivity to
 * show navigation and update the drawer for the current configuration. On destroy it clears the
 * drawables of its image views.
 */
package com.norsaria.gapimood.about;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.utils.SoftwareUtils;

public class AboutFragment extends Fragment {

    public static final String TAG = "AboutFragment";

    /**
     * Assigned by casting in onAttach, so the host must be a MainActivity or a ClassCastException
     * is thrown.
     */
    private MainActivity activity;

    private ImageView logo;
    private TextView aboutTitle;

    private ImageButton btnRecommand;
    private ImageButton btnContactUs;
    private ImageButton btnMark;
    private ImageButton btnNorsaRia;

    public AboutFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        aboutTitle = (TextView) view.findViewById(R.id.about_name);
        // The software version is formatted into the about_name string.
        aboutTitle.setText(String.format(activity.getResources().getString(R.string.about_name), SoftwareUtils.getSoftwareVersion(activity)));

        logo = (ImageView) view.findViewById(R.id.about_logo);

        btnRecommand = (ImageButton) view.findViewById(R.id.about_recommand);
        btnContactUs = (ImageButton) view.findViewById(R.id.about_contact_us);
        btnMark = (ImageButton) view.findViewById(R.id.about_mark);
        btnNorsaRia = (ImageButton) view.findViewById(R.id.about_norsaria);

        btnRecommand.setOnClickListener(onClickListener);
        btnContactUs.setOnClickListener(onClickListener);
        btnMark.setOnClickListener(onClickListener);
        btnNorsaRia.setOnClickListener(onClickListener);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onCreateView uses this field, so it relies on attach happening first.
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        Configuration currentConfig = getResources().getConfiguration();
        // Navigation is shown again and the drawer is updated for the current configuration each
        // time this screen resumes.
        activity.setHideNavigation(false);
        activity.updateDrawerStatus(currentConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each image view drops its drawable reference when the fragment is destroyed.
        logo.setImageDrawable(null);
        btnRecommand.setImageDrawable(null);
        btnContactUs.setImageDrawable(null);
        btnMark.setImageDrawable(null);
        btnNorsaRia.setImageDrawable(null);
    }

    /**
     * Chooses the display name: the nickname if any, else the first and last name joined, else the
     * email, else an empty string. For example, an empty nickname with first name "Ann" and an
     * empty last name gives "Ann " trimmed to "Ann". Each profile getter must return a non-null
     * string, because length() is called on it.
     */
    private String getUserName() {
        String username = "";

        String firstname = GapiGOAccount.getInstance(activity).getProfile().getFirstName();
        String surname = GapiGOAccount.getInstance(activity).getProfile().getLastName();
        String nickname = GapiGOAccount.getInstance(activity).getProfile().getUsername();
        String email = GapiGOAccount.getInstance(activity).getProfile().getEmail();

        if (nickname.length() > 0) username = nickname;
        else if (!(firstname.length() <= 0 && surname.length() <= 0)) username = (firstname+" "+surname).trim();
        else if (email.length() > 0) username = email;

        return username;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v == btnNorsaRia) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/applications/android/app"));
                startActivity(intent);
            } else if(v == btnMark) {
                SoftwareUtils.openPlayStore(activity);
            } else if(v == btnRecommand) {
                String userName = getUserName();
                // ACTION_SENDTO with a bare mailto: URI limits the matching apps to email clients;
                // the recipient is left for the user to fill in.
                Intent share = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                String subject = String.format(activity.getResources().getString(R.string.about_recommend_subject), userName);
                String text = String.format(activity.getResources().getString(R.string.about_recommend_message), userName);
                share.putExtra(Intent.EXTRA_SUBJECT, subject);
                share.putExtra(Intent.EXTRA_TEXT, text);
                // The chooser is shown with an empty title.
                startActivity(Intent.createChooser(share, ""));

            } else if (v == btnContactUs) {
                Intent intentSupport = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                // A fixed support recipient and a fixed subject are filled in; the message body is
                // left empty.
                intentSupport.putExtra(Intent.EXTRA_EMAIL, new String[]{ "support@vendor.example" });
                intentSupport.putExtra(Intent.EXTRA_SUBJECT, "GapiMOOD");
                startActivity(Intent.createChooser(intentSupport, ""));
            }
        }
    };
}
