/*
 * Shows a grid of titles split into four pages that four buttons switch between. Tapping an entry
 * opens BabyGrowthContentActivity with that entry's title and a numbered text file name. The
 * current field records which array the grid adapter holds, and the item click handler uses it to
 * pick both the title array and the file-number offset. The first page is shown on start.
 */
package org.vv.infantGrow;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

import org.vv.business.GDTBanner;

public class BabyGrowthActivity extends AppCompatActivity {
    GridView gvCatelog;
    /**
     * onCreate fills the first three arrays with month labels 1–12, 13–24 and 25–36. title3 holds
     * three fixed age ranges.
     */
    String[] title0 = new String[12];
    String[] title1 = new String[12];
    String[] title2 = new String[12];
    String[] title3 = new String[]{"（3-4岁）", "（4-5岁）", "（5-6岁）"};
    ArrayAdapter<String> adapter;
    Button btn2, btn3, btn4, btn5;
    /**
     * Index of the page on screen: 0–2 stand for title0–title2 and 3 for title3. It must change
     * with every setAdapter call, or taps will read from the wrong array.
     */
    int current = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_growth);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_left);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        });

        // Each loop writes month i into slot i minus the first month of its page, so each of the
        // three arrays gets exactly 12 entries.
        for (int i=1;i<=12;i++) {
            title0[i-1] = "第" + i + "个月";
        }
        for (int i=13;i<=24;i++) {
            title1[i-13] = "第" + i + "个月";
        }
        for (int i=25;i<=36;i++) {
            title2[i-25] = "第" + i + "个月";
        }
        btn2 = findViewById(R.id.btn_2);
        btn3 = findViewById(R.id.btn_3);
        btn4 = findViewById(R.id.btn_4);
        btn5 = findViewById(R.id.btn_5);
        gvCatelog = findViewById(R.id.gv_catelog);
        // Each button builds a fresh adapter over its own array and sets current to match.
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter = new ArrayAdapter<>(BabyGrowthActivity.this, R.layout.gv_text, title0);
                gvCatelog.setAdapter(adapter);
                current = 0;
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter = new ArrayAdapter<>(BabyGrowthActivity.this, R.layout.gv_text, title1);
                gvCatelog.setAdapter(adapter);
                current = 1;
            }
        });

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter = new ArrayAdapter<>(BabyGrowthActivity.this, R.layout.gv_text, title2);
                gvCatelog.setAdapter(adapter);
                current = 2;
            }
        });

        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter = new ArrayAdapter<>(BabyGrowthActivity.this, R.layout.gv_text, title3);
                gvCatelog.setAdapter(adapter);
                current = 3;
            }
        });

        gvCatelog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title = "";
                String fileName = "";
                // Offsets 0, 12, 24 and 36 number the files without a gap across pages: 1–12.txt,
                // 13–24.txt, 25–36.txt and 37–39.txt. Example: on page 1, position 4 gives the
                // title "第17个月" and the file "17.txt".
                switch (current) {
                    case 0:
                        title = title0[position];
                        fileName = (position + 1) + ".txt";
                        break;
                    case 1:
                        title = title1[position];
                        fileName = (position + 1 + 12) + ".txt";
                        break;
                    case 2:
                        title = title2[position];
                        fileName = (position + 1 + 24) + ".txt";
                        break;
                    case 3:
                        title = title3[position];
                        fileName = (position + 1 + 36) + ".txt";
                        break;
                }
                // The title and file name travel as the "title" and "file" string extras.
                Intent intent = new Intent(BabyGrowthActivity.this, BabyGrowthContentActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("file", fileName);
                startActivity(intent);
            }
        });
        // Shows the first page on start, which matches current = 0.
        adapter = new ArrayAdapter<>(this, R.layout.gv_text, title0);
        gvCatelog.setAdapter(adapter);
        current = 0;

        new GDTBanner(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; repeats from a held key go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
