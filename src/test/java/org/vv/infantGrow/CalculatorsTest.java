/*
 * Robolectric tests that drive the calculator screens through their views: BMI, blood type, height
 * forecast, diaper size and the black-and-white card pager. The helpers start an activity with a
 * "name" extra, type into fields and click. After each click they idle the main looper so that
 * posted work and dialogs settle before the assertions read the result views. Each test checks
 * exact result strings, so a change to wording, rounding or spacing in a screen must be matched
 * here.
 */
package org.vv.infantGrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

    /**
     * The "title" extra is what screens show as their title; setup() runs create, start and
     * resume, so the views are ready.
     */
    private static <T extends Activity> T start(Class<T> screen) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("name", "title");
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper runs whatever the click posted, so results and dialogs exist before
     * the next assertion.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bmiShowsValueBandAndChart() {
        BMIActivity a = start(BMIActivity.class);
        ImageView iv = a.findViewById(R.id.iv);
        String before = text(a, R.id.tv_result);
        type(a, R.id.et_weight, "60");
        click(a, R.id.btn_calc);
        // With the height still empty, the calculation leaves both the result text and the chart
        // image untouched.
        assertEquals(before, text(a, R.id.tv_result));
        assertNull(iv.getDrawable());

        type(a, R.id.et_height, "170");
        click(a, R.id.btn_calc);
        // 60 / 1.70² = 20.76…, shown with two decimals and its band; the chart bitmap is as wide
        // as the screen and a tenth as tall.
        assertEquals("20.76 正常", text(a, R.id.tv_result));
        Bitmap chart = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        int width = a.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, chart.getWidth());
        assertEquals(width / 10, chart.getHeight());
    }

    @Test
    public void bmiBandsAtTheirEdges() {
        BMIActivity a = start(BMIActivity.class);
        // A height of 100 cm makes the BMI equal the weight, so each pair of weights straddles a
        // band edge: 18.49/18.5, 22.9/22.91 and 24.9/24.91.
        String[][] cases = {{"18.49", "18.49 体重不足"}, {"18.5", "18.50 正常"}, {"22.9", "22.90 正常"},
                {"22.91", "22.91 超重"}, {"24.9", "24.90 超重"}, {"24.91", "24.91 肥胖"}, {"45", "45.00 肥胖"}};
        type(a, R.id.et_height, "100");
        for (String[] c : cases) {
            type(a, R.id.et_weight, c[0]);
            click(a, R.id.btn_calc);
            // Passing c[0] as the message names the weight that failed.
            assertEquals(c[0], c[1], text(a, R.id.tv_result));
        }
    }

    @Test
    public void bloodTypeShowsPossibleTypes() {
        BabyBloodTypeActivity a = start(BabyBloodTypeActivity.class);
        assertEquals("title", text(a, R.id.tv_app_title));
        ((Spinner) a.findViewById(R.id.spn_father_blood_type)).setSelection(3);
        ((Spinner) a.findViewById(R.id.spn_mather_blood_type)).setSelection(2);
        // Selection 3 is O and 2 is AB in the order listed below, a pair that allows only A or B.
        click(a, R.id.btn_calc);
        String r = text(a, R.id.tv_result);
        assertTrue(r, r.contains("宝宝有可能出现的血型是：A型 或 B型") && r.contains("不可能出现的血型是：O型 或 AB型"));
    }

    @Test
    public void bloodTypeRulesForEveryPair() {
        BabyBloodTypeActivity a = start(BabyBloodTypeActivity.class);
        // Expected wording differs between pairs, including spacing and the leading space in the
        // O/O case, so each string must match the screen's text exactly.
        String ab = "A型 、B型 及 AB型之一", o = "O型", aO = "A型 或 O型", bO = "B型 或 O型";
        // father, mother (0 A, 1 B, 2 AB, 3 O), possible, impossible (null: none)
        Object[][] cases = {
                {0, 0, aO, "B型 和 AB型"}, {1, 1, bO, "A型 和 AB型"}, {3, 3, " O型", ab},
                {0, 1, "A型、B型、AB型、O型", null}, {1, 0, "A型、B型、AB型、O型", null},
                {0, 3, aO, "B型 和 AB型"}, {3, 0, aO, "B型 和 AB型"},
                {1, 3, bO, "A型 和 AB型"}, {3, 1, bO, "A型 和 AB型"},
                {0, 2, ab, o}, {2, 0, ab, o}, {1, 2, ab, o}, {2, 1, ab, o},
                {3, 2, "A型 或 B型", "O型 或 AB型"}, {2, 3, "A型 或 B型", "O型 或 AB型"},
                {2, 2, ab, o}};
        for (Object[] c : cases) {
            ((Spinner) a.findViewById(R.id.spn_father_blood_type)).setSelection((int) c[0]);
            ((Spinner) a.findViewById(R.id.spn_mather_blood_type)).setSelection((int) c[1]);
            click(a, R.id.btn_calc);
            // Trimming drops surrounding whitespace so the impossible-types sentence can be
            // checked with endsWith.
            String r = text(a, R.id.tv_result).trim(), msg = c[0] + "/" + c[1] + ": " + r;
            assertTrue(msg, r.contains("宝宝有可能出现的血型是：" + c[2]));
            // Null marks A with B, where every type is possible, so no "不可能" sentence may appear
            // at all.
            if (c[3] == null) assertFalse(msg, r.contains("不可能"));
            else assertTrue(msg, r.endsWith("不可能出现的血型是：" + c[3]));
        }
    }

    @Test
    public void babyHeightForecastsForBothGenders() {
        // Each case picks a gender radio and a formula button, then types the same heights 175,
        // 160 and 80, and expects one whole number per formula.
        BabyHeightActivity a = start(BabyHeightActivity.class);
        int[][] cases = {{R.id.radio0, R.id.btn_function1, 181}, {R.id.radio0, R.id.btn_function2, 157},
                {R.id.radio0, R.id.btn_function3, 172}, {R.id.radio1, R.id.btn_function1, 161},
                {R.id.radio1, R.id.btn_function2, 145}, {R.id.radio1, R.id.btn_function3, 160}};
        for (int[] c : cases) {
            click(a, c[0]);
            click(a, c[1]);
            type(a, R.id.et_father_height, "175");
            type(a, R.id.et_mother_height, "160");
            type(a, R.id.et_child_height, "80");
            click(a, R.id.btn_calc);
            assertEquals(String.valueOf(c[2]), text(a, R.id.et_result));
        }
    }

    @Test
    public void babyHeightEmptyInputTipsOnlyForFirstGender() {
        // With every field empty, radio1 shows no dialog and leaves the result blank, while radio0
        // shows the tip0 dialog once for each formula.
        BabyHeightActivity a = start(BabyHeightActivity.class);
        int[] functions = {R.id.btn_function1, R.id.btn_function2, R.id.btn_function3};
        click(a, R.id.radio1);
        for (int f : functions) {
            click(a, f);
            click(a, R.id.btn_calc);
            // Robolectric clears shadow state between tests, so a null latest dialog means none
            // has been shown in this test.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals("", text(a, R.id.et_result));
        }
        click(a, R.id.radio0);
        AlertDialog previous = null;
        for (int f : functions) {
            click(a, f);
            click(a, R.id.btn_calc);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A latest dialog different from the previous one shows that each formula opened a new
            // dialog.
            assertNotSame(previous, dialog);
            assertTrue(dialog.isShowing());
            assertEquals(a.getString(R.string.tip0), shadowOf(dialog).getMessage().toString());
            assertEquals("", text(a, R.id.et_result));
            dialog.dismiss();
            previous = dialog;
        }
    }

    @Test
    public void diaperSizeForEveryWeightBand() {
        // Selecting from the last row to the first makes every step a real change of selection,
        // because row 0 is already selected at start, so the listener fires each time.
        BabyZNK a = start(BabyZNK.class);
        String[] sizes = {"NB初生号", "S小号", "M中号", "L大号", "XL加大号"};
        Spinner spinner = a.findViewById(R.id.spinner1);
        assertEquals(sizes.length, spinner.getCount());
        for (int i = sizes.length - 1; i >= 0; i--) {
            spinner.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            // The result repeats the selected weight row's text and then names the size.
            assertEquals(spinner.getItemAtPosition(i) + " 的宝宝适合使用 " + sizes[i] + "。", text(a, R.id.tv_result));
        }
    }

    @Test
    public void blackWhiteCardsShowEachCard() throws Exception {
        BlackWhiteActivity a = start(BlackWhiteActivity.class);
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Thirty pages, one for each drawable card0 to card29.
        assertEquals(30, pager.getAdapter().getCount());
        for (int i = 0; i < 30; i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            // The tag is the one FragmentPagerAdapter gives its pages: android:switcher:, the
            // pager id, and the position.
            BlackWhiteFragment page = (BlackWhiteFragment) a.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
            ImageView iv = page.requireView().findViewById(R.id.iv);
            assertNotNull(iv.getDrawable());
            // Reflection over R.drawable turns the index into its card's resource id, which is
            // compared with the id the shown drawable was created from.
            assertEquals(R.drawable.class.getField("card" + i).getInt(null),
                    shadowOf(iv.getDrawable()).getCreatedFromResId());
        }
        // A new activity is recreated to check that the pager and its fragments survive recreation
        // without throwing.
        Robolectric.buildActivity(BlackWhiteActivity.class).setup().recreate();
    }
}
