/*
 * Shows a baby's age and the reference height, weight and head circumference for its month of
 * life, together with a health tip. The birthday is kept as text in the "BabyGrowth" shared
 * preferences under "birthday". onCreate loads it into the birthday field and the EditText, and
 * the date picker writes a new choice to both. On open, showDays prints the age if a birthday is
 * stored. The calc button recomputes the age, finds the data row whose id equals the whole months
 * since birth, and renders the values for the selected radio choice as HTML in tvResult.
 */
package org.vv.infantGrow;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.vv.business.BabyHeightWeightDataService;
import org.vv.business.GDTBanner;
import org.vv.utils.DialogUtils;

public class BabyHeightAndWeightTableActivity extends AppCompatActivity {


    /**
     * 宝宝年龄 Text
     */
    TextView tvChildDays;
    /**
     * 计算结果的 Text
     */
    TextView tvResult;
    /**
     * 性别
     */
    RadioGroup rdgGender;
    /**
     * 出生日期
     */
    EditText etBirthday;
    /**
     * Birthday as year-month-day text, empty when none has been saved; the calc button parses this
     * field, not the EditText text.
     */
    String birthday;
    /**
     * 标题
     */
    TextView tvAppTitle;
    /**
     * 计算按钮
     */
    Button btnCalc;
    /**
     * One formatter parses the stored birthday in three places: the calc button, the picker preset
     * and showDays.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    BabyHeightWeightDataService babyHeightWeightDataService = new BabyHeightWeightDataService();
    List<Map<String, String>> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.height_and_weight);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // The toolbar's own title is blanked; the screen title goes into tvAppTitle instead.
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_left);
        // The navigation click closes the screen with the same slide animation as the back key in
        // onKeyDown.
        toolbar.setNavigationOnClickListener((view) -> {
            finish();
            overridePendingTransition(R.anim.view_move_right_show,
                    R.anim.view_move_right_hide);
        });


        SharedPreferences sPrefs = getSharedPreferences("BabyGrowth", Context.MODE_PRIVATE);
        birthday = sPrefs.getString("birthday", "");


        tvResult = findViewById(R.id.tv_result);


        tvChildDays = findViewById(R.id.tv_child_days);

        btnCalc = findViewById(R.id.btn_calc);


        rdgGender = findViewById(R.id.rdg_gender);

        etBirthday = findViewById(R.id.et_birthday);
        etBirthday.setText(birthday);

        tvAppTitle = findViewById(R.id.tv_app_title);
        // The launching intent must carry extras with a "name" string, because getExtras() returns
        // null when there are none.
        String title = getIntent().getExtras().getString("name");
        tvAppTitle.setText(title);


        btnCalc.setOnClickListener((V) -> {

            // An empty birthday field opens the date picker through its click listener instead of
            // computing.
            if ("".equals(etBirthday.getText().toString())) {
                etBirthday.performClick();
                return;
            }

            //计算天数
            Date dateNow = new Date();
            Date dateBorn = null;
            try {
                // If the text fails to parse, a tip dialog is shown and nothing is computed.
                dateBorn = sdf.parse(birthday);
            } catch (ParseException e) {
                e.printStackTrace();
                DialogUtils.messageDialog(BabyHeightAndWeightTableActivity.this, getString(R.string.tip), getString(R.string.tip_date_format));
                return;
            }

            // 没出生，防呆 开始
            if (dateBorn.after(dateNow)) {
                DialogUtils.messageDialog(BabyHeightAndWeightTableActivity.this, getString(R.string.tip), getString(R.string.tip2));
                return;

            }
            // Dividing by the milliseconds in a day drops any fractional day, so days counts whole
            // days elapsed.
            int days = Math.round((dateNow.getTime() - dateBorn.getTime()) / (1000 * 3600 * 24)); // 1000*3600*24——一天的毫秒数
            // m is the total whole months since birth, taken as days over 30.41, and is the id
            // used to pick the data row; for example 400 days gives 13.15, so m = 13.
            double month = days / 30.41;
            int m = (int) month;
            int y, d;
            // Beyond 1095 days (3 × 365) a tip dialog is shown and no data is looked up.
            if (days > 1095) {
                //真就三岁了
                DialogUtils.messageDialog(BabyHeightAndWeightTableActivity.this, getString(R.string.tip), getString(R.string.tip3));
                return;

            }
            //防呆 结束

            y = 0;
            d = days;
            int monthOfYear = 0;
            // Splits days into years of 365 days, months of 30.41 days and leftover days. For 400
            // days, y = 1 and d = 35; since 35 > 30, monthOfYear = 1 and d = 35 − 30 = 5, shown as
            // 1 岁 1 月 5 天. A remainder of 30 days or fewer stays as days with 0 months.
            if (days >= 365) {
                y = days / 365;
                d = days - y * 365;
            }
            if (d > 30) {
                monthOfYear = (int) (d / 30.41);
                d = d - (int) (monthOfYear * 30.41);
            }


            String strDays = "宝宝现在  " + y + " 岁 " + monthOfYear + " 月 " + d + " 天";
            tvChildDays.setText(strDays);

            Map<String, String> model = new HashMap<>();
            // Each row maps "id" to a month number and holds the tip and two sets of measurements;
            // the first row whose id equals m is used. If no row matches, model stays the empty
            // map and every value read below is null. A missing or non-numeric id throws.
            list = babyHeightWeightDataService.getAll();
            for (Map<String, String> item : list) {
                if (Integer.parseInt(Objects.requireNonNull(item.get("id"))) == m) {
                    model = item;
                    break;
                }
            }
            String tips = model.get("tip");
            String babyHeight = model.get("bh");
            String babyWeight = model.get("bw");
            String headCircumference = model.get("bd");

            String growupHeight = model.get("gh");
            String growupWeight = model.get("gw");
            String growupHeadCircumference = model.get("gd");


            StringBuilder strBabyHeightWeight;
            // The radio0 choice shows the bh, bw and bd columns, and any other choice shows gh, gw
            // and gd. The values and the tip are pasted into the markup, so any tags they contain
            // are rendered too.
            if (rdgGender.getCheckedRadioButtonId() == R.id.radio0) {
                strBabyHeightWeight = new StringBuilder("<b>" +
                        "身高：" +
                        "</b>" +
                        babyHeight + " 厘米" +
                        "<br/><b>" +
                        "体重：" +
                        "</b>" +
                        babyWeight + " 公斤" +
                        "<br/><b>" +
                        "头围：" +
                        "</b>" +
                        headCircumference + " 厘米" +
                        "<br/><b>" +
                        "本阶段的健康贴士" +
                        "</b>" +
                        "<br/>" +
                        tips);

                tvResult.setText(Html.fromHtml(strBabyHeightWeight.toString()));
            } else {
                strBabyHeightWeight = new StringBuilder("<b>" +
                        "身高：" +
                        "</b>" +
                        growupHeight + " 厘米" +
                        "<br/><b>" +
                        "体重：" +
                        "</b>" +
                        growupWeight + " 公斤" +
                        "<br/><b>" +
                        "头围：" +
                        "</b>" +
                        growupHeadCircumference + " 厘米" +
                        "<br/><b>" +
                        "本阶段的健康贴士" +
                        "</b>" +
                        "<br/>" +
                        tips);
                tvResult.setText(Html.fromHtml(strBabyHeightWeight.toString()));
            }


        });

        // The picker opens on the saved birthday, re-read from preferences, or on today when none
        // is saved or it fails to parse.
        etBirthday.setOnClickListener((v) -> {
            Calendar calendar = Calendar.getInstance();
            SharedPreferences prefs = getSharedPreferences("BabyGrowth", Context.MODE_PRIVATE);
            birthday = prefs.getString("birthday", "");
            if (!"".equals(birthday)) {
                try {
                    calendar.setTime(Objects.requireNonNull(sdf.parse(birthday)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            DatePickerDialog datePickerDialog = new DatePickerDialog(BabyHeightAndWeightTableActivity.this,
                    (view, year, month, dayOfMonth) -> {
                        // The picker's month is zero-based, hence month + 1. The text is saved to
                        // preferences, to the field and to the EditText, so the calc button sees
                        // the new date.
                        birthday = year + "-" + (month + 1) + "-" + dayOfMonth;
                        SharedPreferences.Editor editor = getSharedPreferences("BabyGrowth", Context.MODE_PRIVATE).edit();
                        editor.putString("birthday", birthday);
                        editor.apply();
                        etBirthday.setText(birthday);
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();

        });

        // Runs after birthday is loaded and tvChildDays is bound, since it needs both.
        showDays();


        new GDTBanner(this);
    }

    /**
     * Prints the age on open using the same year, month and day split as the calc button. It does
     * nothing when no birthday is stored, when the birthday fails to parse or lies in the future,
     * or when the age is under 30 or over 1125 days. It never touches tvResult.
     */
    private void showDays() {
        if (birthday == null || "".equals(birthday)) {
            return;
        }
        Date dateNow = new Date();
        Date dateBorn;
        try {
            dateBorn = sdf.parse(birthday);
        } catch (ParseException ignored) {
           return;
        }

        if (dateBorn.after(dateNow)) {
            return;
        }
        int days = Math.round((dateNow.getTime() - dateBorn.getTime()) / (1000 * 3600 * 24)); // 1000*3600*24——一天的毫秒数
        if (days > 1125) {
            return;
        }
        if (days < 30) {
            return;
        }
        int y = 0, m = 0, d = days;

        if (days >= 365) {
            y = days / 365;
            d = days - y * 365;
        }
        if (d > 30) {
            m = (int) (d / 30.41);
            d = d - (int) (m * 30.41);
        }

        tvChildDays.setText(MessageFormat.format("宝宝现在  {0} 岁 {1} 月 {2} 天", y, m, d));

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) closes the screen with the slide animation
        // and consumes the event; held-key repeats and other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show,
                    R.anim.view_move_right_hide);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
