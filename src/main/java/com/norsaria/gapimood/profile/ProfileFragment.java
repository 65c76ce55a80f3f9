/*
 * Shows and edits the signed-in user's profile: picture, first name, surname, pseudo, birth date,
 * sex and address. It also sends the changes to the server. After the views are bound,
 * InitUserProfile runs in the background to read the cached account profile, reverse-geocode the
 * stored coordinates and load the cached picture file, posting view changes through handler.
 * Clicks open an image chooser with a camera option, a date dialog, a sex dialog, or
 * AddressFragment in place of this one. The update menu item starts UpdateUserProfileTask, which
 * uploads the fields, and a pending picture in bmpPicture, on worker threads, then shows one
 * dialog chosen from two shared error flags.
 */
package com.norsaria.gapimood.profile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoaccount.profile.GapiGOAccountProfile;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.dialog.DatePickerDialogFragment;
import com.norsaria.gapimood.dialog.ProgressDialogFragment;
import com.norsaria.gapimood.dialog.SexDialogFragment;
import com.norsaria.gapimood.dialog.SimpleDialogFragment;
import com.norsaria.gapimood.profile.map.AddressFragment;
import com.norsaria.restgapigo.commoncore.CommonCore;
import com.norsaria.restgapigo.response.BooleanResponse;
import com.norsaria.restgapigo.response.StringResponse;
import com.norsaria.utils.DateUtils;
import com.norsaria.utils.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProfileFragment extends Fragment {
    /**
     * Base name of the camera output file; onClick and onActivityResult each build the same
     * picture/temp.jpg path under the external cache, so both must keep agreeing.
     */
    private static final String PICTURE_TEMP = "temp";
    public static final String TAG = "ProfileFragment";

    /**
     * Set in onAttach; onCreateView and most methods dereference it, so they depend on the
     * fragment being attached first.
     */
    private MainActivity activity = null;
    private ImageView picture;
    private EditText firstname;
    private EditText surname;
    private EditText pseudo;
    private EditText birthdate;
    private EditText sex;
    private TextView addressTitle;
    private EditText addressDetails;
    private LinearLayout address;
    private Geocoder geocoder;
    /**
     * Picture chosen or taken but not yet uploaded; null means no pending change. Its null test
     * decides whether the upload task starts the picture upload and whether InitUserProfile
     * reloads the stored picture; updatePicture and onDestroy recycle it.
     */
    private Bitmap bmpPicture = null;
    public static final int PICK_IMAGE_ID = 1000;
    /**
     * Backing value for the birthdate field; it starts as today, so the date dialog opens on today
     * until the profile or the dialog sets it.
     */
    private Calendar cBirthDate;
    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs it;
     * background code posts view changes through it.
     */
    private Handler handler = new Handler();
    /**
     * Both error flags are written by the worker threads, reset in onPreExecute and read in
     * onPostExecute, where a profile error outranks a picture error.
     */
    private boolean updateProfileError = false;
    private boolean updatePictureError = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Needs the activity context, which onAttach has set before onCreateView runs.
        geocoder = new Geocoder(activity.getApplicationContext(), Locale.getDefault());
        picture = (ImageView) rootView.findViewById(R.id.profile_picture);
        firstname = (EditText) rootView.findViewById(R.id.profile_firstname);
        surname = (EditText) rootView.findViewById(R.id.profile_surname);
        pseudo = (EditText) rootView.findViewById(R.id.profile_pseudo);
        birthdate = (EditText) rootView.findViewById(R.id.profile_birthdate);
        sex = (EditText) rootView.findViewById(R.id.profile_sex);
        addressTitle = (TextView) rootView.findViewById(R.id.profile_address_title);
        addressDetails = (EditText) rootView.findViewById(R.id.profile_address_detail);
        address = (LinearLayout) rootView.findViewById(R.id.profile_address);
        cBirthDate = Calendar.getInstance();
        picture.setOnClickListener(onClickListener);
        birthdate.setOnClickListener(onClickListener);
        sex.setOnClickListener(onClickListener);
        addressTitle.setOnClickListener(onClickListener);
        addressDetails.setOnClickListener(onClickListener);
        address.setOnClickListener(onClickListener);
        // Without this, onCreateOptionsMenu is never called and the update item does not appear.
        setHasOptionsMenu(true);
        // Started only after every view is bound, because the background and posted code writes
        // into these views.
        new InitUserProfile().execute();
        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to any activity other than MainActivity throws ClassCastException here.
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        Configuration configuration = activity.getResources().getConfiguration();
        // Runs each time the fragment becomes visible again, for example after returning from
        // AddressFragment, to show navigation and refresh the drawer for the current
        // configuration.
        activity.setHideNavigation(false);
        activity.updateDrawerStatus(configuration);
    }

    /**
     * Decodes the bundled default user image and crops it at 360, the same crop used for every
     * picture shown. It sets the ImageView, so it must run on the UI thread, which is why
     * initPicture posts it.
     */
    private void initPictureWithDefaultImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, halving the memory of the decoded bitmap.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.menu_user_default, options);
        bitmap = ImageUtils.getCroppedBitmap(bitmap, 360);
        picture.setImageBitmap(bitmap);
    }


    /**
     * One listener serves every clickable view and dispatches on the identity of v.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void onClick(View v) {
            if (v == picture) {
                Intent intent;

                // Below API 19 the picker uses ACTION_GET_CONTENT; from 19 on it uses
                // ACTION_OPEN_DOCUMENT, which is why onClick carries the KITKAT TargetApi
                // annotation.
                if (Build.VERSION.SDK_INT < 19) {
                    intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                } else {
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                }

                // The camera is told to write its photo to picture/temp.jpg; the file is deleted
                // and recreated empty first so a photo from an earlier capture is not left there.
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File root = activity.getExternalCacheDir();
                File directory = new File(root.getPath() + File.separator + "picture");
                directory.mkdir();
                File file = new File(directory.getPath() + File.separator + PICTURE_TEMP + ".jpg");
                try {
                    if (file.exists())
                        file.delete();
                    file.createNewFile();
                } catch (IOException e) {
                    // The failure is only printed; the camera intent still points at the file.
                    e.printStackTrace();
                }
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                // The document/gallery intent is the chooser's main entry and the camera is added
                // through EXTRA_INITIAL_INTENTS, so both appear in one list; the result returns to
                // onActivityResult with PICK_IMAGE_ID.
                Intent chooserIntent = Intent.createChooser(intent, activity.getString(R.string.dialog_select_picture_or_take_photo));
                Parcelable[] intentArray = new Intent[]{captureIntent};
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                startActivityForResult(chooserIntent, PICK_IMAGE_ID);
            } else if (v == birthdate) {
                DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
                Bundle data = new Bundle();
                // The dialog opens on the current cBirthDate; Calendar.MONTH is zero-based, the
                // same as the picker.
                data.putInt("year", cBirthDate.get(Calendar.YEAR));
                data.putInt("month", cBirthDate.get(Calendar.MONTH));
                data.putInt("day", cBirthDate.get(Calendar.DATE));
                data.putInt("limit_inf", +2);
                datePickerDialogFragment.setArguments(data);
                datePickerDialogFragment.show(activity.getFragmentManager(), "Birth");
                // The callback is ondate, which updates both cBirthDate and the field.
                datePickerDialogFragment.setCallBack(ondate);
            } else if (v == sex) {
                SexDialogFragment sexDialogFragment = new SexDialogFragment();
                // The dialog writes the chosen label straight into the sex field, which
                // updateProfile later maps to a code.
                sexDialogFragment.attachView(sex);
                sexDialogFragment.show(activity.getFragmentManager(), "SexDialogFragment");
            } else if (v == address || v == addressTitle || v == addressDetails) {
                // Replaces the container with AddressFragment and adds the transaction to the back
                // stack under TAG, so Back returns here. onCreateView then runs again and restarts
                // InitUserProfile, while the bmpPicture field keeps its value.
                activity.getFragmentManager().beginTransaction().addToBackStack(TAG).replace(R.id.container_frame, new AddressFragment(), "AddressFragment").commit();
            }

        }
    };


    /**
     * Example: choosing 5 March 1990 gives set(1990, 2, 5), since monthOfYear is zero-based like
     * Calendar, and the field shows text such as "05 Mar 1990".
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            cBirthDate.set(year, monthOfYear, dayOfMonth);
            String sDate = DateUtils.convertDateToString(cBirthDate.getTime(), "dd MMM yyyy");
            birthdate.setText(sDate);
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.profil, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returns true for the update item; any other item goes to the superclass.
        if (id == R.id.action_update_profil)
            validate();
        else
            return super.onOptionsItemSelected(item);
        return true;
    }

    private void validate() {
        try {
            // A new task instance is created each time; the catch covers the IllegalStateException
            // that AsyncTask.execute can throw.
            new UpdateUserProfileTask().execute();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    private void initProfil() {
        // Called from doInBackground, so reading the profile and filling the views are all posted
        // to run on handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Date birth = GapiGOAccount.getInstance(activity).getProfile().getDateOfBirth();
                String fName = GapiGOAccount.getInstance(activity).getProfile().getFirstName();
                String sName = GapiGOAccount.getInstance(activity).getProfile().getLastName();
                String uName = GapiGOAccount.getInstance(activity).getProfile().getUsername();
                String mSex = GapiGOAccount.getInstance(activity).getProfile().getGender();

                // BIRTHDATE_INVALID is a sentinel compared by millisecond value; only a real date
                // fills the field and cBirthDate, otherwise both keep their defaults.
                if (birth.getTime() != GapiGOAccountProfile.BIRTHDATE_INVALID.getTime()) {
                    String sDate = DateUtils.convertDateToString(birth, "dd MMM yyyy");
                    birthdate.setText(sDate);
                    cBirthDate.setTime(birth);
                }
                // Empty values leave the matching field unchanged.
                if (fName.length() > 0)
                    firstname.setText(fName);
                if (sName.length() > 0)
                    surname.setText(sName);
                if (uName.length() > 0)
                    pseudo.setText(uName);
                // Code "M" shows the first entry of R.array.sex and "F" the second; any other code
                // leaves the field unchanged. updateProfile reverses this mapping.
                if (!mSex.equals("")) {
                    try {
                        String[] sexes = activity.getResources().getStringArray(R.array.sex);
                        if (mSex.equals("M"))
                            sex.setText(sexes[0]);
                        if (mSex.equals("F"))
                            sex.setText(sexes[1]);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Runs on the background thread because geocoding can block. A coordinate equal to
     * Float.MAX_VALUE marks that no address is stored, and only a non-empty result is posted to
     * the field.
     */
    private void initAddress() {
        try {
            float latitude = GapiGOAccount.getInstance(activity).getProfile().getAddress().getLatitude();
            float longitude = GapiGOAccount.getInstance(activity).getProfile().getAddress().getLongitude();

            if (latitude != Float.MAX_VALUE && longitude != Float.MAX_VALUE) {
                final String sPosition = getAddress(new LatLng(latitude, longitude));
                if (sPosition.length() > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            addressDetails.setText(sPosition);
                        }
                    });
                }
            }
        } catch (ClassCastException e) {
            // The exception is only printed, leaving the address field empty.
            e.printStackTrace();
        }
    }


    /**
     * Asks the geocoder for at most one match and formats the first one. It returns an empty
     * string on IOException or when there is no match, which initAddress treats as "show nothing".
     */
    public String getAddress(LatLng latLng) {
        StringBuilder adressFormatted = new StringBuilder();
        try {
            List<Address> listAddresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (null != listAddresses && listAddresses.size() > 0) {
                Address address = listAddresses.get(0);
                // Lines 0 to getMaxAddressLineIndex() are each appended with ", ", then the
                // country name follows. For example, a max index of 1 gives "line0, line1,
                // Country".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    adressFormatted.append(address.getAddressLine(i));
                    adressFormatted.append(", ");
                }
                adressFormatted.append(address.getCountryName());
            }
        } catch (IOException ioException) {
            return "";
        }
        return adressFormatted.toString();
    }


    public void initPicture() {
        // Runs on the background thread: the file is decoded and cropped here, and only the
        // setImageBitmap call is posted.
        Bitmap pictureBitmap = getPicture(GapiGOAccount.getInstance(activity).getProfile().getURLPicture());
        if (pictureBitmap != null) {
            final Bitmap roundPicture = ImageUtils.getCroppedBitmap(pictureBitmap, 360);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    picture.setImageBitmap(roundPicture);
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initPictureWithDefaultImage();
                }
            });
        }
    }


    private Bitmap getPicture(String url) {
        // The cache file name is the last path segment of the URL. A URL ending in "/u/42.png"
        // gives "42.png", the same name saveImage writes; a string with no '/' gives lastIndexOf
        // -1, so the whole string is used.
        String name = url.substring(url.lastIndexOf('/') + 1, url.length());
        Bitmap bitmap = null;
        if (activity == null)
            return null;
        File root = activity.getExternalCacheDir();
        File directory = new File(root.getPath() + File.separator + "picture");
        directory.mkdir();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // decodeFile yields null when the file is missing or cannot be decoded, and initPicture
        // then falls back to the default image.
        bitmap = BitmapFactory.decodeFile(directory.getPath() + File.separator + name, options);
        return bitmap;
    }

    /**
     * Runs on an executor thread from UpdateUserProfileTask. Each empty field is sent as an empty
     * string, and the email and password come unchanged from the cached profile.
     */
    private void updateProfile() {
        String publicToken = GapiGOAccount.getInstance(activity).getPublicToken();
        String privateToken = GapiGOAccount.getInstance(activity).getPrivateToken();
        String email = GapiGOAccount.getInstance(activity).getProfile().getEmail();
        String password = GapiGOAccount.getInstance(activity).getProfile().getPassword().getValue();
        String lastName = "";
        String firstName = "";
        String username = "";
        String sexValue = "";
        String mbirthdate = "";

        // The birth date is sent only when the field has text, as year-month-day with Calendar's
        // zero-based month plus one. Example: 5 March 1990 has MONTH 2, so it is sent as
        // "1990-03-05".
        if (birthdate.getText().length() > 0)
            mbirthdate = cBirthDate.get(Calendar.YEAR) + "-" + String.format("%02d", cBirthDate.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", cBirthDate.get(Calendar.DATE));
        if (surname.getText().toString().length() > 0)
            lastName = surname.getText().toString();
        if (firstname.getText().toString().length() > 0)
            firstName = firstname.getText().toString();
        if (pseudo.getText().toString().length() > 0)
            username = pseudo.getText().toString();
        // The first R.array.sex entry maps to "M"; any other non-empty label maps to "F".
        if (sex.getText().toString().length() > 0) {
            String[] sexes = activity.getResources().getStringArray(R.array.sex);
            if (sex.getText().toString().equals(sexes[0]))
                sexValue = "M";
            else
                sexValue = "F";
        }
        BooleanResponse rsp = CommonCore.updateUser(activity, publicToken, privateToken, email, lastName, firstName, username, sexValue, password, mbirthdate);
        // On failure the flag is set and the cached profile is left as it was, so it keeps the
        // last values the server accepted.
        if (rsp.getError() != null) {
            updateProfileError = true;
            return;
        }
        // Only after success is the local profile updated; an unsent birth date is stored as the
        // BIRTHDATE_INVALID sentinel, which initProfil skips.
        GapiGOAccount.getInstance(activity).getProfile().setDateOfBirth(mbirthdate.length() > 0 ? cBirthDate.getTime() : GapiGOAccountProfile.BIRTHDATE_INVALID);
        GapiGOAccount.getInstance(activity).getProfile().setFirstName(firstName);
        GapiGOAccount.getInstance(activity).getProfile().setLastName(lastName);
        GapiGOAccount.getInstance(activity).getProfile().setUsername(username);
        GapiGOAccount.getInstance(activity).getProfile().setGender(sexValue);
        activity.initHeaderNavigationList();
    }

    private void updatePicture() {
        // Without a pending picture it reports a picture error; doInBackground submits this only
        // when bmpPicture is set.
        if (bmpPicture == null) {
            updatePictureError = true;
            return;
        }
        String publicToken = GapiGOAccount.getInstance(activity).getPublicToken();
        String privateToken = GapiGOAccount.getInstance(activity).getPrivateToken();
        bmpPicture = ImageUtils.getCroppedImage(bmpPicture);
        // After cropping, the picture is scaled to a fixed 200 by 200 with filtering before
        // upload.
        Bitmap bmpScaled = Bitmap.createScaledBitmap(bmpPicture, 200, 200, true);
        StringResponse rsp = CommonCore.setUserPicture(activity, bmpScaled, publicToken, privateToken);
        if (rsp.getError() != null) {
            updatePictureError = true;
            return;
        }
        // A second request fetches the URL the server now holds for the picture; the picture is
        // then downloaded and cached under that URL's last segment.
        rsp = CommonCore.getUserPicture(activity, publicToken, privateToken);
        if (rsp.getError() == null) {
            String pictureURL = rsp.getData();
            GapiGOAccount.getInstance(activity).getProfile().setURLPicture(pictureURL);
            if (pictureURL.length() > 0) {
                saveImage(pictureURL);
            }
            // The pending picture is freed and cleared only once the URL was fetched; after an
            // earlier failure it stays set, so the next update resends it.
            bmpPicture.recycle();
            bmpPicture = null;
        }
    }

    /**
     * Wraps updatePicture so it can be submitted to the executor in doInBackground.
     */
    public class UpdatePictureThread implements Runnable {
        @Override
        public void run() {
            updatePicture();

        }
    }

    /**
     * Wraps updateProfile so it can run beside the picture upload.
     */
    public class UpdateProfileThread implements Runnable {
        @Override
        public void run() {
            updateProfile();
        }
    }

    class UpdateUserProfileTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialogFragment progress;

        @Override
        protected void onPreExecute() {
            // Reset before each run so a failure from an earlier update does not change this run's
            // message.
            updateProfileError = false;
            updatePictureError = false;
            progress = new ProgressDialogFragment();
            progress.setCancelable(false);
            if (activity.getFragmentManager() != null) {
                try {
                    progress.show(activity.getFragmentManager(), "ProgressDialogFragment");
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            ExecutorService threadPool;
            // Pool size matches the number of jobs, two when a picture is pending and one
            // otherwise, so both uploads run at once.
            if (bmpPicture != null)
                threadPool = Executors.newFixedThreadPool(2);
            else
                threadPool = Executors.newFixedThreadPool(1);
            if (bmpPicture != null)
                threadPool.execute(new UpdatePictureThread());
            threadPool.execute(new UpdateProfileThread());
            // shutdown lets the queued jobs finish; the loop below spins until both have ended, so
            // onPostExecute reads final flag values.
            threadPool.shutdown();
            while (!threadPool.isTerminated()) {
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // dismissAllowingStateLoss lets the dialog close even after the activity has saved
                // its state.
                progress.dismissAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            SimpleDialogFragment simpleDialogFragment = new SimpleDialogFragment();
            Bundle data = new Bundle();
            data.putString("title", activity.getString(R.string.dialog_profil_title));
            // Only one message is shown: a profile error first, then a picture error, else the
            // confirmation.
            if (updateProfileError) {
                data.putString("message", activity.getString(R.string.dialog_profil_error_update));
            } else if (updatePictureError) {
                data.putString("message", activity.getString(R.string.dialog_profil_error_update_picture));
            } else {
                data.putString("message", activity.getString(R.string.dialog_profil_confirm_update));
            }
            simpleDialogFragment.setArguments(data);
            try {
                simpleDialogFragment.show(activity.getFragmentManager(), SimpleDialogFragment.TAG);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the profile into the views. initAddress geocodes synchronously in the background,
     * while initProfil and initPicture post their view changes through handler; the progress
     * dialog covers the background part.
     */
    class InitUserProfile extends AsyncTask<Void, Void, Void> {
        private ProgressDialogFragment progress;

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialogFragment();
            progress.setCancelable(false);
            if (activity.getFragmentManager() != null) {
                try {
                    progress.show(activity.getFragmentManager(), "ProgressDialogFragment");
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            initAddress();
            initProfil();
            // A pending, not yet uploaded picture is not overwritten with the stored one.
            if (bmpPicture == null)
                initPicture();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                progress.dismissAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }


    private void saveImage(String name) {
        URL url;
        Bitmap bitmap = null;
        try {
            // A timestamp query is added so the request is not answered from a cache with the old
            // image. Example: a URL ending in "/p/7.png" is requested with
            // "?time_stamp_for_clean_cache=" plus the current milliseconds, and saved as "7.png".
            url = new URL(name + "?time_stamp_for_clean_cache=" + System.currentTimeMillis());
            bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            if (bitmap != null) {
                String sFileName = name.substring(name.lastIndexOf('/') + 1, name.length());
                File root = activity.getExternalCacheDir();
                File directory = new File(root.getPath() + File.separator + "picture");
                directory.mkdir();
                File dest = new File(directory, sFileName);
                // Only after a successful decode is the cache directory emptied, temp.jpg
                // included, so only the newest picture remains; a failed download keeps the old
                // file.
                cleanPictureCacheDirectory();
                try {
                    FileOutputStream out = new FileOutputStream(dest);
                    // Written as PNG whatever the file extension; PNG is lossless, so the quality
                    // value has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    // The header is refreshed once the new file exists, so it can pick up the new
                    // picture.
                    activity.initHeaderNavigationList();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the files inside picture/ but keeps the directory itself.
     */
    public void cleanPictureCacheDirectory() {
        File root = activity.getExternalCacheDir();
        File directory = new File(root.getPath() + File.separator + "picture");
        if (directory.exists()) {
            File[] files = directory.listFiles();
            for (File file : files)
                file.delete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, keeps the current picture.
        if (resultCode == Activity.RESULT_OK) {

            // A bitmap in the "data" extra is taken first; if the result also carries a content
            // Uri, that image replaces it because it is assigned later.
            if (requestCode == PICK_IMAGE_ID && data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    if (extras.keySet().contains("data")) {
                        bmpPicture = (Bitmap) extras.get("data");
                        Bitmap bitmap = ImageUtils.getCroppedBitmap(bmpPicture, 360);
                        picture.setImageBitmap(bitmap);
                    }
                }
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    bmpPicture = ImageUtils.getBitmapFromUri(activity, selectedImage);
                    String path = ImageUtils.getRealPathFromURI(activity, selectedImage);
                    int orientation = 0;
                    // Orientation is only corrected when ImageUtils can resolve a file path for
                    // the Uri; otherwise the image is used as decoded.
                    if (path != null) {
                        orientation = ImageUtils.getOrientationFile(path);
                        bmpPicture = ImageUtils.restoreOrientationImage(bmpPicture, orientation);
                    }
                    Bitmap bitmap = ImageUtils.getCroppedBitmap(bmpPicture, 360);
                    picture.setImageBitmap(bitmap);
                }
            } else { // Default / snapshot selected
                // This branch runs when the request code differs or data is null, which the camera
                // may return when EXTRA_OUTPUT is set. It reads temp.jpg and uses it only if it
                // decodes.
                File root = activity.getExternalCacheDir();
                File directory = new File(root.getPath() + File.separator + "picture");
                File file = new File(directory.getPath() + File.separator + PICTURE_TEMP + ".jpg");
                Bitmap bitmap = ImageUtils.getBitmapFromUri(activity, Uri.fromFile(file));
                if (bitmap != null) {
                    bmpPicture = bitmap;
                    int orientation = ImageUtils.getOrientationFile(file.getAbsolutePath());
                    bmpPicture = ImageUtils.restoreOrientationImage(bmpPicture, orientation);
                    bitmap = ImageUtils.getCroppedBitmap(bmpPicture, 360);
                    picture.setImageBitmap(bitmap);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the pixel memory of a picture that was never uploaded.
        if (bmpPicture != null) {
            bmpPicture.recycle();
            bmpPicture = null;
        }
    }
}
