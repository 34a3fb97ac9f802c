/*
 * Robolectric tests for the vaccine schedule screen, which fetches its data over HTTP from a local
 * VaccineServer. The server is started on the port named by the http.proxyPort system property
 * before each test and stopped after it, so the app's requests reach it as a proxy. open() stores
 * the birthday in the BabyGrowth preferences before the activity is built, calc() clicks calculate
 * and polls until the list has an adapter, and row() flattens one list item into a comparable
 * string. The tests cover a valid schedule, refused birthdays, and an empty reply.
 */
package org.vv.infantGrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VaccineTableActivityTest {
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Integer.getInteger returns null when the property is unset, and unboxing that to int
        // throws, so the run must set it.
        server = vaccine.VaccineServer.start(Integer.getInteger("http.proxyPort"));
    }

    @After
    public void stopServer() {
        // Stopping at once frees the port for the next test, which binds the same one.
        server.stop(0);
    }

    static VaccineTableActivity open(String birthday) {
        Context ctx = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the birthday is stored before the activity reads it.
        ctx.getSharedPreferences("BabyGrowth", 0).edit().putString("birthday", birthday).commit();
        return Robolectric.buildActivity(VaccineTableActivity.class,
                new Intent(ctx, VaccineTableActivity.class).putExtra("name", "t")).setup().get();
    }

    static ListView calc(VaccineTableActivity a) throws InterruptedException {
        a.findViewById(R.id.btn_calc).performClick();
        ListView lv = a.findViewById(R.id.lv_items);
        // Polls up to 200 rounds of 50 ms (about 10 seconds); the adapter stays null until the
        // response has been handled.
        for (int i = 0; i < 200 && lv.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("schedule not loaded", lv.getAdapter());
        return lv;
    }

    @SuppressWarnings("unchecked")
    static String row(ListView lv, int i) {
        Map<String, String> m = (Map<String, String>) lv.getAdapter().getItem(i);
        // A missing key appears as "null" in the joined string.
        return m.get("date") + " " + m.get("dateText") + " " + m.get("name") + " " + m.get("intro");
    }

    @Test
    public void calcListsScheduleForBirthdayAndItemShowsPlainDescription() throws Exception {
        // With today 410 days after the birthday, n is normally 410, and the expected age text
        // ends in 410 - 395 = 15 days after 1 year and 1 month.
        LocalDate b = LocalDate.now().minusDays(410);
        VaccineTableActivity a = open(b.format(DateTimeFormatter.ofPattern("yyyy-M-d")));
        ListView lv = calc(a);
        // One row per schedule entry the server sends.
        assertEquals(22, lv.getAdapter().getCount());
        assertEquals(b.plusMonths(1) + " 1月龄 乙肝疫苗 第2剂", row(lv, 2));
        assertEquals(b.plusMonths(8) + " 8月龄 麻腮风疫苗 第1剂", row(lv, 11));
        long n = (System.currentTimeMillis() - b.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()) / 86400000L;
        assertEquals("宝宝现在  1 岁 1 月 " + (n - 395) + " 天", ((TextView) a.findViewById(R.id.tv_child_days)).getText().toString());

        // Item 0 opens a dialog whose description must show without its HTML tags.
        lv.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Relies on the dialog layout: the description TextView is the first child of the first
        // child of the dialog's view.
        ViewGroup box = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        assertEquals("预防乙型肝炎，肌内注射，出生后尽早接种。", ((TextView) box.getChildAt(0)).getText().toString());
    }

    @Test
    public void emptyFutureOrUnreadableBirthdayIsRefused() {
        // Each case is a stored birthday and the dialog message expected for it.
        String[][] cases = {{"", "出生年月没有填写"}, {"2024/5/6", "日期格式不正确"},
                {LocalDate.now().plusDays(10).format(DateTimeFormatter.ofPattern("yyyy-M-d")), "请不要玩穿越，您的宝宝出生年月在未来"}};
        for (String[] c : cases) {
            VaccineTableActivity a = open(c[0]);
            a.findViewById(R.id.btn_calc).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // A refused birthday sends no request, so the list never gets an adapter.
            assertEquals(null, ((ListView) a.findViewById(R.id.lv_items)).getAdapter());
        }
    }

    @Test
    public void emptyAnswerGivesAnEmptyTableAndClosesProgress() throws Exception {
        // The replacement server reuses the same port, because the app reaches it through the
        // proxy setting.
        int port = server.getAddress().getPort();
        server.stop(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            // Length -1 sends status 200 with no body, for every path.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        VaccineTableActivity a = open(LocalDate.now().minusDays(410).format(DateTimeFormatter.ofPattern("yyyy-M-d")));
        // An empty reply still yields an adapter, with no rows, and the progress dialog is
        // dismissed.
        assertEquals(0, calc(a).getAdapter().getCount());
        assertFalse(a.progressDialog.isShowing());
    }
}
