/*
 * Robolectric tests for the cost tables and the diary. The cost test fills price and month fields
 * on both cost tabs, totals them, and switches tabs back and forth to show that each fragment
 * keeps its entries. The diary tests write entries through the edit screen's date picker, emotion
 * list and save menu. They then check list order, editing, deletion, the pregnancy-day label and
 * the show-all screen. The last test instead seeds forty entries directly into the "diary"
 * preferences as JSON with content and emotion.
 */
package org.vv.infantGrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CostAndDiaryTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Row is an index into the fragment's parallel price and month field arrays.
     */
    private static void fill(CommonCostFragment tab, int row, String price, String months) {
        tab.etPrices[row].setText(price);
        tab.etMonths[row].setText(months);
    }

    @Test
    public void bothCostTabsTotalTheirRowsAndKeepTheirFields() {
        CostActivity activity = Robolectric.buildActivity(CostActivity.class).setup().get();
        idle();
        CommonCostFragment common = activity.commonCostFragment;
        fill(common, 0, "3000", "12");
        fill(common, 3, "300", "");
        fill(common, 21, "20", "6");
        common.btnCalc.performClick();
        // Each row total is price times months: 3000×12 = 36000, an empty month count gives 0, and
        // 20×6 = 120; the overall total is their sum, 36120.
        assertEquals("36000", common.etTotalPrices[0].getText().toString());
        assertEquals("0", common.etTotalPrices[3].getText().toString());
        assertEquals("120", common.etTotalPrices[21].getText().toString());
        assertEquals("36120", common.etAll.getText().toString());

        activity.btnOnceCost.performClick();
        idle();
        OnceCostFragment once = activity.onceCostFragment;
        // Only the selected tab's fragment is attached; the other is removed but kept by the
        // activity.
        assertTrue(once.isAdded() && !common.isAdded());
        fill(once, 0, "1500", "1");
        fill(once, 1, "800", "2");
        once.btnCalc.performClick();
        assertEquals("1600", once.etTotalPrices[1].getText().toString());
        // The one-off tab totals 1500×1 + 800×2 = 3100.
        assertEquals("3100", once.etAll.getText().toString());

        // Switching back must not reset anything: the same fragment objects still hold their typed
        // prices and computed totals.
        activity.btnCommonCost.performClick();
        idle();
        assertEquals("3000", common.etPrices[0].getText().toString());
        assertEquals("36120", common.etAll.getText().toString());
        activity.btnOnceCost.performClick();
        idle();
        assertEquals("800", once.etPrices[1].getText().toString());
        assertEquals("3100", once.etAll.getText().toString());
    }

    /**
     * Saves one entry through the edit screen. It sets the date in the picker, with the month
     * reduced by one because the picker's months start at zero. It then chooses an emotion by list
     * position, types the text, taps save and expects the saved toast.
     */
    private static void write(String date, int emotion, String content) {
        DiaryEditActivity edit = Robolectric.buildActivity(DiaryEditActivity.class).setup().get();
        edit.tvDate.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = date.split("-");
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The chosen date is shown as yyyy-MM-dd, the same form as the input string.
        assertEquals(date, edit.tvDate.getText().toString());
        edit.tvEmotion.performClick();
        AlertDialog emotions = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(emotions).clickOnItem(emotion);
        edit.et.setText(content);
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals("记录已保存", ShadowToast.getTextOfLatestToast());
        edit.finish();
    }

    @Test
    public void diaryAddsListsNewestFirstEditsDeletesAndShowsAll() throws Exception {
        ActivityController<DiaryActivity> controller = Robolectric.buildActivity(DiaryActivity.class).setup();
        DiaryActivity diary = controller.get();
        shadowOf(diary).clickMenuItem(R.id.action_add);
        // The add menu only starts the edit screen; the entries themselves are saved by separate
        // edit activities in write.
        assertEquals(DiaryEditActivity.class.getName(), shadowOf(diary).getNextStartedActivity().getComponent().getClassName());
        write("2024-03-05", 1, "第一次翻身");
        write("2024-05-20", 6, "会坐了");
        // Dates are written out of order, so the list has to sort them itself.
        write("2024-04-01", 0, "打疫苗");

        // Pausing and resuming reloads the list, which must come back newest date first.
        controller.pause().resume();
        ListView lv = diary.lv;
        assertEquals(3, lv.getAdapter().getCount());
        String[] expected = {"2024-05-20", "2024-04-01", "2024-03-05"};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], ((org.vv.vo.Diary) lv.getAdapter().getItem(i)).getDate());
        }
        org.vv.vo.Diary first = (org.vv.vo.Diary) lv.getAdapter().getItem(0);
        // Emotion position 6 was saved as 快乐.
        assertEquals("快乐", first.getEmotion());
        assertEquals("会坐了", first.getContent());

        // Clicking position 1 (2024-04-01) opens the edit screen for that entry; pausing that
        // screen stores the changed text without using the save menu.
        lv.performItemClick(null, 1, 1);
        Intent open = shadowOf(diary).getNextStartedActivity();
        ActivityController<DiaryEditActivity> editing = Robolectric.buildActivity(DiaryEditActivity.class, open).setup();
        assertEquals("打疫苗", editing.get().et.getText().toString());
        editing.get().et.setText("打了百白破疫苗");
        editing.pause();
        controller.pause().resume();

        // A long press on position 2 (2024-03-05) asks for confirmation, and the positive button
        // deletes that entry.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, lv.getAdapter().getCount());

        File myDb = new File(diary.getFilesDir(), "my.db");
        // my.db holds a yyyy/MM/dd date; when it is present, each row's date gains a 怀孕第N天 label,
        // here 10 for 2024-05-20 against 2024-05-10.
        Files.write(myDb.toPath(), "2024/05/10".getBytes(StandardCharsets.UTF_8));
        DiaryActivity pregnant = Robolectric.buildActivity(DiaryActivity.class).setup().get();
        // populateItems creates the list's row views so their text can be read.
        shadowOf(pregnant.lv).populateItems();
        assertEquals("2024-05-20 怀孕第10天", ((TextView) pregnant.lv.getChildAt(0).findViewById(R.id.tv_date)).getText().toString());

        shadowOf(diary).clickMenuItem(R.id.action_show);
        assertEquals(DiaryShowActivity.class.getName(), shadowOf(diary).getNextStartedActivity().getComponent().getClassName());
        DiaryShowActivity show = Robolectric.buildActivity(DiaryShowActivity.class).setup().get();
        LinearLayout ll = show.ll;
        assertEquals(2, ll.getChildCount());
        // The show screen writes each entry as date and mood, a blank line, then the content,
        // using the platform line separator.
        String nl = System.getProperty("line.separator");
        assertEquals("2024-05-20 心情：快乐" + nl + nl + "会坐了" + nl, ((TextView) ll.getChildAt(0)).getText().toString());
        // Emotion position 0 is 平和, and the content is the text saved by the paused edit screen.
        assertEquals("2024-04-01 心情：平和" + nl + nl + "打了百白破疫苗" + nl, ((TextView) ll.getChildAt(1)).getText().toString());
    }

    @Test
    public void fortyEntriesAreNewestFirstInTheListAndShowAll() throws Exception {
        // Dates advance three days at a time from 2024-01-01; each is inserted at the front, so
        // the dates list ends up newest first.
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.JANUARY, 1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        List<String> dates = new ArrayList<>();
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences("diary", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < 40; i++, day.add(Calendar.DAY_OF_MONTH, 3)) {
            dates.add(0, sdf.format(day.getTime()));
            // Entries are keyed by their yyyy-MM-dd date with a JSON value, the storage both
            // screens read.
            editor.putString(dates.get(0), new JSONObject().put("content", "第" + i + "篇").put("emotion", "快乐").toString());
        }
        editor.commit();

        ListView lv = Robolectric.buildActivity(DiaryActivity.class).setup().get().lv;
        LinearLayout ll = Robolectric.buildActivity(DiaryShowActivity.class).setup().get().ll;
        // All forty entries must appear on both screens in newest-first order, each show entry
        // starting with its date and a space.
        assertEquals(40, lv.getAdapter().getCount());
        assertEquals(40, ll.getChildCount());
        for (int i = 0; i < 40; i++) {
            assertEquals(dates.get(i), ((org.vv.vo.Diary) lv.getAdapter().getItem(i)).getDate());
            assertTrue(((TextView) ll.getChildAt(i)).getText().toString().startsWith(dates.get(i) + " "));
        }
    }
}
