/*
 * Fetches the application catalogue in the background, groups it into categories and shows them as
 * a list; tapping a category, or naming one through setCategoryToDisplay, swaps in a
 * MoreAppsListApplicationFragment for it. ConnectAsyncTask's result reaches initList on the main
 * thread, where each "category" entry becomes a Category and each following "app" entry joins the
 * category parsed last, through the fields idOfCategory and isAdvanced that the map parsers set as
 * a side effect. The static hasStar helper fetches the catalogue separately and tells a listener
 * whether any application is marked advanced.
 */
package com.norsaria.moreapps;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.moreapps.adapter.CategoriesAdapter;
import com.norsaria.moreapps.model.Application;
import com.norsaria.moreapps.model.Category;
import com.norsaria.moreapps.utils.Utils;
import com.norsaria.restgapigo.commoncore.CommonCore;
import com.norsaria.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Fragment listing the application categories; selecting a category
 * opens the list of its applications.
 */
public class MoreAppsListFragment extends Fragment {

	/**
	 * Host activity from onAttach; supplies strings, resources, the fragment manager and the
	 * context for the account lookup.
	 */
	private Activity activity;

	private List<Category> norsariaCatList;
	private static final String TAG = "MoreAppsListFragment"; //$NON-NLS-1$
	private static final String APP = "app"; //$NON-NLS-1$
	private static final String CATEGORY = "category"; //$NON-NLS-1$
	private View view;
	private static final String END_INDEX = "!"; //$NON-NLS-1$
	/**
	 * Id of the most recently parsed category, set by getCategoryFromMap and read when an app
	 * entry follows.
	 */
	private int idOfCategory;
	/**
	 * True once an application of the current category has advanced equal to 1; reset to false
	 * when a new category starts.
	 */
	private boolean isAdvanced;
	private ProgressBar progressBar;
	/**
	 * Kept so a task still running from an earlier view creation can be cancelled.
	 */
	private ConnectAsyncTask connectAsyncTask;

	// Gestion du fragment
	private int categoryToDisplay = 0;
	private static final String DEFAULT_FRAME_CONTAINER_ID = "container_frame"; //$NON-NLS-1$
	/**
	 * Resource name, not a numeric id, of the container replaceFragment fills; it is resolved at
	 * each replacement.
	 */
	private String frameContainerId = DEFAULT_FRAME_CONTAINER_ID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.more_apps_list, container, false);

		// The instance is kept across configuration changes, so fields such as connectAsyncTask
		// and categoryToDisplay survive a rotation.
		setRetainInstance(true);  

		// A fresh list on each view creation, so a second initList run does not append the
		// categories twice.
		norsariaCatList = new ArrayList<Category>();

		progressBar = (ProgressBar) view.findViewById(R.id.progressBarMoreApps);

		if (!ScreenUtils.isScreenTablet(activity)) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// cancel(false) lets a running request finish, but a cancelled AsyncTask skips
		// onPostExecute, so only the newest task fills the list.
		if (connectAsyncTask != null) {
			connectAsyncTask.cancel(false);
		}
		connectAsyncTask = new ConnectAsyncTask();
		connectAsyncTask.execute();

		return view;
	}

	private void initList(List<Map<String, Map<String, String>>> moreApps) {
		String text1 = activity.getString(R.string.header_text_1);
		String text2 = activity.getString(R.string.header_text_2);

		TextView textView = (TextView) view.findViewById(R.id.headerTextView);
		textView.setText(text1 + " " + text2, TextView.BufferType.SPANNABLE); //$NON-NLS-1$

		// Colour the header from the start of the second text up to its "!"
		Spannable str = (Spannable) textView.getText();
		// Example: text1 "Hi" and text2 "More!" give "Hi More!", start 2 and end 2 + 1 + 4 = 7, so
		// the space and "More" at indices 2 to 6 are coloured and the "!" at 7 is not; a text2
		// without "!" gives end equal to start and an empty span.
		int start = 0 + text1.length();
		int end = start + 1 + text2.indexOf(END_INDEX);
		ForegroundColorSpan fcs = new ForegroundColorSpan(0xFF34B6F4);
		str.setSpan(fcs, start, end,	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		final ListView appsCatView = (ListView) view.findViewById(R.id.more_apps_list);

		// Entries are handled in iteration order, so each app entry must come after the category
		// entry it belongs to.
		for (Map<String, Map<String, String>> maps : moreApps) {
			Set<Entry<String, Map<String, String>>> entrySet = maps.entrySet();

			for (Entry<String, Map<String, String>> mapsApps : entrySet) {

				if (mapsApps.getKey().startsWith(CATEGORY)) {
					norsariaCatList.add(getCategoryFromMap(mapsApps.getValue())); 
					isAdvanced = false;
				}
				else if (mapsApps.getKey().startsWith(APP)) {
					Application app = getApplicationFromMap(mapsApps.getValue());
					// The app goes to the category at position idOfCategory - 1, so category ids
					// are expected to run from 1 in list order; a category with id 3 sits at index
					// 2.
					norsariaCatList.get(idOfCategory-1).setNorsariaApplication(app);
					// isAdvanced stays true until the next category starts, so one advanced
					// application is enough to star its category.
					if (isAdvanced) {
						norsariaCatList.get(idOfCategory-1).setHasStar(true);
					}
				}
			}
		}

		CategoriesAdapter catAdapter = new CategoriesAdapter(activity, norsariaCatList);
		appsCatView.setAdapter(catAdapter);

		appsCatView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// On remplace le fragment actuel 
				// par un fragment avec les items demandés
				Category item = (Category) appsCatView.getItemAtPosition(position);

				replaceFragment(item.getNorsariaAppsList());
			}

		});
		if (categoryToDisplay != 0) {
			// Si le paramètre a été renseigné, on ouvre directement
			// le panel des applications de la catégorie demandée
			if (norsariaCatList.size() >= categoryToDisplay)	{
				// categoryToDisplay is 1-based, so category n sits at position n-1.
				Category item = (Category) appsCatView.getItemAtPosition(categoryToDisplay - 1);
				replaceFragment(item.getNorsariaAppsList());
				categoryToDisplay = 0;
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	private void replaceFragment(List<Application> applications) {
		MoreAppsListApplicationFragment newFragment = MoreAppsListApplicationFragment.newInstance(applications);
		FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();

		// Replace whatever is in the fragment_container view with this fragment,
		// and add the transaction to the back stack
		transaction.addToBackStack(TAG);

		// La view contenant le fragment doit être passé dynamiquement
		final int view1ID = getResources().getIdentifier(frameContainerId, "id", activity.getPackageName()); //$NON-NLS-1$
		// Commit the transaction
		transaction.replace(view1ID, newFragment).commit();
	}


	private Application getApplicationFromMap(Map<String, String> map) {
		Application application = new Application();

		Set<Entry<String, String>> entrySet = map.entrySet();

		// Field ids come from Utils.fieldMap
		for (Entry<String, String> apps : entrySet) {
			// Each key is turned into a numeric field id through Utils.fieldMap; ids the switch
			// does not list are skipped.
			int idField = Utils.fieldMap.get(apps.getKey());
			switch (idField) {
			case 0:
				// Numeric fields go through Integer.parseInt, which throws NumberFormatException
				// on a non-numeric value.
				application.setId(Integer.parseInt(apps.getValue()));
				break;
			case 2:
				application.setPictoUrl(apps.getValue());
				break;
			case 4:
				application.setName(apps.getValue());
				break;
			case 5:
				application.setAdvanced(Integer.parseInt(apps.getValue()));
				if (application.getAdvanced() == 1){
					isAdvanced = true;
				}
				break;
			case 6:
				application.setStoreUrl(apps.getValue());
				break;
			case 7:
				application.setVersion(apps.getValue());
				break;
			}
		}
		return application;
	}

	private Category getCategoryFromMap(Map<String, String> map) {
		Category category = new Category();

		Set<Entry<String, String>> entrySet = map.entrySet();

		// Field ids come from Utils.fieldMap
		for (Entry<String, String> cats : entrySet) {
			int idField = Utils.fieldMap.get(cats.getKey());
			switch (idField) {
			case 0:
				category.setId(Integer.parseInt(cats.getValue()));
				idOfCategory = category.getId();
				break;
			case 1:
				category.setColorText(cats.getValue());
				break;
			case 3:
				category.setColorBackground(cats.getValue());
				break;
			case 4:
				category.setName(cats.getValue());
				break;
			case 2:
				category.setPictoUrl(cats.getValue());
				break;
			}
		}
		return category;
	}

	private class ConnectAsyncTask extends
	AsyncTask<Void, Void, List<Map<String, Map<String, String>>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Map<String, Map<String, String>>> doInBackground(
				Void... params) {

			// Runs off the main thread; both tokens come from the same account singleton and are
			// passed with the catalogue request.
			String publicToken = GapiGOAccount.getInstance(
					activity.getApplicationContext()).getPublicToken();
			String privateToken = GapiGOAccount.getInstance(
					activity.getApplicationContext()).getPrivateToken();

			List<Map<String, Map<String, String>>> moreAppsList = CommonCore
					.getMoreAppsList(activity, publicToken, privateToken)
					.getData();

			return moreAppsList;
		}

		@Override
		protected void onPostExecute(
				List<Map<String, Map<String, String>>> moreAppsList) {
			super.onPostExecute(moreAppsList);
			try {
				// The progress bar is hidden whether or not any data arrived.
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				// A null or empty result leaves the list without an adapter and the header text
				// unset.
				if (moreAppsList != null) {
					if (!moreAppsList.isEmpty()) {
						initList(moreAppsList);
					}
				}
			} catch (IllegalStateException e) {
				// An IllegalStateException while building the list is only printed.
				e.printStackTrace();
			}
		}
	}


	// Start : AsyncTask hasStar ---------------------------------------------------------
	public interface HasStarTaskListener {
		/**
		 * Called on the main thread with the result of the hasStar check.
		 */
		void hasStarTerminated(boolean result);
	}

	/**
	 * Static, so it holds no fragment reference; the activity passed in supplies the context for
	 * the request.
	 */
	private static class HasStarAsyncTask
	extends AsyncTask<Void, Void, Boolean> {

		private Activity activity;
		private HasStarTaskListener hasStarTaskListener;

		public HasStarAsyncTask(Activity activity, HasStarTaskListener hasStarTaskListener) {
			this.activity = activity;
			this.hasStarTaskListener = hasStarTaskListener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(
				Void... params) {

			boolean hasStar = false;

			String publicToken = GapiGOAccount.getInstance(
					activity.getApplicationContext()).getPublicToken();
			String privateToken = GapiGOAccount.getInstance(
					activity.getApplicationContext()).getPrivateToken();

			List<Map<String, Map<String, String>>> moreAppsList = CommonCore
					.getMoreAppsList(activity, publicToken, privateToken)
					.getData();

			for (Map<String, Map<String, String>> maps : moreAppsList) {
				Set<Entry<String, Map<String, String>>> entrySet = maps.entrySet();

				for (Entry<String, Map<String, String>> mapsApps : entrySet) {

					if (mapsApps.getKey().startsWith(APP)) {
						Set<Entry<String, String>> entrySet2 = mapsApps.getValue().entrySet();

						// An application whose "advanced" field (id 5) is "1" has a star
						for (Entry<String, String> entry : entrySet2) {
							// Returns at the first application whose advanced field, id 5, is "1";
							// only keys starting with "app" are examined.
							if (Utils.fieldMap.get(entry.getKey()) == 5
									&& entry.getValue()
									.equals("1")) {
								hasStar = true;
								return hasStar;
							}
						}
					}
				}
			}

			return hasStar;
		}

		@Override
		protected void onPostExecute(
				Boolean hasStar) {
			super.onPostExecute(hasStar);

			hasStarTaskListener.hasStarTerminated(hasStar);
		}
	}

	/**
	 * Runs the check without creating the fragment or its view.
	 */
	public static void hasStar(Activity activity,
			HasStarTaskListener hasStarTaskListener) {
		new HasStarAsyncTask(activity, hasStarTaskListener)
		.execute();
	}
	// End : AsyncTask hasStar -----------------------------------------------------------

	public String getFrameContainerId() {
		return frameContainerId;
	}

	public void setFrameContainerId(String frameContainerId) {
		this.frameContainerId = frameContainerId;
	}

	/**
	 * 1-based position of a category to open as soon as the list is built; 0 means none, and it
	 * must be set before the data arrives.
	 */
	public void setCategoryToDisplay(int categoryToDisplay) {
		this.categoryToDisplay = categoryToDisplay;
	}
}
