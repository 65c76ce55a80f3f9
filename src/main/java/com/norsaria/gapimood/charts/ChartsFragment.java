/*
 * A menu screen with two image buttons that open a spider chart or a bar chart in container_frame.
 * Both open only when PurchaseManager reports a premium user. Other users get an
 * InformationDialogFragment set to its charts page. Button images are set when the view is created
 * and cleared in onDestroy. onResume restores the activity's navigation and drawer state for this
 * screen.
 */
package com.norsaria.gapimood.charts;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.charts.barchart.BarChartFragment;
import com.norsaria.gapimood.charts.spiderchart.SpiderChartFragment;
import com.norsaria.gapimood.information.InformationDialogFragment;
import com.norsaria.gapimood.premium.model.PurchaseManager;

public class ChartsFragment extends Fragment {

	public final static String TAG = "ChartsFragment";
	
	private MainActivity activity;
	
	private ImageButton btnDiagram, btnLines;
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Premium status is checked on every click, so a purchase takes effect without
			// rebuilding this fragment.
			if (PurchaseManager.getInstance(activity).userIsPremium()) {
				if (view == btnDiagram) {
					// Adding the replacement to the back stack means Back returns to this chart
					// menu.
					activity.getFragmentManager().beginTransaction().addToBackStack("ChartsFragment")
							.replace(R.id.container_frame, new SpiderChartFragment(), "SpiderChartFragment")
							.commit();
				} else if (view == btnLines) {
					activity.getFragmentManager().beginTransaction().addToBackStack("ChartsFragment")
							.replace(R.id.container_frame, new BarChartFragment(), "BarChartFragment")
							.commit();
				}
			} else {
				InformationDialogFragment dialog = new InformationDialogFragment();
				// The tag lookup stops repeated taps from stacking several information dialogs. A
				// new instance is created each time but shown only when none is present.
				if (activity.getFragmentManager().findFragmentByTag("InformationDialogFragment") == null) {
					dialog.show(activity.getFragmentManager(), "InformationDialogFragment");
					dialog.selectPage(InformationDialogFragment.SELECT_CHARTS);
				}
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		View rootView = inflater.inflate(R.layout.fragment_charts, container, false);
		btnDiagram = (ImageButton) rootView.findViewById(R.id.chart_btn_diagram);
		btnLines = (ImageButton) rootView.findViewById(R.id.chart_btn_lines);
		btnDiagram.setOnClickListener(onClickListener);
		btnLines.setOnClickListener(onClickListener);
		init();
		return rootView;
	}
	
	private void init() {
		try {
			// Decoding these images can raise OutOfMemoryError. It is caught so the screen still
			// shows, without images.
			btnDiagram.setImageResource(R.drawable.btn_diagramme);
			btnLines.setImageResource(R.drawable.btn_courbes);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		Configuration config = getResources().getConfiguration();
		// On resume, navigation is unhidden and the drawer is updated from the current
		// configuration, since chart screens opened from here may have changed them.
		activity.setHideNavigation(false);
		activity.updateDrawerStatus(config);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the drawables drops the button references to the decoded images when the
		// fragment is destroyed.
		btnDiagram.setImageDrawable(null);
		btnLines.setImageDrawable(null);
	}
}
