/*
 * Robolectric tests that drive content screens through their widgets and check the text they end
 * up showing. Each test builds an activity, triggers a selection, click or key, runs queued
 * main-looper work with idle(), and compares view text with expected fragments or with bundled
 * resource files read by lines(). Where content arrives asynchronously, a test polls: sleep 50 ms,
 * idle, up to 100 rounds (about 5 seconds), then asserts. The helpers are static and the tests
 * share no state.
 */
package org.vv.infantGrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import io.noties.markwon.ext.tables.TableRowSpan;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableSpan;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextContentTest {

    /**
     * Runs every task queued on the main looper, so updates the app posts are applied before the
     * next assertion reads a view.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * is absent.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads a classpath resource as UTF-8 and splits it on "\n"; split drops trailing empty lines,
     * and a missing resource fails with NullPointerException.
     */
    private static List<String> lines(String path) throws Exception {
        byte[] bytes = TextContentTest.class.getClassLoader().getResourceAsStream(path).readAllBytes();
        return List.of(new String(bytes, StandardCharsets.UTF_8).split("\n"));
    }

    @Test
    public void foodSpinnerShowsSlotText() {
        BabyFood3Activity a = Robolectric.buildActivity(BabyFood3Activity.class).setup().get();
        // Each case is a spinner position and a fragment expected in tv_content after selecting
        // it.
        Object[][] cases = {{3, "由稀糊过渡到稠糊、碎末，可加蛋黄"}, {11, "与家人同桌吃饭，食物多样"}};
        for (Object[] c : cases) {
            ((Spinner) a.findViewById(R.id.spn_time_slot)).setSelection((int) c[0]);
            // The selection listener is delivered through the looper, so the text is only current
            // after idling.
            idle();
            assertTrue(text(a, R.id.tv_content).contains((String) c[1]));
        }
    }

    @Test
    public void growthGroupOpensWeekText() throws Exception {
        BabyGrowthActivity a = Robolectric.buildActivity(BabyGrowthActivity.class).setup().get();
        AdapterView<?> grid = a.findViewById(R.id.gv_catelog);
        // Each case is a group button, a grid position, the expected title and file extras, and a
        // fragment of the loaded text; for example btn_3 then position 4 must start a screen
        // titled 第17个月 reading 17.txt.
        Object[][] cases = {{R.id.btn_3, 4, "第17个月", "17.txt", "能拉着玩具走，跑步还较僵硬"},
                {R.id.btn_5, 2, "（5-6岁）", "39.txt", "“六龄齿”可做窝沟封闭预防龋齿"}};
        for (Object[] c : cases) {
            // The group button is clicked first so that the grid position refers to that group's
            // entries.
            a.findViewById((int) c[0]).performClick();
            grid.performItemClick(null, (int) c[1], 0);
            // The shadow only records the intent; the test then builds the content activity from
            // it itself.
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(c[2], intent.getStringExtra("title"));
            assertEquals(c[3], intent.getStringExtra("file"));
            BabyGrowthContentActivity content = Robolectric.buildActivity(BabyGrowthContentActivity.class, intent).setup().get();
            // Stops early once the fragment appears; after 100 rounds the assertion below fails
            // instead.
            for (int i = 0; i < 100 && !text(content, R.id.tv_content).contains((String) c[4]); i++) {
                Thread.sleep(50);
                idle();
            }
            assertTrue(text(content, R.id.tv_content).contains((String) c[4]));
            assertEquals(c[2], text(content, R.id.tv_app_title));
        }
    }

    @Test
    public void earlyEduCategoriesListAndOpenArticles() throws Exception {
        EarlyEduCategoryActivity category = Robolectric.buildActivity(EarlyEduCategoryActivity.class).setup().get();
        ((ListView) category.findViewById(R.id.lv_category)).performItemClick(null, 2, 0);
        Intent fromList = shadowOf(category).getNextStartedActivity();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_dashboard);
        idle();
        RecyclerView grid = main.getSupportFragmentManager().findFragmentById(R.id.container).requireView().findViewById(R.id.recyclerView);
        // With no real window the RecyclerView binds nothing until measured and laid out; the
        // 9000-pixel height lets the holder at position 4 exist, since
        // findViewHolderForAdapterPosition returns null for positions not laid out.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 9000);
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Both routes must carry the same extras: name "n.index", dir n and the title.
        Object[][] cases = {{fromList, 2, "幼儿园"}, {shadowOf(main).getNextStartedActivity(), 4, "性教育"}};
        for (Object[] c : cases) {
            Intent intent = (Intent) c[0];
            int n = (int) c[1];
            assertEquals(n + ".index", intent.getStringExtra("name"));
            assertEquals(n, intent.getIntExtra("dir", -1));
            assertEquals(c[2], intent.getStringExtra("title"));
            EarlyEduContentActivity a = Robolectric.buildActivity(EarlyEduContentActivity.class, intent).setup().get();
            idle();
            // Each index line has the form file|title; the list shows the part after '|', and the
            // article file is the part before it.
            List<String> index = lines("org/vv/data/edu/" + n + "/" + n + ".index"), shown = new ArrayList<>();
            ListView lv = a.findViewById(R.id.lv);
            for (int i = 0; i < lv.getAdapter().getCount(); i++) shown.add((String) lv.getAdapter().getItem(i));
            assertEquals(index.stream().map(l -> l.split("\\|")[1]).collect(Collectors.toList()), shown);
            lv.performItemClick(null, 1, 0);
            idle();
            View article = a.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
            assertEquals(String.join("\n", lines("org/vv/data/edu/" + n + "/" + index.get(1).split("\\|")[0])),
                    ((TextView) article.findViewById(R.id.tv_content)).getText().toString());
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            // The first back press returns from the article to the list, the second finishes the
            // activity.
            a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            idle();
            assertEquals(index.get(0).split("\\|")[1], ((ListView) a.findViewById(R.id.lv)).getAdapter().getItem(0));
            a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            idle();
            assertTrue(a.isFinishing());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void childHeightRendersHeadingTableAndLatex() throws Exception {
        // The LaTeX provider is created by hand here, before the activity renders any formula.
        Robolectric.setupContentProvider(ru.noties.jlatexmath.JLatexMathInitProvider.class);
        ChildHeightActivity a = Robolectric.buildActivity(ChildHeightActivity.class).setup().get();
        Spanned sp = (Spanned) ((TextView) a.findViewById(R.id.tv)).getText();
        assertTrue(sp.toString().contains("儿童身高小知识"));
        // The cells of a table row span are read through reflection from its private field.
        Field cells = TableRowSpan.class.getDeclaredField("cells");
        cells.setAccessible(true);
        List<String> texts = new ArrayList<>();
        for (TableRowSpan row : sp.getSpans(0, sp.length(), TableRowSpan.class)) {
            for (TableRowSpan.Cell cell : (List<TableRowSpan.Cell>) cells.get(row)) texts.add(cell.text().toString());
        }
        assertTrue(texts.containsAll(List.of("男孩(cm)", "出生", "49.9", "6岁", "115.1")));
        AsyncDrawable latex = null;
        for (AsyncDrawableSpan span : sp.getSpans(0, sp.length(), AsyncDrawableSpan.class)) {
            // Picks the drawable whose LaTeX source contains \text{father}; if none matches, latex
            // stays null and the loop below throws.
            if (span.getDrawable().getDestination().contains("\\text{father}")) latex = span.getDrawable();
        }
        // Formulas render asynchronously, so the drawable has no result until polled.
        for (int i = 0; i < 100 && !latex.hasResult(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(latex.getResult() instanceof ru.noties.jlatexmath.JLatexMathDrawable);
    }

    @Test
    public void resumeButtonsSwitchText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResumeActivity.class).putExtra("name", "产后恢复");
        ResumeActivity a = Robolectric.buildActivity(ResumeActivity.class, intent).setup().get();
        assertEquals("产后恢复", text(a, R.id.tv_app_title));
        assertTrue(text(a, R.id.tv_content).contains("乳房护理关系到哺乳顺利和妈妈健康。"));
        // Button clicks replace the text directly, so no idling is needed here.
        a.findViewById(R.id.btn_1).performClick();
        assertTrue(text(a, R.id.tv_content).contains("妊娠纹是孕期皮肤快速拉伸造成的"));
        a.findViewById(R.id.btn_3).performClick();
        assertTrue(text(a, R.id.tv_content).contains("分娩后子宫约需6周恢复到接近孕前大小"));
    }
}
