/*
 * Robolectric tests for the main screen. They check that it opens on the tools tab and that each
 * bottom tab puts in its own fragment. They also check that every tile of the tools grid starts an
 * activity whose "name" extra matches the tile's text, and that the started screen sets up without
 * throwing.
 */
package org.vv.infantGrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.vv.infantGrow.ui.dashboard.DashboardFragment;
import org.vv.infantGrow.ui.home.HomeFragment;
import org.vv.infantGrow.ui.notifications.NotificationsFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Idles the looper first because fragment transactions commit asynchronously, then returns the
     * fragment currently in the container.
     */
    private static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void startsOnToolsAndSwitchesTabs() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shown(activity) instanceof HomeFragment);
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);

        nav.setSelectedItemId(R.id.navigation_dashboard);
        Fragment dashboard = shown(activity);
        assertTrue(dashboard instanceof DashboardFragment);
        RecyclerView grid = dashboard.requireView().findViewById(R.id.recyclerView);
        // The early-education tab's grid holds six entries.
        assertEquals(6, grid.getAdapter().getItemCount());

        nav.setSelectedItemId(R.id.navigation_notifications);
        Fragment diary = shown(activity);
        assertTrue(diary instanceof NotificationsFragment);
        // Tapping the image on the diary tab starts the diary list screen.
        diary.requireView().findViewById(R.id.iv).performClick();
        assertEquals(DiaryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        nav.setSelectedItemId(R.id.navigation_home);
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void everyToolTileOpensItsScreen() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView grid = shown(activity).requireView().findViewById(R.id.recyclerView);
        // Measuring and laying out a very tall grid binds all 16 tiles at once, so every view
        // holder can be found by position without scrolling.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 100000);
        assertEquals(16, grid.getAdapter().getItemCount());
        for (int i = 0; i < 16; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The tile's text is read from the same holder and must equal the name extra its click
            // put into the intent.
            String title = ((android.widget.TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv)).getText().toString();
            assertEquals(title, intent.getStringExtra("name"));
            Class<?> screen = Class.forName(intent.getComponent().getClassName());
            // Building the started screen with the same intent checks that each screen can start
            // with that extra.
            Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
