/*
 * Predicts an adult height from the parents' heights, the child's current height, or both, chosen
 * with three mode buttons. Which coefficients apply depends on whether rdgGender has radio0
 * checked. Each mode button writes the shared field function, shows or hides the parent and child
 * input rows, clears the result and swaps the introduction text. btnCalc reads function and the
 * gender group, checks that the needed inputs are filled, and writes the estimate rounded to a
 * whole number into etResult. Back, from the toolbar arrow or the Back key, closes the screen with
 * a slide-right transition.
 */
package org.vv.infantGrow;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

import org.vv.business.GDTBanner;
import org.vv.utils.DialogUtils;

public class BabyHeightActivity extends AppCompatActivity {

    Button btnFunction1;
    Button btnFunction2;
    Button btnFunction3;
    Button btnCalc;

    RadioGroup rdgGender;

    RelativeLayout llTitle;
    LinearLayout llButtons;
    LinearLayout llCommon;
    LinearLayout llParentHeight;
    LinearLayout llChildHeight;
    LinearLayout llResult;

    TextView tvAppTitle;
    TextView tvIntroduction;
    TextView tvCurrentName;
    TextView tvFatherHeight;   // 父亲身高的标签
    TextView tvMotherHeight;  // 母亲身高的标签
    TextView tvChildHeight;  // 孩子身高的标签
    TextView tvResult;  // 预测值的标签

    EditText etFatherHeight;
    EditText etMotherHeight;
    EditText etChildHeight;
    EditText etResult;

    /**
     * Read only when btnCalc is pressed, so the mode in effect is the last button tapped; any
     * value other than 1 to 3 makes the calculation do nothing.
     */
    int function = 1;  // 1按父母身高预测|2按孩子身高预测|3按父母和孩子身高预测

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_height);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_left);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        });

        btnFunction1 = findViewById(R.id.btn_function1);
        btnFunction2 = findViewById(R.id.btn_function2);
        btnFunction3 = findViewById(R.id.btn_function3);
        btnCalc = findViewById(R.id.btn_calc);
        rdgGender = findViewById(R.id.rdg_gender);

        etFatherHeight = findViewById(R.id.et_father_height);
        etMotherHeight = findViewById(R.id.et_mother_height);
        etChildHeight = findViewById(R.id.et_child_height);
        etResult = findViewById(R.id.et_result);

        llTitle = findViewById(R.id.ll_title);
        llButtons = findViewById(R.id.ll_buttons);
        llCommon = findViewById(R.id.ll_common);

        llParentHeight = findViewById(R.id.ll_parent_height);
        llChildHeight = findViewById(R.id.ll_child_height);
        llResult = findViewById(R.id.ll_result);

        tvAppTitle = findViewById(R.id.tv_app_title);
        tvIntroduction = findViewById(R.id.tv_introduction);
        tvCurrentName = findViewById(R.id.tv_current_name);
        tvFatherHeight = findViewById(R.id.tv_father_height);
        tvMotherHeight = findViewById(R.id.tv_mother_height);
        tvChildHeight = findViewById(R.id.tv_child_height);
        tvResult = findViewById(R.id.tv_result);

        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so the screen has to be started with an extras
        // bundle; its name string becomes the heading.
        String name = intent.getExtras().getString("name");
        tvAppTitle.setText(name);

        // Starts in mode 1, matching btnFunction1's handler except that tvCurrentName keeps its
        // layout text.
        llParentHeight.setVisibility(View.VISIBLE);
        llChildHeight.setVisibility(View.GONE);
        etResult.setText("");
        function = 1;
        tvIntroduction.setText(Html.fromHtml(getString(R.string.baby_height_intro_1)));

        // Each mode button clears etResult so a number computed in the previous mode is not left
        // beside the new inputs.
        btnFunction1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llParentHeight.setVisibility(View.VISIBLE);
                llChildHeight.setVisibility(View.GONE);
                etResult.setText("");
                function = 1;
                tvCurrentName.setText(getString(R.string.f0));
                tvIntroduction.setText(Html.fromHtml(getString(R.string.baby_height_intro_1)));
            }
        });

        btnFunction2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llParentHeight.setVisibility(View.GONE);
                llChildHeight.setVisibility(View.VISIBLE);
                etResult.setText("");
                function = 2;
                tvCurrentName.setText(getString(R.string.f1));
                tvIntroduction.setText(Html.fromHtml(getString(R.string.baby_height_intro_2)));
            }
        });

        btnFunction3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llParentHeight.setVisibility(View.VISIBLE);
                llChildHeight.setVisibility(View.VISIBLE);
                etResult.setText("");
                function = 3;
                tvCurrentName.setText(getString(R.string.f2));
                tvIntroduction.setText(Html.fromHtml(getString(R.string.baby_height_intro_3)));
            }
        });

        btnCalc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prints the checked id to standard output; -1 means no button is checked, which
                // falls into the else branch.
                System.out.println(rdgGender.getCheckedRadioButtonId());
                // Only radio0 selects the first coefficient set; any other button, or none, uses
                // the else branch.
                if (rdgGender.getCheckedRadioButtonId() == R.id.radio0) {
                    switch (function) {
                        case 1:
                            // 如果未填写数据，提示并返回
                            if ("".equals(etFatherHeight.getText().toString()) || "".equals(etMotherHeight.getText().toString())) {
                                DialogUtils.messageDialog(BabyHeightActivity.this,
                                        getString(R.string.tip), getString(R.string.tip0));
                                return;
                            }
                            double r0 = Double.parseDouble(etFatherHeight.getText().toString()) + Double.parseDouble(etMotherHeight.getText().toString());
                            // Mid-parent height times 1.08: father 175 and mother 160 give 335 / 2
                            // = 167.5, then about 180.9. The f literals widen to double (1.08f is
                            // about 1.0800000429), a difference %.0f rounding hides.
                            r0 = (r0 / 2.0) * 1.08f;
                            // %.0f rounds to the nearest whole number and drops the decimal point,
                            // so 180.9 is shown as 181.
                            etResult.setText(String.format("%.0f", r0));
                            break;
                        case 2:
                            // 如果未填写数据，提示并返回
                            if ("".equals(etChildHeight.getText().toString())) {
                                DialogUtils.messageDialog(BabyHeightActivity.this,
                                        getString(R.string.tip), getString(R.string.tip0));
                                return;
                            }
                            // Linear in the child's height: 100 gives 127 + 54.9 = 181.9, shown as
                            // 182. r0 reuses the variable declared in case 1, which compiles
                            // because all cases share one switch scope.
                            r0 = Double.parseDouble(etChildHeight.getText().toString()) * 1.27f + 54.9f;
                            etResult.setText(String.format("%.0f", r0));
                            break;
                        case 3:
                            // 如果未填写数据，提示并返回
                            if ("".equals(etFatherHeight.getText().toString())
                                    || "".equals(etMotherHeight.getText().toString())
                                    || etChildHeight.getText().toString() == null
                                    || "".equals(etChildHeight.getText().toString())) {
                                DialogUtils.messageDialog(BabyHeightActivity.this,
                                        getString(R.string.tip), getString(R.string.tip0));
                                return;
                            }
                            double r1 = Double.parseDouble(etFatherHeight.getText().toString());
                            double r2 = Double.parseDouble(etMotherHeight.getText().toString());
                            double r3 = Double.parseDouble(etChildHeight.getText().toString());
                            // Child weight 0.545, mid-parent weight 0.544, offset 37.69: child 100
                            // with parents 175 and 160 gives 54.5 + 91.12 + 37.69 = 183.31, shown
                            // as 183.
                            double r4 = r3 * 0.545f + (r1 + r2) / 2.0 * 0.544f + 37.69f;
                            etResult.setText(String.format("%.0f", r4));
                            break;
                        default:
                            break;
                    }
                } else {
                    // Unlike the radio0 branch, missing inputs here return without any message.
                    switch (function) {
                        case 1:
                            // 如果未填写数据，直接返回
                            if (TextUtils.isEmpty(etFatherHeight.getText()) || TextUtils.isEmpty(etMotherHeight.getText())) {
                                return;
                            }
                            // The father's height is scaled by 0.923 before averaging it with the
                            // mother's: 175 and 160 give (161.525 + 160) / 2 ≈ 160.76, shown as
                            // 161.
                            double r0 = 0.923f * Double.parseDouble(etFatherHeight.getText().toString()) +
                                    Double.parseDouble(etMotherHeight.getText().toString());
                            r0 = r0 / 2.0f;
                            etResult.setText(String.format("%.0f", r0));
                            break;
                        case 2:
                            // 如果未填写数据，直接返回
                            if (TextUtils.isEmpty(etChildHeight.getText())) {
                                return;
                            }
                            // A child height of 100 gives 129 + 42.3 = 171.3, shown as 171.
                            r0 = 1.29f * Double.parseDouble(etChildHeight.getText().toString()) + 42.3f;
                            etResult.setText(String.format("%.0f", r0));
                            break;
                        case 3:
                            // 如果未填写数据，直接返回
                            if (TextUtils.isEmpty(etFatherHeight.getText())
                                    || TextUtils.isEmpty(etMotherHeight.getText())
                                    || TextUtils.isEmpty(etChildHeight.getText())) {
                                return;
                            }
                            double r1 = Double.parseDouble(etFatherHeight.getText().toString());
                            double r2 = Double.parseDouble(etMotherHeight.getText().toString());
                            double r3 = Double.parseDouble(etChildHeight.getText().toString());
                            // Same weights as radio0's case 3 but with offset 25.63: child 100
                            // with parents 175 and 160 gives 54.5 + 91.12 + 25.63 = 171.25, shown
                            // as 171.
                            double r4 = r3 * 0.545f + (r1 + r2) / 2.0 * 0.544f + 25.63f;
                            etResult.setText(String.format("%.0f", r4));
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // 广点通横幅广告
        new GDTBanner(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same exit as the toolbar arrow; a repeat count of 0 means holding Back finishes the
        // screen only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
