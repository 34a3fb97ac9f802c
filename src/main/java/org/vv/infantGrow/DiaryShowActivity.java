/*
 * Shows every diary entry saved in the "diary" preferences as a column of text blocks, newest date
 * first. onCreate first loads a date from the my.db file into pregnantCalendar. It then calls
 * read(), which turns each preference key (the date) and its JSON value (content and emotion) into
 * a Diary and sorts the list. One inflated TextView per entry is added to the ll container, and
 * the banner and native-express ad helpers are attached last. Leaving by the toolbar arrow, the
 * back key or the home item finishes with the same right-slide animation.
 */
package org.vv.infantGrow;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.vv.business.GDTBanner;
import org.vv.business.GDTNativeExpress;
import org.vv.business.TxtService;
import org.vv.vo.Diary;

public class DiaryShowActivity extends AppCompatActivity {

	/**
	 * Receives one inflated TextView per diary, in the order read() returns.
	 */
	LinearLayout ll;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	/**
	 * Parses the slash-separated date read from my.db.
	 */
	private SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
	private SimpleDateFormat sdfDate2 = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

	/**
	 * Stays null when my.db does not exist; otherwise it takes the file's date, or stays at the
	 * current time if that date fails to parse.
	 */
	Calendar pregnantCalendar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary_show);
		Toolbar toolbar = this.findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		Objects.requireNonNull(this.getSupportActionBar()).setTitle("");
		toolbar.setNavigationIcon(R.drawable.ic_left);
		toolbar.setNavigationOnClickListener(v -> {
			DiaryShowActivity.this.finish();
			DiaryShowActivity.this.overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
		});
		Objects.requireNonNull(this.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);


		File file = new File(DiaryShowActivity.this.getFilesDir().getAbsolutePath(), "my.db");
		if (file.exists()) {
			String date = new TxtService().readDate(file);
			pregnantCalendar = Calendar.getInstance(Locale.getDefault());
			try {
				Date dt = sdfDate.parse(date);
				pregnantCalendar.setTime(dt);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		ll = findViewById(R.id.ll);

		List<Diary> diaries = read();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		// Only a bottom margin of 16dp spaces the blocks apart; this one params object is shared
		// by every added view.
		params.setMargins(0, 0, 0, dp2px(16));
		for (Diary d : diaries) {
			String date = d.getDate();
			String emotion = d.getEmotion();
			String newline = System.getProperty("line.separator");
			String content = d.getContent();
			TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.diary_show_tv, null);
			// Each block reads: the date, then 心情： and the emotion, a blank line, the content, and
			// a trailing line break.
			String text = date + " 心情：" + emotion + newline + newline
					+ content + newline;
			tv.setText(text);
			// The tag holds the entry's preference key, its date.
			tv.setTag(d.getDate());
			tv.setLayoutParams(params);
			ll.addView(tv);
		}

		new GDTBanner(this);
		ViewGroup container = findViewById(R.id.ad_container);
		// The native-express helper is handed this activity and the ad_container view to fill.
		new GDTNativeExpress().refreshAd(this, container);
	}

	/**
	 * Rounds to the nearest pixel for positive values: at density 2.0, 16dp gives 32.5, cast to
	 * 32; at density 1.5 it gives 24.5, cast to 24.
	 */
	private int dp2px(float dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Builds the list from every key in the "diary" preferences, then sorts it in place by parsing
	 * each key as a yyyy-MM-dd date.
	 */
	private List<Diary> read() {
		Map<String, ?> map = getSharedPreferences("diary", AppCompatActivity.MODE_PRIVATE).getAll();
		List<Diary> list = new ArrayList<>();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			String date = entry.getKey();
			// Every stored value is treated as a JSON string.
			String diaryData = (String) entry.getValue();
			Diary diary = null;
			try {
				JSONObject object = new JSONObject(diaryData);
				String content = object.getString("content");
				String emotion = object.getString("emotion");
				// A value missing content or emotion throws JSONException and leaves diary null,
				// so that entry is dropped.
				diary = new Diary(date, content, emotion);
			} catch (JSONException e) {
				// 格式不正确的日记跳过
			}
			if (diary != null) {
				list.add(diary);
			}
		}
		// Sorts newest first: -1 when the first date is newer, 1 when it is older, 0 on the same day.
		Collections.sort(list, new Comparator<Diary>() {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

			//降序排列
			@Override
			public int compare(Diary o1, Diary o2) {
				// If parsing throws, whichever date was not yet parsed keeps the current time from
				// new Date(), and the comparison goes on with it.
				Date o1Date = new Date();
				Date o2Date = new Date();
				try {
					o1Date = sdf.parse(o1.getDate());
					o2Date = sdf.parse(o2.getDate());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return o1Date.after(o2Date) ? -1 : (o1Date.before(o2Date) ? 1 : 0);
			}
		});

		return list;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Returns the raw JSON string stored under the date key, or null when there is none.
	 */
	private String read(String date) {
		SharedPreferences sharedPreferences = getSharedPreferences("diary", AppCompatActivity.MODE_PRIVATE);
		return sharedPreferences.getString(date, null);
	}

	private void write(String date, String content) {
		SharedPreferences sharedPreferences = getSharedPreferences("diary", AppCompatActivity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		editor.putString(date, content);
		// commit() writes synchronously before returning.
		editor.commit();//提交修改
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled here; repeats from holding the key fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			DiaryShowActivity.this.overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			DiaryShowActivity.this.overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so the menu has no entries.
		return true;
	}

}
