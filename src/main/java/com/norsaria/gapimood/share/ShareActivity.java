/*
 * Takes an incoming share intent and passes its content to MyMoodFragment: an image stream is
 * decoded, rotated upright and set as the picture, and text is set as the share link. It then
 * finishes itself and starts MainActivity with the "share_intent" extra set to true. The fragment
 * here is never attached to this activity; only the setters are called on it. If decoding fails or
 * memory runs out, the error is printed and MainActivity still opens without a picture.
 */
package com.norsaria.gapimood.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager.LayoutParams;

import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.mymood.MyMoodFragment;
import com.norsaria.utils.ImageUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Receives shared images and text, hands them to the MyMood fragment
 * and opens the main activity
 */
public class ShareActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
				
		// Lifts the thread policy checks, so the content stream can be opened and decoded on the
		// main thread below without StrictMode flagging it.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); 
		
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		MyMoodFragment fragment = new MyMoodFragment();
		
		// Extract data send by the share intent
		if (getIntent() != null) {
			
			// 1. Image
			if(getIntent().getType().contains("image/")) {
				// The shared image arrives as a content Uri in EXTRA_STREAM; the orientation
				// lookup uses the same Uri.
				Uri imageUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
				try {
					InputStream stream = getContentResolver().openInputStream(imageUri);
		           
					BitmapFactory.Options options = new BitmapFactory.Options();
					
		            // Scale the bitmap by a factor of 2 (reduce memory usage)
		            options.inSampleSize = 2;
		            
		            try {
		            	fragment.setPicture(ImageUtils.restoreOrientationImage(BitmapFactory.decodeStream(stream, null, options), ImageUtils.getOrientation(this, imageUri)));					
					}
															
					catch (OutOfMemoryError e) {
						e.printStackTrace();	
					}
		            					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
						
			// 2. Text (Link)
			else if(getIntent().getType().contains("text/")) {
				fragment.setShareLink(getIntent().getStringExtra(Intent.EXTRA_TEXT));
			}
		}
		// finish() only marks the activity as finishing, so the lines after it still run and start
		// the main activity.
		finish();
		// Start the main activity
		Intent i = new Intent(ShareActivity.this, MainActivity.class);
		i.putExtra("share_intent", true);
		startActivity(i);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu
		getMenuInflater().inflate(R.menu.share, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
