package com.norsaria.gapimood.mymood;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoaccount.gapimood.GapiGOAccountGapiMOOD;
import com.norsaria.gapigoaccount.profile.address.GapiGOAccountAddress;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.dialog.ProgressDialogFragment;
import com.norsaria.gapimood.dialog.SimpleDialogFragment;
import com.norsaria.gapimood.model.MoodPictureHolder;
import com.norsaria.gapimood.mymood.displaymood.DisplayMoodFragment;
import com.norsaria.gapimood.mymood.miniature.Miniature;
import com.norsaria.gapimood.sharemood.Share;
import com.norsaria.restgapigo.gapimood.GapiMood;
import com.norsaria.restgapigo.response.LongResponse;
import com.norsaria.utils.DateUtils;
import com.norsaria.utils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Home screen: the selected mood (chosen in ListMoodsFragment), a message and an optional
 * picture, previewed full screen by DisplayMoodFragment, posted with set_user_mood (and
 * set_user_mood_picture) and then shared on the channels chosen in the settings.
 */
public class MyMoodFragment extends Fragment {

	public static final String TAG = "MyMoodFragment";
	public static final int PICK_IMAGE_ID = 1000;
	/**
	 * The camera file is always "temp.jpg" in the mood cache directory, so each capture overwrites
	 * the last one.
	 */
	private static final String PICTURE_TEMP = "temp";

	/**
	 * The drawables and colours of the moods, indexed by the mood codes of GapiGOAccountGapiMOOD
	 * (0 joy ... 6 disgust), in the order of ListMoodsFragment.
	 */
	private static final int[] MOOD_DRAWABLES = { R.drawable.mood_joy, R.drawable.mood_surprise,
			R.drawable.mood_anger, R.drawable.mood_sadness, R.drawable.mood_contempt,
			R.drawable.mood_fright, R.drawable.mood_disgust };
	/**
	 * Must have the same length and order as MOOD_DRAWABLES, because getMood only checks the index
	 * against MOOD_DRAWABLES.
	 */
	private static final int[] MOOD_COLORS = { R.color.mood_joy_bg, R.color.mood_surprise_bg,
			R.color.mood_anger_bg, R.color.mood_sadness_bg, R.color.mood_contempt_bg,
			R.color.mood_fright_bg, R.color.mood_disgust_bg };

	/**
	 * Static, like the link: ShareActivity fills an instance that is never shown and MainActivity
	 * then builds a new one, so the picture must outlive the instance. Cleared at log-out.
	 */
	public static Bitmap bmpPicture = null;
	/**
	 * Never null: setShareLink turns null into "", and an empty link is not shown.
	 */
	private static String shareLink = "";

	private MainActivity activity = null;
	private View moodChoice;
	private ImageView gapi;
	private TextView moodTitle;
	private EditText message;
	private TextView link;
	private ImageView picture;
	private View preview;
	private View post;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_mood, container,
				false);

		// activity is set in onAttach, which runs before onCreateView.
		activity.resetStyleActionBar();

		moodChoice = view.findViewById(R.id.my_mood_choice);
		gapi = (ImageView) view.findViewById(R.id.my_mood_gapi);
		moodTitle = (TextView) view.findViewById(R.id.my_mood_title);
		message = (EditText) view.findViewById(R.id.my_mood_message);
		link = (TextView) view.findViewById(R.id.my_mood_link);
		picture = (ImageView) view.findViewById(R.id.my_mood_picture);
		preview = view.findViewById(R.id.my_mood_preview);
		post = view.findViewById(R.id.my_mood_post);

		// The mood comes back from ListMoodsFragment through the account, which pops the back
		// stack and so rebuilds this view.
		int mood = getMood();
		// getMood keeps the index within 0..6, so moods_titles must also hold one title per mood,
		// in the same order.
		gapi.setImageResource(MOOD_DRAWABLES[mood]);
		moodChoice.setBackgroundColor(getResources().getColor(MOOD_COLORS[mood]));
		moodTitle.setText(getResources().getStringArray(R.array.moods_titles)[mood]);
		moodTitle.setTypeface(activity.getOlivierTypeFace());

		message.setText(GapiGOAccount.getInstance(activity).getGapiMOOD().getSharedText());

		if (shareLink.length() > 0) {
			link.setText(shareLink);
			link.setVisibility(View.VISIBLE);
		}

		// Does nothing when no picture is kept; the picture view then keeps its layout image.
		showPicture();

		moodChoice.setOnClickListener(onClickListener);
		picture.setOnClickListener(onClickListener);
		preview.setOnClickListener(onClickListener);
		post.setOnClickListener(onClickListener);

		return view;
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

		// Navigation and the drawer are left alone when the activity was opened to share.
		if (!activity.isShareIntent()) {
			Configuration config = getResources().getConfiguration();
			activity.setHideNavigation(false);
			activity.updateDrawerStatus(config);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// The message is kept in the account, so it is found again after choosing a mood or a
		// picture.
		GapiGOAccount.getInstance(activity).getGapiMOOD()
				.setSharedText(message.getText().toString());
	}

	/**
	 * Keeps the picture shared from another app (or chosen here) for the next view of the screen.
	 */
	public static void setPicture(Bitmap picture) {
		bmpPicture = picture;
	}

	/**
	 * Keeps the link shared from another app; it goes with the image on every share channel.
	 */
	public static void setShareLink(String link) {
		shareLink = link == null ? "" : link;
	}

	/**
	 * The selected mood, or joy when the stored value is not a mood code.
	 */
	private int getMood() {
		int mood = GapiGOAccount.getInstance(activity).getGapiMOOD().getMoodSelected();
		// A stored value such as -1 or 7 falls back to the default, so the arrays are never
		// indexed out of range.
		return mood >= 0 && mood < MOOD_DRAWABLES.length ? mood
				: GapiGOAccountGapiMOOD.MOOD_SELECTED_DEFAULT_VALUE;
	}

	private void showPicture() {
		if (bmpPicture != null) {
			int size = getResources().getDimensionPixelSize(R.dimen.my_mood_miniature);
			float border = getResources().getDimension(R.dimen.my_mood_miniature_border);
			// Square miniature, size pixels on each side, with the border drawn on it.
			picture.setImageBitmap(Miniature.createMiniature(bmpPicture, size, size, border));
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		@TargetApi(Build.VERSION_CODES.KITKAT)
		public void onClick(View v) {
			if (v == moodChoice) {
				// ListMoodsFragment stores the choice and pops the whole back stack back here.
				activity.getFragmentManager().beginTransaction().addToBackStack(TAG)
						.replace(R.id.container_frame, new ListMoodsFragment(), "ListMoodsFragment")
						.commit();
			} else if (v == picture) {
				// Same chooser as the profile picture: gallery or documents, plus the camera
				// writing into the mood cache directory.
				Intent intent;
				// ACTION_OPEN_DOCUMENT only exists from API 19 (KitKat), so older systems use
				// ACTION_GET_CONTENT.
				if (Build.VERSION.SDK_INT < 19) {
					intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
				} else {
					intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
				}

				Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = getCameraFile();
				// The file is recreated empty before each capture, so a photo from an earlier
				// capture is not read back as the new one. On IOException the chooser still opens.
				try {
					if (file.exists())
						file.delete();
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// With EXTRA_OUTPUT the camera writes the full photo to this file.
				// onActivityResult finds it again through getCameraFile.
				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				Intent chooserIntent = Intent.createChooser(intent, activity.getString(R.string.dialog_select_picture_or_take_photo));
				// The camera is offered as an extra entry beside the gallery or documents choice.
				Parcelable[] intentArray = new Intent[]{captureIntent};
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
				startActivityForResult(chooserIntent, PICK_IMAGE_ID);
			} else if (v == preview) {
				// init must run before the preview builds its view.
				DisplayMoodFragment displayMoodFragment = new DisplayMoodFragment();
				displayMoodFragment.init(getMood(), message.getText().toString(), bmpPicture);
				activity.getFragmentManager().beginTransaction().addToBackStack(TAG)
						.replace(R.id.container_frame, displayMoodFragment, DisplayMoodFragment.TAG)
						.commit();
			} else if (v == post) {
				// Mood, message, picture and link are read now. Edits made while posting do not
				// change what is sent.
				new PostMoodTask(getMood(), message.getText().toString(), bmpPicture, shareLink)
						.execute();
			}
		}
	};

	private File getCameraFile() {
		File directory = new File(activity.getExternalCacheDir().getPath() + File.separator
				+ MainActivity.CACHE_DIRECTORY_MOOD);
		// The result of mkdir is ignored; the call does nothing when the directory already exists.
		directory.mkdir();
		return new File(directory.getPath() + File.separator + PICTURE_TEMP + ".jpg");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or another request code leaves the current picture unchanged.
		if (resultCode != Activity.RESULT_OK || requestCode != PICK_IMAGE_ID)
			return;

		Bitmap bitmap = null;
		String path = null;
		// The branches are checked in this order: a content Uri, then a thumbnail extra, then the
		// prepared camera file.
		if (data != null && data.getData() != null) {
			// A picture picked in the gallery or the documents.
			bitmap = ImageUtils.getBitmapFromUri(activity, data.getData());
			path = ImageUtils.getRealPathFromURI(activity, data.getData());
		} else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
			// Some camera apps only return a thumbnail.
			bitmap = (Bitmap) data.getExtras().get("data");
		} else {
			// The camera wrote its photo into the file prepared in onClick.
			File file = getCameraFile();
			bitmap = ImageUtils.getBitmapFromUri(activity, Uri.fromFile(file));
			path = file.getAbsolutePath();
		}

		if (bitmap != null) {
			// Only a picture with a known file path has its orientation restored; a thumbnail from
			// the extras is kept as it is.
			if (path != null)
				bitmap = ImageUtils.restoreOrientationImage(bitmap, ImageUtils.getOrientationFile(path));
			// Kept in the static field, so the picture outlives this view.
			setPicture(bitmap);
			showPicture();
		}
	}

	/**
	 * Posts the mood with set_user_mood (and its picture with set_user_mood_picture), then shares
	 * it. The mood date in minutes and the account identifier name the saved image
	 * "<id>-<minutes>.jpeg", as MoodPictureHolder and the history rows expect.
	 */
	class PostMoodTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialogFragment progress;
		private int gapiChoice;
		private String comment;
		private Bitmap moodPicture;
		private String moodLink;
		/**
		 * Stays -1 until the server returns an id; onPostExecute treats a negative id as a failed
		 * post.
		 */
		private long moodId = -1;
		/**
		 * Starts true, so a mood without a picture never shows the picture error.
		 */
		private boolean pictureSent = true;
		private long timeInMinutes;
		private long userId;

		PostMoodTask(int gapiChoice, String comment, Bitmap moodPicture, String moodLink) {
			this.gapiChoice = gapiChoice;
			this.comment = comment;
			this.moodPicture = moodPicture;
			this.moodLink = moodLink;
		}

		@Override
		protected void onPreExecute() {
			progress = new ProgressDialogFragment();
			// Not cancelable, so the user waits for the post to end.
			progress.setCancelable(false);
			try {
				// show() throws IllegalStateException once the activity has saved its state; the
				// post then goes on without the dialog.
				progress.show(activity.getFragmentManager(), "ProgressDialogFragment");
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			GapiGOAccount account = GapiGOAccount.getInstance(activity);
			GapiGOAccountAddress address = account.getProfile().getAddress();

			Date date = new Date();
			// Integer division drops seconds: 1,700,000,000,000 ms / 60,000 gives 28,333,333
			// minutes.
			timeInMinutes = date.getTime() / (1000 * 60);
			userId = account.getIdentifiant();

			// The chosen mood gets the full intensity, the others none.
			int[] intensities = new int[MOOD_DRAWABLES.length];
			// gapiChoice comes from getMood, so it is within 0..6. For example, choice 2 gives
			// {0,0,100,0,0,0,0}. The server takes the intensities in its own order, so each one is
			// read back by its mood constant.
			intensities[gapiChoice] = 100;

			// An unknown position (Float.MAX_VALUE) is out of range and sent empty.
			LongResponse response = GapiMood.setUserMood(activity, account.getPublicToken(),
					account.getPrivateToken(), gapiChoice, address.getLongitude(), address.getLatitude(),
					intensities[GapiGOAccountGapiMOOD.MOOD_JOY],
					intensities[GapiGOAccountGapiMOOD.MOOD_CONTEMPT],
					intensities[GapiGOAccountGapiMOOD.MOOD_DISGUST],
					intensities[GapiGOAccountGapiMOOD.MOOD_SADNESS],
					intensities[GapiGOAccountGapiMOOD.MOOD_ANGER],
					intensities[GapiGOAccountGapiMOOD.MOOD_FRIGHT],
					intensities[GapiGOAccountGapiMOOD.MOOD_SURPRISE],
					comment, DateUtils.convertDateToString(date, "yyyy-MM-dd HH:mm:ss"));

			// The picture is only sent once the mood has an id, because the saved image is named
			// after it.
			if (response.getError() == null) {
				moodId = response.getData();
				if (moodPicture != null)
					pictureSent = MoodPictureHolder.sendMoodPicture(activity, moodPicture, moodId, userId);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// The task can end after the activity saved its state, so the dismiss must not
				// require a live state.
				progress.dismissAllowingStateLoss();

				if (moodId < 0) {
					showError(R.string.my_mood_error_post);
					return;
				}
				// A failed picture upload does not stop sharing, because the mood itself is
				// already posted.
				if (!pictureSent)
					showError(R.string.my_mood_error_picture);

				GapiGOAccountGapiMOOD gapiMOOD = GapiGOAccount.getInstance(activity).getGapiMOOD();
				// The share uses the post's minutes and user id, so the shared image name matches
				// the saved one.
				Share.getInstance(activity).shareMood(gapiChoice, comment, moodPicture,
						gapiMOOD.isShareTwitter(), gapiMOOD.isShareFacebook(), gapiMOOD.isShareEmail(),
						gapiMOOD.isShareMMS(), moodLink, timeInMinutes, userId);

				Toast.makeText(activity, activity.getString(R.string.my_mood_posted), Toast.LENGTH_SHORT).show();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		private void showError(int messageId) {
			SimpleDialogFragment dialog = new SimpleDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putString("title", activity.getString(R.string.my_mood_title));
			bundle.putString("message", activity.getString(messageId));
			dialog.setArguments(bundle);
			dialog.show(activity.getFragmentManager(), SimpleDialogFragment.TAG);
		}
	}
}
