/*
 * Shows a fixed list of seven moods as square, colour-filled rows, and records the tapped row as
 * the user's mood choice. onAttach stores the host activity in a static field, so it must run
 * before onCreateView builds the adapter and fills the list. The mood list is also static and is
 * shared by the adapter, every fragment instance and initListItems. A tap saves the row position
 * as the chosen mood index, then pops the whole back stack.
 */
package com.norsaria.gapimood.mymood;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.ListFragment;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.mymood.model.SimpleMood;

import java.util.ArrayList;

public class ListMoodsFragment extends ListFragment {

	/**
	 * Static, so it is shared by every instance and read by the static CountryWrapper; it stays
	 * null until onAttach runs.
	 */
	private static MainActivity activity = null;
	private MoodAdapter adapter = null;
	/**
	 * Backs the adapter directly, so adding to or clearing this list changes what the list shows.
	 */
	private static ArrayList<SimpleMood> moods = new ArrayList<SimpleMood>();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_moods, container,
				false);

		activity.resetStyleActionBar();

		// The adapter must exist before initListItems, which clears the shared list through it.
		adapter = new MoodAdapter();

		initListItems();

		setListAdapter(adapter);

		return view;
	}

	private void initListItems() {
		// Clears the static list that backs the adapter; without this each new view would append
		// seven more moods to the ones already there.
		adapter.clear();

		// The titles array needs at least seven entries, or the indexes 0 to 6 below throw
		// ArrayIndexOutOfBoundsException.
		String[] moods_title = activity.getResources().getStringArray(
				R.array.moods_titles);
		SimpleMood joy = new SimpleMood(moods_title[0], R.drawable.mood_joy,
				activity.getResources().getColor(R.color.mood_joy_bg));
		SimpleMood surprise = new SimpleMood(moods_title[1],
				R.drawable.mood_surprise, activity.getResources().getColor(
						R.color.mood_surprise_bg));
		SimpleMood anger = new SimpleMood(moods_title[2],
				R.drawable.mood_anger, activity.getResources().getColor(
						R.color.mood_anger_bg));
		SimpleMood sadness = new SimpleMood(moods_title[3],
				R.drawable.mood_sadness, activity.getResources().getColor(
						R.color.mood_sadness_bg));
		SimpleMood contempt = new SimpleMood(moods_title[4],
				R.drawable.mood_contempt, activity.getResources().getColor(
						R.color.mood_contempt_bg));
		SimpleMood fright = new SimpleMood(moods_title[5],
				R.drawable.mood_fright, activity.getResources().getColor(
						R.color.mood_fright_bg));
		SimpleMood disgust = new SimpleMood(moods_title[6],
				R.drawable.mood_disgust, activity.getResources().getColor(
						R.color.mood_disgust_bg));

		// Add order sets list positions 0 to 6 (joy first, disgust last), and a clicked position
		// is saved as that index.
		moods.add(joy);
		moods.add(surprise);
		moods.add(anger);
		moods.add(sadness);
		moods.add(contempt);
		moods.add(fright);
		moods.add(disgust);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ListMoodsFragment.activity = (MainActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();

		Configuration config = getResources().getConfiguration();

		// Navigation and drawer state are changed only when the activity was not opened to share.
		if (!activity.isShareIntent()) {
			activity.setHideNavigation(false);
			activity.updateDrawerStatus(config);
		}
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
		// On enregistre le choix de l'humeur de l'utilisateur
		GapiGOAccount.getInstance(activity).getGapiMOOD()
				.setMoodSelected(position);

		// A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, returning to the
		// root screen.
		activity.getFragmentManager().popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	class MoodAdapter extends ArrayAdapter<SimpleMood> {
		MoodAdapter() {
			super(getActivity(), R.layout.list_moods_item,
					R.id.list_moods_title, ListMoodsFragment.moods);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CountryWrapper wrapper = null;

			// Inflates a row and creates its holder only when there is no recycled view; recycled
			// rows reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_moods_item, parent, false);
				wrapper = new CountryWrapper(convertView);

				convertView.setTag(wrapper);
			} else
				wrapper = (CountryWrapper) convertView.getTag();

			wrapper.populateFrom(getItem(position));

			return (convertView);
		}
	}

	static class CountryWrapper {
		private TextView title = null;
		private ImageView bg = null;
		private RelativeLayout bgColor = null;
		private View row = null;

		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
		CountryWrapper(View row) {
			this.row = row;

			title = (TextView) row.findViewById(R.id.list_moods_title);
			title.setTypeface(activity.getOlivierTypeFace());

			bg = (ImageView) row.findViewById(R.id.list_moods_mood);
			bgColor = (RelativeLayout) row
					.findViewById(R.id.list_moods_container);

			int width;

			Display display = activity.getWindowManager().getDefaultDisplay();
			// Display.getSize exists from API 13 (HONEYCOMB_MR2); older devices fall back to the
			// deprecated getWidth.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Point size = new Point();
				display.getSize(size);
				width = size.x;
			} else {
				width = display.getWidth();
			}

			// Makes the container a square as wide as the display, e.g. 1080 by 1080 on a display
			// 1080 pixels wide.
			bgColor.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		}

		TextView getTitle() {
			return title;
		}

		ImageView getBg() {
			return bg;
		}

		RelativeLayout getBgColor() {
			return bgColor;
		}

		void populateFrom(SimpleMood mood) {
			getTitle().setText(mood.getTitle());
			getBg().setImageResource(mood.getImg());
			getBgColor().setBackgroundColor(mood.getBgColor());
			// The mood colour is used for both the container background and the title text.
			getTitle().setTextColor(mood.getBgColor());
		}
	}
}
