// Stands in for the Android support library class android.support.v4.app.DialogFragment.
package android.support.v4.app;

/**
 * A dialog fragment. It is the framework one, which the rest of the app already uses with the
 * framework fragment manager.
 */
public class DialogFragment extends android.app.DialogFragment {
}
