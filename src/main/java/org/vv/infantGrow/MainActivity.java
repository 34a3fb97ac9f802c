/*
 * Hosts three tab fragments under a bottom navigation bar and puts the selected tab's fragment
 * into the container each time a tab is chosen. Any item id other than the dashboard and
 * notifications tabs falls back to the home fragment.
 */
package org.vv.infantGrow;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.vv.infantGrow.ui.dashboard.DashboardFragment;
import org.vv.infantGrow.ui.home.HomeFragment;
import org.vv.infantGrow.ui.notifications.NotificationsFragment;

/**
 * The start: the tools, early education and diary tabs under a bottom navigation bar.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Each selection creates a new fragment, so a tab's view state is not kept across
        // switches; returning true marks the item as selected.
        navView.setOnNavigationItemSelectedListener(item -> {
            Fragment fragment;
            if (item.getItemId() == R.id.navigation_dashboard) {
                fragment = new DashboardFragment();
            } else if (item.getItemId() == R.id.navigation_notifications) {
                fragment = new NotificationsFragment();
            } else {
                fragment = new HomeFragment();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            return true;
        });
        // Home is selected from code only on a first start, which runs the listener; after
        // recreation the fragment manager restores the shown fragment itself.
        if (savedInstanceState == null) {
            navView.setSelectedItemId(R.id.navigation_home);
        }
    }
}
