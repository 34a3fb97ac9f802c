/*
 * Suggests a diaper size from a weight range chosen in a spinner. The names array fills the
 * spinner, and values holds the matching advice at the same index. A selection writes
 * values[position] into tvResult. The screen also creates a banner and fills ad_container with a
 * native ad.
 */
package org.vv.infantGrow;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

import org.vv.business.GDTBanner;
import org.vv.business.GDTNativeExpress;

public class BabyZNK extends AppCompatActivity {

    Spinner spinner;
    /**
     * Must stay the same length and order as values, since the spinner position indexes both
     * arrays.
     */
    String[] names = {"0-5公斤", "5-8公斤", "7-11公斤", "10-14公斤", "14公斤以上"};
    String[] values = {"0-5公斤 的宝宝适合使用 NB初生号。",
            "5-8公斤 的宝宝适合使用 S小号。",
            "7-11公斤 的宝宝适合使用 M中号。",
            "10-14公斤 的宝宝适合使用 L大号。",
            "14公斤以上 的宝宝适合使用 XL加大号。"};
    TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_znk);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_left);
        toolbar.setNavigationOnClickListener((view) -> {
            finish();
            overridePendingTransition(R.anim.view_move_right_show,
                    R.anim.view_move_right_hide);
        });


        spinner = findViewById(R.id.spinner1);
        tvResult = findViewById(R.id.tv_result);
        // 为ArrayAdapter 指定布局
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The Spinner reports its initial selection to this listener after layout, so advice for
        // the first range shows without any user input.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tvResult.setText(values[position]);
            }

            // When nothing is selected, the last advice text is left in place.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        new GDTBanner(this);

        ViewGroup container = findViewById(R.id.ad_container);
        GDTNativeExpress gdtNativeExpress = new GDTNativeExpress();
        // The native ad is loaded into the ad_container view from this layout.
        gdtNativeExpress.refreshAd(this, container);
    }





    /**
     * These lifecycle overrides only call the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same back-key handling as the toolbar's navigation button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show,
                    R.anim.view_move_right_hide);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
