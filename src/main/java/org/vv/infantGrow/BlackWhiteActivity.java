/*
 * Pages through 30 images by swiping. onCreate builds the names card0 to card29 and hands them to
 * MyAdapter, which creates a BlackWhiteFragment for each page. Each fragment turns its name into a
 * drawable resource. The back key and the toolbar arrow both close the screen with the slide-right
 * animation.
 */
package org.vv.infantGrow;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BlackWhiteActivity extends AppCompatActivity {

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_white);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_left);
        toolbar.setNavigationOnClickListener((view) -> {
            finish();
            overridePendingTransition(R.anim.view_move_right_show,
                    R.anim.view_move_right_hide);
        });


        viewPager = findViewById(R.id.viewPager);
        // FragmentPagerAdapter keeps the page fragments it has created in the fragment manager, so
        // getItem runs only for a page not yet created.
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        List<String> imgNames = new ArrayList<>();
        // The names must match drawable resource names, because the fragment looks each one up by
        // name.
        for(int i = 0; i< 30;  i++) {
            imgNames.add("card" + i);
        }
        adapter.setImgNames(imgNames);
        viewPager.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity; the calls after it add the slide-out
        // animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.view_move_right_show,
                R.anim.view_move_right_hide);

    }

    class MyAdapter extends FragmentPagerAdapter {
        List<String> imgNames;

        void setImgNames(List<String> imgNames) {
            this.imgNames = imgNames;
        }

        MyAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }


        @Override
        public Fragment getItem(int position) {

            // 在Fragment中是采用setArguments的方法
            return BlackWhiteFragment.newInstance(imgNames.get(position));
        }

        @Override
        public int getCount() {
            // There are zero pages until setImgNames is called, so it runs before setAdapter for
            // the count to be known.
            return imgNames == null ? 0 : imgNames.size();
        }


    }
}
