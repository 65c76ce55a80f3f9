/*
 * Shows one category's applications as a list and opens the tapped one's store address through a
 * view intent. The list travels in the fragment's arguments: newInstance stores it, onCreate reads
 * it back, and onCreateView builds the list only when it is not empty. The activity captured in
 * onAttach is used for the screen check, the orientation lock and the adapter.
 */
package com.norsaria.moreapps;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.norsaria.moreapps.adapter.ApplicationAdapter;
import com.norsaria.moreapps.model.Application;
import com.norsaria.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreAppsListApplicationFragment extends Fragment {

	/**
	 * Bundle key under which newInstance stores the application list and onCreate reads it back.
	 */
	private static final String EXTRA_MESSAGE = "competition_name"; //$NON-NLS-1$
	
	private List<Application> norsariaAppsList = new ArrayList<Application> ();
	
	private Activity activity;
	
	public MoreAppsListApplicationFragment () {
		norsariaAppsList = new ArrayList<Application>();
	}
	
   /**
   * Factory method to generate a new instance of the fragment
   * \param applications the applications to list in the new fragment
   * \return a new instance of the MoreAppsListApplicationFragment
   */
	public static final MoreAppsListApplicationFragment newInstance ( List<Application> applications) {
		MoreAppsListApplicationFragment fragment = new MoreAppsListApplicationFragment();
	  
	  Bundle bundle = new Bundle(1);
	  // The cast requires the caller to pass an ArrayList of Parcelable items; any other List type
	  // fails here with a ClassCastException.
	  bundle.putParcelableArrayList(EXTRA_MESSAGE, (ArrayList<? extends Parcelable>) applications);
	  fragment.setArguments(bundle);
	  return fragment;
	}
	  
   @Override
	 public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     // The arguments are read without a null check, so the fragment must be built through
	     // newInstance.
	     norsariaAppsList = getArguments().getParcelableArrayList(EXTRA_MESSAGE);
	 }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more_apps_applications_list, container, false);
		
   	// On non-tablet screens the host activity is locked to portrait.
   	if (!ScreenUtils.isScreenTablet(activity)) {
    		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
		
		// An empty list leaves the inflated layout with no adapter and no click listener.
		if (!norsariaAppsList.isEmpty()){
			initList(view);
		}
		
		return view;
	}

	private void initList(View view) {
	    final ListView appsListView = (ListView)view.findViewById(R.id.more_apps_applications_list);
	    ApplicationAdapter apps = new ApplicationAdapter(activity, norsariaAppsList);
	    
	    appsListView.setAdapter(apps);
	    
	    appsListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				Application application = (Application)appsListView.getItemAtPosition(position);
				String urlString = application.getStoreUrl();
				
				// Add "https://" if no scheme is present
		    	if (!urlString.startsWith("http://")  
		    			&& !urlString.startsWith("https://")) { //$NON-NLS-1$ //$NON-NLS-2$
		    		urlString = "https://" + urlString; //$NON-NLS-1$
		    	}
		    	
				// ACTION_VIEW with the parsed URL lets the system choose the app that opens it.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
				
				startActivity(intent);
			}
	    });
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    this.activity = activity;
	}
}
