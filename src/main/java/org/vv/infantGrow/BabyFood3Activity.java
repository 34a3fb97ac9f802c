/*
 * Shows the text for an age range chosen from a spinner of twelve ranges. Each selection loads the
 * classpath file whose name ends in the selected index and puts its contents into tvContent. The
 * first range is loaded at start-up, and a banner and a native express ad are also placed on the
 * screen.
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;

import org.vv.business.GDTBanner;
import org.vv.business.GDTNativeExpress;

public class BabyFood3Activity extends AppCompatActivity {
    Spinner spnTimeSlot;
    /**
     * The order matters: the index of each label is used as the number in its data file name.
     */
    String[] names = new String[]{"4个月", "5个月", "6个月", "7个月", "8个月", "9个月",
            "10个月", "11个月", "12个月", "1岁-1岁半", "1岁半-2岁", "2岁-3岁"};
    TextView tvContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_food_3);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_left);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        });
        tvContent = findViewById(R.id.tv_content);
        spnTimeSlot = findViewById(R.id.spn_time_slot);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnTimeSlot.setAdapter(adapter);
        spnTimeSlot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is passed straight through as the file index, so names[i]
                // pairs with baby_food_3_i.txt. Example: choosing "6个月" (position 2) loads
                // baby_food_3_2.txt.
                readTxt(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Fills the text area with the first range right away, so the screen is not blank before
        // any selection.
        readTxt(0);

        new GDTBanner(this);

        ViewGroup container = findViewById(R.id.ad_container);
        GDTNativeExpress gdtNativeExpress = new GDTNativeExpress();
        gdtNativeExpress.refreshAd(this, container);
    }

    /**
     * Reads the whole resource line by line as UTF-8 and appends a newline after every line, the
     * last one included.
     */
    private void readTxt(int position) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    BabyFood3Activity.class.getClassLoader().getResourceAsStream("org/vv/data/baby_food_3_" + position + ".txt"),
                    "utf-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        tvContent.setText(stringBuilder.toString());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
