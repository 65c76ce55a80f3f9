package com.norsaria.gapimood.dialog;

import com.norsaria.gapigologsscreens.dialog.LogScreensSexDialogFragment;

/**
 * The sex picker of the profile: the log screens' one. Its labels (R.array.log_screens_sex) are
 * those of R.array.sex, whose index 0 the profile maps to "M" and index 1 to "F".
 */
public class SexDialogFragment extends LogScreensSexDialogFragment {
}
