/*
 * Hosts two cost tabs in one container: the common-cost button swaps CommonCostFragment into
 * R.id.container and the once-cost button swaps OnceCostFragment, each with a slide animation and
 * its own background color on ll. Both fragments are built once in onCreate and reused on every
 * switch, and the common one is shown first, with no animation. Leaving by the toolbar arrow or
 * the back key finishes the activity with a rightward slide.
 */
package org.vv.infantGrow;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

import org.vv.business.GDTBanner;

public class CostActivity extends AppCompatActivity {
    Button btnCommonCost;
    Button btnOnceCost;

    LinearLayout ll;

    /**
     * Created in onCreate after the click listeners are attached; the listeners read these fields
     * only when clicked, so by then they are set.
     */
    CommonCostFragment commonCostFragment;
    OnceCostFragment onceCostFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost);
        
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if setSupportActionBar left no action bar; the empty title leaves
        // the toolbar without text.
        Objects.requireNonNull(getSupportActionBar()).setTitle("");

        toolbar.setNavigationIcon(R.drawable.ic_left);
        toolbar.setNavigationOnClickListener(view -> {
            finish();
            // Called right after finish so this rightward slide replaces the default exit
            // animation.
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        });

        btnCommonCost = findViewById(R.id.btn_common_cost);
        btnOnceCost = findViewById(R.id.btn_once_cost);
        ll = findViewById(R.id.ll);
        btnCommonCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // setCustomAnimations comes before replace, so the replace slides. The two tabs
                // use mirrored slide directions, so switching looks like moving left or right.
                ft.setCustomAnimations(R.anim.view_move_right_show, R.anim.view_move_right_hide, R.anim.view_move_left_show, R.anim.view_move_left_hide);
                ft.replace(R.id.container, commonCostFragment);
                ft.commit();
                // The background of ll follows the tab: bg_color here, light_yellow for the
                // once-cost tab.
                ll.setBackgroundColor(getResources().getColor(R.color.bg_color));
            }
        });
        btnOnceCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Same four animations as the common-cost tab with left and right swapped.
                ft.setCustomAnimations(R.anim.view_move_left_show, R.anim.view_move_left_hide, R.anim.view_move_right_show, R.anim.view_move_right_hide);
                ft.replace(R.id.container, onceCostFragment);
                ft.commit();
                ll.setBackgroundColor(getResources().getColor(R.color.light_yellow));
            }
        });
        commonCostFragment = new CommonCostFragment();
        onceCostFragment = new OnceCostFragment();

        //初始显示commonCostFragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // No custom animations are set on this transaction, so the first fragment appears without
        // sliding.
        ft.replace(R.id.container, commonCostFragment);
        ft.commit();

        new GDTBanner(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 在此Activity中按退回按钮时，直接返回到上一级
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first event of a held back key finishes the activity; repeated events
                // go to the default handling.
                if(event.getRepeatCount() == 0) {
                    finish();
                    overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
                    return true;
                } else
                    return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

}
