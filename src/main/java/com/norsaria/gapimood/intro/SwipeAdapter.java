/*
 * Supplies the four pages of the introduction pager, each inflated from its own layout. A switch
 * on the position applies a font from the app's assets to that page's texts and sets bubble
 * pointer types. On the last page it also wires a button that dismisses the "IntroDialogFragment"
 * dialog. As with the information adapter, the inflated view itself is the page key, added in
 * instantiateItem and removed in destroyItem. The fragment manager arrives separately through
 * setFragmentManager, after construction.
 */
package com.norsaria.gapimood.intro;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norsaria.gapimood.R;
import com.norsaria.gapimood.bubble.BubblePointer;

public class SwipeAdapter extends PagerAdapter {


    private Context context;
    /**
     * Null until setFragmentManager is called; the last page's button checks it before using it.
     */
    private FragmentManager fragmentManager;
    private LayoutInflater mInflater;

    /**
     * Layout per page position; the array length of 4 is the page count that getCount reports.
     */
    private static int[] mLayouts = new int[] {
            R.layout.intro_1,
            R.layout.intro_2,
            R.layout.intro_3,
            R.layout.intro_4

    };

    /**
     * Package-private, so only code in the intro package can create the adapter.
     */
    SwipeAdapter(Context context){
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setFragmentManager(FragmentManager fragmentManager){
        this.fragmentManager = fragmentManager;
    }

    /**
     * Removes the view that instantiateItem returned for this position.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Inflates the layout for the position without attaching it, customises it, then adds it to
     * the container and returns it as the page key.
     */
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflate a new layout from our resources
        ViewGroup view = (ViewGroup) mInflater.inflate(mLayouts[position],
                container, false);
        // The typeface is loaded from assets again for every page that gets created.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "TektonPro-BoldCond.ttf");

        // Each case looks up ids that belong to its own layout, so the case number must stay in
        // step with the order of mLayouts.
        switch (position) {
            case 0:
                TextView textView1 = (TextView)view.findViewById(R.id.intro_1_text);
                textView1.setTypeface(font);

                BubblePointer pointer = (BubblePointer)view.findViewById(R.id.intro_1_bubble_pointer);
                // Every page that has a bubble pointer gets the same "bottom" type.
                pointer.setType("bottom");

                break;
            case 1:
                TextView introMessage2View = (TextView)view.findViewById(R.id.intro_2_text);
                introMessage2View.setTypeface(font);

                BubblePointer introItem2BubblePointer = (BubblePointer)view.findViewById(R.id.intro_2_bubble_pointer);
                introItem2BubblePointer.setType("bottom");
                break;

            case 2:
                TextView introMessage3View = (TextView)view.findViewById(R.id.intro_3_text);
                introMessage3View.setTypeface(font);

                // Page 2 also lists the mood labels, and each one gets the same font as the main
                // text.
                TextView introMessage3MoodJoyText = (TextView)view.findViewById(R.id.intro_message_3_mood_joy_text);
                introMessage3MoodJoyText.setTypeface(font);

                TextView introMessage3MoodSadnessText = (TextView)view.findViewById(R.id.intro_message_3_mood_sadness_text);
                introMessage3MoodSadnessText.setTypeface(font);

                TextView introMessage3MoodDisgustText = (TextView)view.findViewById(R.id.intro_message_3_mood_disgust_text);
                introMessage3MoodDisgustText.setTypeface(font);

                TextView introMessage3MoodFrightText = (TextView)view.findViewById(R.id.intro_message_3_mood_fright_text);
                introMessage3MoodFrightText.setTypeface(font);

                TextView introMessage3MoodAngerText = (TextView)view.findViewById(R.id.intro_message_3_mood_anger_text);
                introMessage3MoodAngerText.setTypeface(font);

                TextView introMessage3MoodSurpriseText = (TextView)view.findViewById(R.id.intro_message_3_mood_surprise_text);
                introMessage3MoodSurpriseText.setTypeface(font);

                TextView introMessage3MoodDisrespectText = (TextView)view.findViewById(R.id.intro_message_3_mood_disgust_text);
                introMessage3MoodDisrespectText.setTypeface(font);

                TextView introMessage3MoodContemptText = (TextView)view.findViewById(R.id.intro_message_3_mood_contempt_text);
                introMessage3MoodContemptText.setTypeface(font);
                break;

            case 3:
                TextView introMessage4 = (TextView)view.findViewById(R.id.intro_4_text);
                introMessage4.setTypeface(font);

                BubblePointer introItem4BubblePointer = (BubblePointer)view.findViewById(R.id.intro_4_bubble_pointer);
                introItem4BubblePointer.setType("bottom");

                Button introItem4CloseBtn = (Button)view.findViewById(R.id.intro_4_close_button);
                // Only the fourth page has an in-page close button.
                introItem4CloseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is read at click time, so the button does nothing if no
                        // manager has been set yet.
                        if(fragmentManager!=null) {
                            ((DialogFragment)fragmentManager.findFragmentByTag("IntroDialogFragment")).dismiss();
                        }

                    }
                });

                break;
        }

        // Add the newly created View to the ViewPager
        container.addView(view);

        getItemPosition(view);
        // Return the View
        return view;
    }


    @Override
    public int getCount() {
        // The page count comes straight from the layout table, so adding a layout adds a page, but
        // a new position also needs its own case in instantiateItem.
        return mLayouts.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by reference, since instantiateItem returns the view itself.
        return view == object;
    }

}
