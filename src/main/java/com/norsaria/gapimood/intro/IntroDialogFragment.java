/*
 * A full-screen dialog whose own view is only an empty container; after the activity is created, a
 * new IntroFragment is placed into it through the child fragment manager, so the slider belongs to
 * this dialog.
 */
package com.norsaria.gapimood.intro;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsaria.gapimood.R;

/**
 * Full-screen dialog showing the intro slider (IntroFragment); the slider's close buttons dismiss
 * it through the tag "IntroDialogFragment".
 */
public class IntroDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_container, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replace removes any fragment the container already holds, such as one restored with
        // saved state, so only one slider is shown.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.dialog_fragment_container, new IntroFragment(), IntroFragment.TAG).commit();
    }
}
