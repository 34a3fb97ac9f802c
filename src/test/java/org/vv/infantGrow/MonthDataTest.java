/*
 * Robolectric tests for the screens that look up a table row by the baby's age in months. Each
 * test stores a birthday in the BabyGrowth preferences and opens a screen with a name extra. It
 * then taps calculate and reads the result, the age line and the current-month label, while the
 * forward and backward buttons move one month at a time. Birthdays are set relative to today using
 * the same 30.41-day month that the expected age text uses, so the tests hold on any run date.
 */
package org.vv.infantGrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MonthDataTest {

    static Activity open(Class<? extends Activity> c, LocalDate birthday) {
        // yyyy-M-d writes month and day without leading zeros.
        return open(c, birthday.format(DateTimeFormatter.ofPattern("yyyy-M-d")));
    }

    static Activity open(Class<? extends Activity> c, String b) {
        Context ctx = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the birthday is stored before the screen is created.
        ctx.getSharedPreferences("BabyGrowth", 0).edit().putString("birthday", b).commit();
        return Robolectric.buildActivity(c, new Intent(ctx, c).putExtra("name", "t")).setup().get();
    }

    /**
     * Goes back 30.41 days per month plus 15, landing mid-month so the month count is m; e.g. m =
     * 13 gives (int)(395.33 + 15) = 410 days.
     */
    static LocalDate month(int m) {
        return LocalDate.now().minusDays((int) (30.41 * m + 15));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Day count as the app takes it (now - birthday at midnight), so a DST hour only moves the day.
    static String age(LocalDate b, int y, int m) {
        long n = (System.currentTimeMillis() - b.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()) / 86400000L;
        // Leftover days after whole 365-day years and whole 30.41-day months; for month(13) with y
        // 1 and m 1 that is about 410 − 365 − 30 = 15.
        return "宝宝现在  " + y + " 岁 " + m + " 月 " + (n - 365 * y - (int) (30.41 * m)) + " 天";
    }

    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void heightWeightShowsBoyAndGirlRowOfTheMonth() {
        LocalDate b = month(13);
        Activity a = open(BabyHeightAndWeightTableActivity.class, b);
        // Calculate first shows the boy column of the month's row; radio1 then switches to the
        // girl column of the same row.
        click(a, R.id.btn_calc);
        String r = text(a, R.id.tv_result);
        assertTrue(r, r.contains("身高：76.9 厘米") && r.contains("体重：9.9 公斤") && r.contains("头围：46.3 厘米")
                && r.contains("宝宝学走路时家具尖角要加装防护角"));
        assertEquals(age(b, 1, 1), text(a, R.id.tv_child_days));
        click(a, R.id.radio1);
        click(a, R.id.btn_calc);
        r = text(a, R.id.tv_result);
        assertTrue(r, r.contains("身高：75.2 厘米") && r.contains("体重：9.2 公斤") && r.contains("头围：45.2 厘米"));
    }

    /**
     * Checks the month label and that the result contains the expected text for that month.
     */
    static void shows(Activity a, int month, String text) {
        assertEquals(month + " 个月的宝宝", text(a, R.id.tv_current_month));
        assertTrue(month + ": " + text, text(a, R.id.tv_result).contains(text));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void steppingScreensShowTheRowOfTheMonthAndStep() {
        // screen, month, age years and months, text of the month, of the next and of the one before
        Object[][] cases = {
                {VaccineActivity.class, 8, 0, 8, "麻腮风疫苗第1剂、乙脑减毒活疫苗第1剂", "A群流脑多糖疫苗第2剂", "本月无疫苗接种"},
                {FamilyFunActivity.class, 5, 0, 5, "照镜子", "躲猫猫", "抓握摇铃"},
                {SenseActivity.class, 14, 1, 2, "能认出熟悉的人和图画书上的常见物品", "能搭两三块积木", "能认出熟悉的人和图画书上的常见物品"}};
        // Each case opens at month m, steps forward once and back twice, and checks the label and
        // row text at m, m+1 and m−1; month 14 shows as 1 year 2 months.
        for (Object[] c : cases) {
            int m = (int) c[1];
            LocalDate b = month(m);
            Activity a = open((Class<? extends Activity>) c[0], b);
            click(a, R.id.btn_calc);
            assertEquals(age(b, (int) c[2], (int) c[3]), text(a, R.id.tv_child_days));
            shows(a, m, (String) c[4]);
            click(a, R.id.btn_forward);
            shows(a, m + 1, (String) c[5]);
            click(a, R.id.btn_backward);
            click(a, R.id.btn_backward);
            shows(a, m - 1, (String) c[6]);
        }
    }

    @Test
    public void emptyFutureOrUnreadableBirthdayIsRefused() {
        // A birthday ten days ahead must be refused; the three stepping screens share the same
        // messages for empty, future and slash-separated dates.
        LocalDate future = LocalDate.now().plusDays(10);
        for (Class<? extends Activity> c : List.of(VaccineActivity.class, FamilyFunActivity.class, SenseActivity.class)) {
            click(open(c, ""), R.id.btn_calc);
            assertEquals(c.getSimpleName(), "出生年月没有填写", message());
            click(open(c, future), R.id.btn_calc);
            assertEquals(c.getSimpleName(), "请不要玩穿越，您的宝宝出生年月在未来", message());
            click(open(c, "2024/5/6"), R.id.btn_calc);
            assertEquals(c.getSimpleName(), "日期格式不正确", message());
        }
        // The height table answers an empty birthday by opening a date picker instead of showing a
        // message.
        click(open(BabyHeightAndWeightTableActivity.class, ""), R.id.btn_calc);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        Activity a = open(BabyHeightAndWeightTableActivity.class, future);
        click(a, R.id.btn_calc);
        // A future date shows tip2 and leaves the result blank.
        assertEquals(a.getString(R.string.tip2), message());
        assertEquals("", text(a, R.id.tv_result));
        click(open(BabyHeightAndWeightTableActivity.class, "2024/5/6"), R.id.btn_calc);
        assertEquals("日期格式不正确", message());
    }

    @Test
    public void reachableMonthsStayInTableWithoutNull() {
        // Problems are collected instead of failing at the first one, so a single run reports
        // every month that is out of range or shows "null".
        List<String> bad = new ArrayList<>();
        // Months 0 to 36 on the height table must each find a row without "null" in the result.
        for (int m = 0; m <= 36; m++) {
            Activity a = open(BabyHeightAndWeightTableActivity.class, month(m));
            click(a, R.id.btn_calc);
            if (text(a, R.id.tv_result).contains("null")) bad.add("height " + m);
        }
        for (Class<? extends Activity> c : List.of(VaccineActivity.class, FamilyFunActivity.class, SenseActivity.class)) {
            // The family-fun table starts at month 1; the other tables start at 0.
            int low = c == FamilyFunActivity.class ? 1 : 0;
            // Starting at month 36, the walk goes forward until that button is disabled and then
            // back until disabled; starting at the lowest month, it only steps back, which is
            // expected to be disabled already.
            for (int start : new int[] {36, low}) {
                Activity a = open(c, month(start));
                click(a, R.id.btn_calc);
                for (int id : start == 36 ? new int[] {R.id.btn_forward, R.id.btn_backward} : new int[] {R.id.btn_backward}) {
                    while (a.findViewById(id).isEnabled()) {
                        try {
                            // A click that throws is recorded, and the loop still reads the label
                            // that is shown.
                            click(a, id);
                        } catch (RuntimeException e) {
                            bad.add(c.getSimpleName() + " " + e);
                        }
                        // The month number is the text before the first space of the label.
                        int m = Integer.parseInt(text(a, R.id.tv_current_month).split(" ")[0]);
                        if (m < low || m > 36 || text(a, R.id.tv_result).contains("null")) bad.add(c.getSimpleName() + " " + m);
                    }
                }
                // Every walk must end with the backward button disabled at the bottom of the
                // table.
                assertFalse(c.getSimpleName(), a.findViewById(R.id.btn_backward).isEnabled());
            }
        }
        assertTrue(bad.toString(), bad.isEmpty());
    }
}
