/*
 * Renders a mood history entry with a face icon and background picked from a mood type code, a
 * date line and a scrollable text bubble, but no picture button. Each constructor inflates the
 * mood_two layout into this view, looks up its children and installs a touch listener that
 * arbitrates scrolling between the bubble and its parent. init must then be called to fill the
 * icon, background, date and text. It can be called again to reuse the view for another entry.
 */
package com.norsaria.gapimood.history.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norsaria.gapimood.R;
import com.norsaria.gapimood.bubble.BubblePointer;

public class MoodTwo extends RelativeLayout {

    /**
     * Used for inflation and for loading drawables and the bubble padding dimension.
     */
    private Context context;

    private ScrollView moodScrollText;
    /**
     * Receives the background drawable that matches the mood type.
     */
    private RelativeLayout moodThreeContainer;
    private ImageView gapi;
    private TextView date;
    private TextView text;
    private BubblePointer pointer;

    public MoodTwo(Context context) {
        super(context);
        this.context = context;
        inflate();
    }

    public MoodTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate();
    }

    public MoodTwo(Context context, AttributeSet attrs, int defStyleAttr) {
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
        inflater.inflate(R.layout.mood_two, this, true);

        moodScrollText = (ScrollView) findViewById(R.id.mood_two_scroll_text);
        moodThreeContainer = (RelativeLayout) findViewById(R.id.mood_two_container);
        gapi = (ImageView) findViewById(R.id.mood_two_gapi);
        date = (TextView) findViewById(R.id.mood_two_date);
        text = (TextView) findViewById(R.id.mood_two_text);
        pointer = (BubblePointer) findViewById(R.id.mood_two_bubble_pointer);

        // The type string is handed to BubblePointer unchanged; MoodOne passes a different value.
        pointer.setType("top_left");

        // Lets long texts scroll inside the bubble instead of the outer container.
        moodScrollText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Assumes the ScrollView's first child is the TextView.
                TextView scrollText = (TextView) ((ScrollView) v).getChildAt(0);
                // Padding counts twice, once for each side of the bubble.
                float padding = context.getResources().getDimension(R.dimen.mood_bubble_padding) * 2;

                // Example: text 400 px, scroll view 250 px, padding 2 × 10 = 20 px; 400 > 230, so
                // the parent is told not to intercept. A 200 px text leaves the parent free to
                // scroll.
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
     * TargetApi only silences lint for setBackground; the runtime check below picks
     * setBackgroundDrawable on older devices.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void init(int type, String date, String text) {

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

            // Any type outside 0 to 6 gets the type 0 icon and background rather than an error.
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

        // Date and text are shown as given; the scroll check reads the text height at touch time,
        // so it follows whatever text was set last.
        this.date.setText(date);
        this.text.setText(text);
    }

}
