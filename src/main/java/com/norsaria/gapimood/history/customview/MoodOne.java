/*
 * Renders one mood history entry: a face icon and background picked from a mood type code, a date
 * line, a scrollable text bubble and a camera button for the entry's picture. After construction,
 * init must be called; it fills the views, stores the mood id and picture URL, and decides whether
 * the camera button is shown. Tapping the camera builds a file name from the account identifier
 * and the displayed date in minutes. If that JPEG already exists it opens in an external viewer.
 * Otherwise an AsyncTask downloads it behind a progress dialog, registers it with the media store
 * and opens it, or shows an error dialog.
 */
package com.norsaria.gapimood.history.customview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.bubble.BubblePointer;
import com.norsaria.gapimood.dialog.ProgressDialogFragment;
import com.norsaria.gapimood.dialog.SimpleDialogFragment;
import com.norsaria.gapimood.model.MoodPictureHolder;
import com.norsaria.utils.DateUtils;

import java.io.File;
import java.text.ParseException;
import java.util.Date;

public class MoodOne extends RelativeLayout {

	/**
	 * Used for resources, inflation and starting activities, and cast to MainActivity and Activity
	 * for fragment managers, so the view must be built with a MainActivity context or the download
	 * dialogs throw ClassCastException.
	 */
	private Context context;

	private ScrollView moodScrollText;
	/**
	 * Receives the background drawable matching the mood type in init.
	 */
	private RelativeLayout moodThreeContainer;
	private ImageView gapi;
	private TextView date;
	private TextView text;
	private BubblePointer pointer;
	private ImageView camera;

	/**
	 * Set by init and read by the camera click handler; the handler is only attached in init, so
	 * both are filled before any click.
	 */
	private long moodId;
	private String url;

	/**
	 * Each call re-parses the date TextView (once for the file name, once for the task), so the
	 * lookup and the download both key the file on the same minute value.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String fileName = getPictureFileName();
			File file = getPictureFile(fileName);
			if (file.exists()) {
				openPictureInGalleryApp(file);
			} else {
				//Download mood picture and put it into Gapi Mood directory
				DownloadMoodPictureTask task = new DownloadMoodPictureTask(url, moodId, getTimeInMinutes());
				task.execute();
			}
		}
	};

	public MoodOne(Context context) {
		super(context);
		this.context = context;
		inflate();
	}

	public MoodOne(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflate();
	}

	public MoodOne(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		inflate();
	}

	/**
	 * Called from every constructor; attaching the layout to this view (third argument true) lets
	 * findViewById below search this view's own subtree.
	 */
	private void inflate() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mood_one, this, true);

		moodScrollText = (ScrollView) findViewById(R.id.mood_one_scroll_text);
		moodThreeContainer = (RelativeLayout) findViewById(R.id.mood_one_container);
		gapi = (ImageView) findViewById(R.id.mood_one_gapi);
		date = (TextView) findViewById(R.id.mood_one_date);
		text = (TextView) findViewById(R.id.mood_one_text);
		pointer = (BubblePointer) findViewById(R.id.mood_one_bubble_pointer);
		camera = (ImageView) findViewById(R.id.mood_one_camera);

		// The type string is passed to BubblePointer unchanged; MoodTwo passes a different value.
		pointer.setType("left_top");

		// Lets long texts scroll inside the bubble instead of the outer container.
		moodScrollText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Assumes the ScrollView's first child is the TextView.
				TextView scrollText = (TextView) ((ScrollView) v).getChildAt(0);
				// Padding counts twice, once for each side of the bubble.
				float padding = context.getResources().getDimension(R.dimen.mood_bubble_padding) * 2;

				// Example: text 500 px, scroll view 300 px, padding 2 × 16 = 32 px; 500 > 268, so
				// the parent is told not to intercept and the inner ScrollView scrolls; shorter
				// texts leave the parent in charge.
				if (scrollText.getHeight() > (v.getHeight() - padding)) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				// Returning false keeps the ScrollView's own touch handling running after this
				// check.
				return false;
			}
		});
	}

	/**
	 * Types 0 to 6 each choose an icon and a matching background; any other value falls back to
	 * the type 0 resources. TargetApi only silences lint for setBackground, and the runtime check
	 * picks setBackgroundDrawable on older devices.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void init(long moodId, int type, String date, String text, String pictureUrl) {

		// For API >= 4.1
		final int sdkVersion = Build.VERSION.SDK_INT;
		switch (type) {
		case 0:
			Bitmap joyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mood_joy_small);
			gapi.setImageBitmap(joyBitmap);
			if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN){
				moodThreeContainer.setBackground(context.getResources().getDrawable(R.drawable.mood_joy_bg));
			} else {
				moodThreeContainer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mood_joy_bg));
			}
			break;
		case 1:
			Bitmap surpriseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mood_surprise_small);
			gapi.setImageBitmap(surpriseBitmap);
			if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN){
				moodThreeContainer.setBackground(context.getResources().getDrawable(R.drawable.mood_surprise_bg));
			} else {
				moodThreeContainer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mood_surprise_bg));
			}

			break;
		case 2:
			Bitmap angerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mood_anger_small);
			gapi.setImageBitmap(angerBitmap);
			if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN){
				moodThreeContainer.setBackground(context.getResources().getDrawable(R.drawable.mood_anger_bg));
			} else {
				moodThreeContainer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mood_anger_bg));
			}

			break;
		case 3:
			Bitmap sadnessBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mood_sadness_small);
			gapi.setImageBitmap(sadnessBitmap);
			if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN){
				moodThreeContainer.setBackground(context.getResources().getDrawable(R.drawable.mood_sadness_bg));
			} else {
				moodThreeContainer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mood_sadness_bg));
			}
			break;
		case 4:
			Bitmap contemptBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mood_contempt_small);
			gapi.setImageBitmap(contemptBitmap);
			if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN){
				moodThreeContainer.setBackground(context.getResources().getDrawable(R.drawable.mood_contempt_bg));
			} else {
				moodThreeContainer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mood_contempt_bg));
			}
			break;
		case 5:
			Bitmap fearBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mood_fright_small);
			gapi.setImageBitmap(fearBitmap);
			if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN){
				moodThreeContainer.setBackground(context.getResources().getDrawable(R.drawable.mood_fright_bg));
			} else {
				moodThreeContainer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mood_fright_bg));
			}
			break;
		case 6:
			Bitmap disgustBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mood_disgust_small);
			gapi.setImageBitmap(disgustBitmap);
			if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN){
				moodThreeContainer.setBackground(context.getResources().getDrawable(R.drawable.mood_disgust_bg));
			} else {
				moodThreeContainer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mood_disgust_bg));
			}
			break;

		default:
			Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mood_joy_small);
			gapi.setImageBitmap(defaultBitmap);
			if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN){
				moodThreeContainer.setBackground(context.getResources().getDrawable(R.drawable.mood_joy_bg));
			} else {
				moodThreeContainer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mood_joy_bg));
			}
			break;
		}

		//Set the values of mood one
		this.date.setText(date);
		this.text.setText(text);
		this.moodId = moodId;
		this.url = pictureUrl;

		//Check if the picture of the mood is already saved or if there is a mood picture URL
		//If the URL is empty and the picture is not saved, I don't show the camera icon
		File file = getPictureFile(getPictureFileName());
		// pictureUrl must be non-null; an empty URL means the server has no picture, so the button
		// shows only if a local file was saved earlier.
		if (pictureUrl.length() > 0 || file.exists()) {
			//There is a mood picture
			//Show the button for opening the picture in android gallery app only for devices before M version
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
				camera.setVisibility(View.VISIBLE);
			} else {
				//For devices such as android M, I hide the button
				camera.setVisibility(View.GONE);
			}
			// The listener is attached even when the button is hidden on M and later, where it
			// simply receives no taps.
			camera.setOnClickListener(onClickListener);
		} else {
			//There is no mood picture
			camera.setVisibility(View.GONE);
		}
	}

	private void openPictureInGalleryApp(File file) {
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "image/*");
		context.startActivity(intent);
	}

	/**
	 * This Async task it will be used to download the mood picture from the server
	 */
	private class DownloadMoodPictureTask extends AsyncTask<Void, Void, Void> {

		private String url;
		private long moodId;
		private long timeInMinutes;
		/**
		 * Written on the background thread and read in onPostExecute; AsyncTask makes the write
		 * visible on the main thread.
		 */
		private boolean result = false;
		private ProgressDialogFragment progress;

		public DownloadMoodPictureTask(String url, long moodId, long timeInMinutes) {
			this.url = url;
			this.moodId = moodId;
			this.timeInMinutes = timeInMinutes;
		}

		@Override
		protected void onPreExecute() {
			// Non-cancelable so the user waits for the download; if showing fails with
			// IllegalStateException, the download still runs without a dialog.
			progress = new ProgressDialogFragment();
			progress.setCancelable(false);
			try {
				progress.show(((MainActivity) context).getFragmentManager(), "ProgressDialogFragment");
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Only the returned boolean is kept; the file's location is found again afterwards
			// from the displayed date.
			result = MoodPictureHolder.downloadMoodPicture(context, url, this.moodId,
					this.timeInMinutes);
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			try {
				// Allows dismissal even after the activity has saved its state, where plain
				// dismiss would throw.
				progress.dismissAllowingStateLoss();

				if (result) {
					//Download picture was well done then open the picture inside android gallery
					String fileName = getPictureFileName();
					File file = getPictureFile(fileName);
					// Even after a reported success, nothing happens unless the expected file is
					// actually present.
					if (file.exists()) {
						// Registers the file with an empty title before opening it; the returned
						// URI is not used.
						addToTouchActiveAlbum(context, "", file.getAbsolutePath());
						//Open the file in android gallery
						openPictureInGalleryApp(file);
					}
				} else {
					//Error when downloading the mood picture, show dialog to user
					SimpleDialogFragment dialog = new SimpleDialogFragment();
					Bundle bundle = new Bundle();
					bundle.putString("title", context.getString(R.string.dialog_history_title));
					bundle.putString("message",
							context.getString(R.string.dialog_history_error_get_mood_picture_from_the_server));
					dialog.setArguments(bundle);
					// Shown on the activity's fragment manager; an IllegalStateException here is
					// caught below and the dialog is skipped.
					dialog.show(((Activity) context).getFragmentManager(), SimpleDialogFragment.TAG);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses the displayed date with the pattern "dd MMMM yyyy HH:mm"; on a ParseException the
	 * current time is used instead. The result is epoch milliseconds divided by 60000 with integer
	 * truncation, so 90000 ms gives 1.
	 */
	private long getTimeInMinutes(){
		Date date = new Date();
		try {
			date = DateUtils.convertStringToDate(this.date.getText().toString(), "dd MMMM yyyy HH:mm");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime() / (1000 * 60);
	}

	private String getPictureFileName() {
		long time = getTimeInMinutes();
		// Produces "<identifiant>-<minutes>", so two entries of one account in the same minute
		// share a picture file.
		return GapiGOAccount.getInstance(context).getIdentifiant() + "-" + time;
	}

	private File getPictureFile(String fileName){
		// The picture lives under the public Pictures directory in a GapiMOOD subfolder; this
		// method does not create the folder or check that it exists.
		String filePath = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "GapiMOOD");
		File file = new File(filePath + "/" + fileName + ".jpeg");
		return file;
	}

	/**
	 * Builds a media store row for an existing JPEG and returns the inserted content URI, or null
	 * on IllegalArgumentException.
	 */
	public static Uri addToTouchActiveAlbum (Context context, String name, String filePath) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, name);
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		// The bucket id is the path's String hash, so each file path maps to a fixed id.
		values.put(MediaStore.Images.Media.BUCKET_ID, filePath.hashCode());
		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "GapiMOOD");
		values.put("mime_type", "image/jpeg");
		values.put(MediaStore.Images.Media.DESCRIPTION, "");

		values.put("_data", filePath);

		ContentResolver cr =context.getContentResolver();
		try {
			return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (IllegalArgumentException e) {
			// From Android 10 the media store refuses a given "_data" path; the picture is still
			// opened.
			e.printStackTrace();
			return null;
		}
	}

}
