package com.norsaria.gapimood.information;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsaria.gapimood.R;

/**
 * Full-screen dialog showing the premium information slider (InformationFragment); its buttons
 * dismiss it through the tag "InformationDialogFragment".
 */
public class InformationDialogFragment extends DialogFragment {

    /** Page of the slider that tells about the charts (info_message_1). */
    public static final int SELECT_CHARTS = 0;

    /**
     * One instance is kept for the dialog's lifetime, so selectPage reaches the same slider before
     * and after it is attached.
     */
    private InformationFragment informationFragment = new InformationFragment();

    /** Page asked for before the slider existed, -1 when none. */
    private int pageToSelect = -1;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Full-screen light theme without an action bar, so the slider fills the whole screen
        // instead of a floating window.
        return new Dialog(getActivity(), android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_container, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the container view exists. Replace leaves a single slider under its tag.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.dialog_fragment_container, informationFragment, InformationFragment.TAG).commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The slider is built by now: a page asked for earlier is shown.
        getChildFragmentManager().executePendingTransactions();
        // A negative value means no page is waiting. It is reset after use, so a later onStart
        // does not jump back to it.
        if (pageToSelect >= 0) {
            informationFragment.selectPage(pageToSelect);
            pageToSelect = -1;
        }
    }

    /**
     * Shows a page of the slider; called right after show(), the page is kept until the slider
     * exists.
     */
    public void selectPage(int page) {
        // The slider has a view only once it is built; until then the page waits for onStart.
        if (informationFragment.getView() != null) {
            informationFragment.selectPage(page);
        } else {
            pageToSelect = page;
        }
    }
}
