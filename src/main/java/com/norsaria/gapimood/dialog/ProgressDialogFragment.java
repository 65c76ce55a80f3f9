package com.norsaria.gapimood.dialog;

import com.norsaria.gapigologsscreens.dialog.LogScreensProgressDialogFragment;

/**
 * The modal progress dialog of the app screens: the log screens' one, under the name these screens
 * look it up by.
 */
public class ProgressDialogFragment extends LogScreensProgressDialogFragment {
}
