/*
 * Reads a weight and a height from two text fields and, when the button is pressed, computes the
 * body mass index. It shows the value to two decimals with one of four fixed category labels. It
 * then calls genChart to paint a four-band scale with a marker at that value into the ImageView.
 * The toolbar arrow and the back key both finish the activity with the same slide-out animation.
 */
package org.vv.infantGrow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Objects;

import org.vv.business.GDTBanner;
import org.vv.business.PaintUtils;

public class BMIActivity extends AppCompatActivity {
    private final static String TAG = BMIActivity.class.getSimpleName();
    Button btnCalc;
    EditText etWeight;
    EditText etHeight;
    ImageView iv;
    TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmi);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_left);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        });

        btnCalc = findViewById(R.id.btn_calc);
        etWeight = findViewById(R.id.et_weight);
        etHeight = findViewById(R.id.et_height);
        iv = findViewById(R.id.iv);
        tvResult = findViewById(R.id.tv_result);
        btnCalc.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(etWeight.getText().toString())
                    && !TextUtils.isEmpty(etHeight.getText().toString())) {
                // Both fields must be non-empty before parsing. The height is divided by 100, so
                // it is entered in centimetres and squared in metres. Example: weight 60 and
                // height 170 give 60 / (1.7 * 1.7) ≈ 20.76.
                Float weight = Float.parseFloat(etWeight.getText().toString());
                Float height = Float.parseFloat(etHeight.getText().toString()) / 100;
                float bmi = weight / (height * height);
                // Thresholds are checked in ascending order, so each branch only needs its upper
                // bound. A BMI of 20.76 fails the first test and lands in the second branch.
                if (bmi < 18.5) {
                    tvResult.setText(MessageFormat.format("{0} {1}", String.format(Locale.getDefault(), "%.2f", bmi), "体重不足"));
                } else if (bmi <= 22.9) {
                    tvResult.setText(MessageFormat.format("{0} {1}", String.format(Locale.getDefault(), "%.2f", bmi), "正常"));
                } else if (bmi <= 24.9) {
                    tvResult.setText(MessageFormat.format("{0} {1}", String.format(Locale.getDefault(), "%.2f", bmi), "超重"));
                } else {
                    tvResult.setText(MessageFormat.format("{0} {1}", String.format(Locale.getDefault(), "%.2f", bmi), "肥胖"));
                }
                genChart(bmi);
            }
        });

        new GDTBanner(this);
    }

    /**
     * Builds a bitmap as wide as the screen and one tenth as tall, and draws the bands and marker
     * into it. A new bitmap replaces the previous one on every press.
     */
    private void genChart(float bmi) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = width/10;
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        c.drawColor(ContextCompat.getColor(this, R.color.gray));
        c.save();
        // Shifts the bands down 10 px. Because each band is height-20 tall, this leaves a 10 px
        // gray margin above and below.
        c.translate(0, 10);

        // The width is split into 16.5 units, one per BMI point starting at 13.5. The bands
        // therefore cover 13.5–18.5, 18.5–23, 23–25 and 25–30.
        float stepX = width/16.5f;

        Paint p = PaintUtils.createFillPaint(ContextCompat.getColor(this, R.color.blue));
        c.drawRect(new RectF(0f, 0f, 5*stepX, height-20), p);
        p.setColor(ContextCompat.getColor(this, R.color.green));
        c.drawRect(new RectF(5*stepX, 0f, 9.5f*stepX, height-20), p);
        p.setColor(ContextCompat.getColor(this, R.color.orange));
        c.drawRect(new RectF(9.5f*stepX, 0f, 11.5f*stepX, height-20), p);
        p.setColor(ContextCompat.getColor(this, R.color.red));
        c.drawRect(new RectF(11.5f*stepX, 0f, 16.5f*stepX, height-20), p);
        // Dropping the translation places the marker in plain bitmap coordinates.
        c.restore();

        // Clamping keeps the marker on the scale, pinning values below 13.5 to the left edge and
        // values above 30 to the right.
        bmi = bmi < 13.5 ? 13.5f : bmi;
        bmi = bmi > 30 ? 30f : bmi;
        Log.d(TAG, "" + bmi);

        Paint pStroke = PaintUtils.createStrokePaint(ContextCompat.getColor(this, R.color.white),
                getResources().getDimensionPixelOffset(R.dimen.dp2));
        // Example: on a 1080 px wide screen stepX ≈ 65.45, so a BMI of 20.76 puts the marker
        // centre near 475 px. The outline reaches 8 px to either side of that centre.
        float bmiX = (bmi - 13.5f) * stepX;
        c.drawRect(new RectF(bmiX - 8f, 2f, bmiX + 8f, height-2f), pStroke);

        iv.setImageBitmap(b);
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
