/*
 * Fragment whose view is only the inflated container layout. It is not attached to the parent
 * during inflation and has no other logic.
 */
package com.norsaria.gapimood;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ContainerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_container, container, false);

        return view;
    }
}
