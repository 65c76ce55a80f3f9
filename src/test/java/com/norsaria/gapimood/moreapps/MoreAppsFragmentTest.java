/*
 * Robolectric tests of the more-apps screen fed by the replacement server's catalogue. The first
 * test checks the category list, the star icon on the drawer row, an app list, and the store
 * intent. The second test opens a category chosen in advance. waitForApps, names and titles read
 * the list views the fragment builds.
 */
package com.norsaria.gapimood.moreapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaria.gapimood.AppTestSupport;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.moreapps.model.Category;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsFragmentTest {

    @After
    public void tearDown() {
        AppTestSupport.resetProcess();
    }

    /**
     * Job 16: the server's catalogue is listed by category, a category lists its apps, an app
     * opens its store page, and the catalogue's new app puts the star on the drawer icon.
     */
    @Test
    public void catalogueLeadsToTheStorePageAndItsNewAppStarsTheDrawerIcon() {
        AppTestSupport.logIn();
        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_MORE_APPS);
        ListView categories = (ListView) activity.findViewById(R.id.more_apps_list);
        AppTestSupport.waitFor(() -> categories.getAdapter() != null);
        // The server's catalogue holds two categories in this order.
        assertEquals(List.of("Well-being", "Sport"), names(categories));

        // The premium row is hidden for this user, so the more-apps row is one higher.
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // The drawer icon changes to menu_more_apps_h once the catalogue reports a new app, so the
        // test polls for that drawable resource.
        AppTestSupport.waitFor(() -> shadowOf(((ImageView) drawer.getAdapter().getView(MainActivity.ITEM_MORE_APPS - 1, null, drawer)
                .findViewById(R.id.icon)).getDrawable()).getCreatedFromResId() == R.drawable.menu_more_apps_h);

        // Position 1 is "Sport", whose apps are listed next.
        categories.performItemClick(null, 1, 1);
        ListView apps = waitForApps(activity);
        assertEquals(List.of("Run Log - 3.4", "Heart Rate Log - 1.2"), titles(apps));
        apps.performItemClick(null, 0, 0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Opening the first app starts a view intent on that app's store page at the local server.
        assertEquals("http://localhost:8765/store/3", store.getDataString());
    }

    /**
     * The category asked for is opened directly; its number counts from 1.
     */
    @Test
    public void categoryToDisplayOpensThatCategory() {
        AppTestSupport.logIn();
        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_MY_MOOD);
        MoreAppsFragment moreApps = new MoreAppsFragment();
        // Counting from 1, this picks the first category, "Well-being".
        moreApps.setCategoryToDisplay(1);
        // Uses the "GapiMood" tag, the same one the other tests look up for the main screen's
        // fragment.
        activity.getFragmentManager().beginTransaction().replace(R.id.container_frame, moreApps, "GapiMood").commit();

        assertEquals(List.of("Mood Diary - 2.1", "Sleep Notes - 1.0"), titles(waitForApps(activity)));
    }

    private static ListView waitForApps(MainActivity activity) {
        // The apps list only exists once the category's fragment has built its view.
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.more_apps_applications_list) != null);
        return (ListView) activity.findViewById(R.id.more_apps_applications_list);
    }

    private static List<String> names(ListView categories) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            // The category adapter's items are Category objects.
            names.add(((Category) categories.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /** The titles the app rows show: name and version. */
    private static List<String> titles(ListView apps) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            // Builds each row's view to read the title it shows, as name and version.
            titles.add(((TextView) apps.getAdapter().getView(i, null, apps).findViewById(R.id.appTitle)).getText().toString());
        }
        return titles;
    }
}
