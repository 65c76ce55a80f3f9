/*
 * Renders the smallest mood history entry: only a face icon and background picked from a mood type
 * code, plus a date line. There is no text bubble and no picture button. Each constructor inflates
 * the mood_three layout into this view and looks up its child views. init must be called
 * afterwards to fill them, and it can be called again to reuse the view for another entry.
 */
package com.norsaria.gapimood.history.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsaria.gapimood.R;

public class MoodThree extends RelativeLayout {

    /**
     * Used only for inflation and for loading background drawables.
     */
    private Context context;

    /**
     * Receives the background drawable that matches the mood type.
     */
    private RelativeLayout moodThreeContainer;
    private ImageView gapi;
    private TextView date;

    public MoodThree(Context context) {
        super(context);
        this.context = context;
        inflate();
    }

    public MoodThree(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate();
    }

    public MoodThree(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate();
    }

    /**
     * Called from every constructor; attaching the layout to this view (third argument true) lets
     * findViewById search this view's own subtree.
     */
    private void inflate() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mood_three, this, true);

        moodThreeContainer = (RelativeLayout) findViewById(R.id.mood_three_container);
        gapi = (ImageView) findViewById(R.id.mood_three_gapi);
        date = (TextView) findViewById(R.id.mood_three_date);
    }

    /**
     * TargetApi only silences lint for setBackground; the runtime version check below picks
     * setBackgroundDrawable on older devices.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void init(int type, String date) {

        // For API >= 4.1
        final int sdkVersion = Build.VERSION.SDK_INT;
        // Types 0 to 6 each pick a small face bitmap and a matching background drawable.
        switch (type) {
            case 0:
                Bitmap joyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mood_joy_small);
                gapi.setImageBitmap(joyBitmap);
                // setBackground needs API 16, while older devices reach the deprecated
                // setBackgroundDrawable.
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

            // Any type outside 0 to 6, negative ones included, gets the type 0 icon and background
            // rather than an error.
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

        // The date string is shown as given; no parsing or formatting happens here.
        this.date.setText(date);
    }

}
