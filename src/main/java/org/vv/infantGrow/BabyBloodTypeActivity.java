/*
 * Lets the user pick the father's and the mother's ABO blood type from two spinners that share one
 * four-entry adapter. On a button press, the chosen pair is matched against fixed cases, and the
 * matching prebuilt HTML text is shown with the child's possible and excluded types. The screen
 * title comes from the "name" string extra of the launching intent. The toolbar arrow and the back
 * key finish the activity with a slide animation.
 */
package org.vv.infantGrow;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

import org.vv.business.GDTBanner;

public class BabyBloodTypeActivity extends AppCompatActivity {
    Button btnCalc;
    Spinner spnFatherBloodType;
    Spinner spnMotherBloodType;
    TextView tvResult;
    /**
     * The click handler compares against these exact strings, so any edit here must also be made
     * in every comparison there.
     */
    String[] bloodTypes = new String[]{"A型", "B型", "AB型", "O型"};
    TextView tvAppTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blood_type);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_left);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        });

        tvResult = findViewById(R.id.tv_result);
        tvAppTitle = findViewById(R.id.tv_app_title);
        // getExtras() is used without a check, so this screen expects to be started with an intent
        // that carries extras.
        String name = getIntent().getExtras().getString("name");
        tvAppTitle.setText(name);
        spnFatherBloodType = findViewById(R.id.spn_father_blood_type);
        spnMotherBloodType = findViewById(R.id.spn_mather_blood_type);
        // One adapter serves both spinners, and each spinner keeps its own selection.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, bloodTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnFatherBloodType.setAdapter(adapter);
        spnMotherBloodType.setAdapter(adapter);
        btnCalc = findViewById(R.id.btn_calc);
        btnCalc.setOnClickListener(v -> {
            // The spinners hold only bloodTypes entries, so getSelectedItem returns one of the
            // four strings and the cast holds.
            String fatherBloodType = (String)spnFatherBloodType.getSelectedItem();
            String motherBloodType = (String)spnMotherBloodType.getSelectedItem();
            // Mixed pairs are tested in both orders, so the result does not depend on which parent
            // has which type. The nine branches cover all 16 combinations of the four types, so
            // result is always replaced before it is displayed.
            String result = "";
            if (fatherBloodType.equals("A型") && motherBloodType.equals("A型")) {
                result = "<b>测试结果：</b><p>宝宝有可能出现的血型是：A型 或 O型<p>不可能出现的血型是：B型 和 AB型";
            } else if (fatherBloodType.equals("B型") && motherBloodType.equals("B型")) {
                result = "<b>测试结果：</b><p>宝宝有可能出现的血型是：B型 或 O型<p>不可能出现的血型是：A型 和 AB型";
            } else if (fatherBloodType.equals("O型") && motherBloodType.equals("O型")) {
                result = "<b>测试结果：</b><p>宝宝有可能出现的血型是： O型<p>不可能出现的血型是：A型 、B型 及 AB型之一";
            } else if ((fatherBloodType.equals("A型") && motherBloodType.equals("B型"))
                    || (fatherBloodType.equals("B型") && motherBloodType.equals("A型"))) {
                result = "<b>测试结果：</b><p>宝宝有可能出现的血型是：A型、B型、AB型、O型";
            } else if ((fatherBloodType.equals("A型") && motherBloodType.equals("O型"))
                    || (fatherBloodType.equals("O型") && motherBloodType.equals("A型"))) {
                result = "<b>测试结果：</b><p>宝宝有可能出现的血型是：A型 或 O型<p>不可能出现的血型是：B型 和 AB型";
            } else if ((fatherBloodType.equals("B型") && motherBloodType.equals("O型"))
                    || (fatherBloodType.equals("O型") && motherBloodType.equals("B型"))) {
                result = "<b>测试结果：</b><p>宝宝有可能出现的血型是：B型 或 O型<p>不可能出现的血型是：A型 和 AB型";
            } else if ((fatherBloodType.equals("A型") && motherBloodType.equals("AB型"))
                    || (fatherBloodType.equals("AB型") && motherBloodType.equals("A型"))
                    || (fatherBloodType.equals("B型") && motherBloodType.equals("AB型"))
                    || (fatherBloodType.equals("AB型") && motherBloodType.equals("B型"))) {
                result = "<b>测试结果：</b><p>宝宝有可能出现的血型是：A型 、B型 及 AB型之一<p>不可能出现的血型是：O型";
            } else if ((fatherBloodType.equals("O型") && motherBloodType.equals("AB型"))
                    || (fatherBloodType.equals("AB型") && motherBloodType.equals("O型"))) {
                result = "<b>测试结果：</b><p>宝宝有可能出现的血型是：A型 或 B型<p>不可能出现的血型是：O型 或 AB型";
            } else if (fatherBloodType.equals("AB型") && motherBloodType.equals("AB型")) {
                result = "<b>测试结果：</b><p>宝宝有可能出现的血型是：A型 、B型 及 AB型之一<p>不可能出现的血型是：O型";
            }
            // Html.fromHtml renders the <b> heading in bold and turns each <p> into a paragraph
            // break.
            tvResult.setText(Html.fromHtml(result));
        });

        new GDTBanner(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event closes the screen; repeats from a held key fall through to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
