/*
 * Works out a baby's age from a stored birthday and shows the family activity entry for that
 * month, with buttons to step through months 1 to 36. The birthday is kept under "birthday" in the
 * BabyGrowth preferences; the date picker writes it there, into etBirthday and into the birthday
 * field, which showDays() and the calculate button read. Calculating sets currentMonth, which
 * showData() and the stepping buttons then share to find the entry whose id matches in the list
 * from BabyHeightWeightDataService. Entry text is rendered as HTML, and its image tag is resolved
 * by imgGetter from classpath resources.
 */
package org.vv.infantGrow;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.vv.business.BabyHeightWeightDataService;
import org.vv.business.GDTBanner;
import org.vv.utils.DialogUtils;

public class FamilyFunActivity extends AppCompatActivity {
	/**
	 * Default-locale parser; being lenient, it also reads the unpadded year-month-day strings the
	 * date picker stores.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	BabyHeightWeightDataService babyHeightWeightDataService = new BabyHeightWeightDataService();
	List<Map<String, String>> list = new ArrayList<>();
	/**
	 * Number of the entry on show, kept between 1 and 36 by the button states; set by calculation
	 * and moved by the stepping buttons.
	 */
	int currentMonth = 1;
	TextView tvCurrentMonth, tvResult, tvChildDays;
	Button btnBackward, btnForward, btnCalc;
	EditText etBirthday;
	String birthday;
	TextView tvAppTitle;

	Html.ImageGetter imgGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			System.out.println(source);
			Bitmap bm = null;
			try (InputStream is = this.getClass().getClassLoader().getResourceAsStream("org/vv/data/family_fun/" + source)) {
				bm = BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Drawable drawable = new BitmapDrawable(getResources(), bm);
			// Bounds are three times the bitmap's intrinsic size, so the picture is drawn
			// enlarged.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 3, drawable.getIntrinsicHeight() * 3);
			return drawable;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_fun);
		Toolbar toolbar = this.findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		Objects.requireNonNull(this.getSupportActionBar()).setTitle("");
		toolbar.setNavigationIcon(R.drawable.ic_left);
		toolbar.setNavigationOnClickListener(v -> {
			FamilyFunActivity.this.finish();
			FamilyFunActivity.this.overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
		});

		// 出生年月
		SharedPreferences prefs = getSharedPreferences("BabyGrowth", MODE_PRIVATE);
		birthday = prefs.getString("birthday", "");


		tvCurrentMonth = findViewById(R.id.tv_current_month);
		btnBackward = findViewById(R.id.btn_backward);
		btnForward = findViewById(R.id.btn_forward);
		tvResult = findViewById(R.id.tv_result);
		tvChildDays = findViewById(R.id.tv_child_days);
		btnCalc = findViewById(R.id.btn_calc);
		etBirthday = findViewById(R.id.et_birthday);
		etBirthday.setText(birthday);
		tvAppTitle= findViewById(R.id.tv_app_title);

		// The screen title comes from the name extra, so the launching intent must carry extras.
		String name=getIntent().getExtras().getString("name");
		tvAppTitle.setText(name);

		btnCalc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check reads the field's text, while parsing below uses the birthday string;
				// onCreate and the date picker set both together.
				if ("".equals(etBirthday.getText().toString())) {
					DialogUtils.messageDialog(FamilyFunActivity.this, "提示", "出生年月没有填写");
					return;
				}

				Date now = new Date();
				Date birthdaydt;
				try {
					birthdaydt = sdf.parse(birthday);
				} catch (ParseException e) {
					DialogUtils.messageDialog(FamilyFunActivity.this, "提示", "日期格式不正确");
					return;
				}

				if (birthdaydt.after(now)) {
					DialogUtils.messageDialog(FamilyFunActivity.this, "提示", "请不要玩穿越，您的宝宝出生年月在未来");
					return;
				}
				// 到现在的天数
				int days = Math.round((now.getTime() - birthdaydt.getTime()) / (1000 * 60 * 60 * 24));
				// 到现在的月数
				int months = (int) (days / 30.41);
				// 30.41 × 37 is about 1125.2, so at most 1125 days pass, which keeps months at 36
				// or less.
				if (days > 30.41 * 37) {
					DialogUtils.messageDialog(FamilyFunActivity.this, "提示", "宝宝的年龄超过3岁了哦,请重新输入");
					return;
				}
				if (days < 30) {
					DialogUtils.messageDialog(FamilyFunActivity.this, "提示", "宝宝的年龄还未满月。");
					return;
				}

				// 年
				int y = 0;
				if (days >= 365) {
					y = days / 365;
				}
				days = days - 365 * y;
				// 月
				int monthOfYear = 0;
				if (days > 30) {
					monthOfYear = (int) (days / 30.41);
				}
				days = days - (int) (30.41 * monthOfYear);

				tvChildDays.setText(MessageFormat.format("宝宝现在  {0} 岁 {1} 月 {2} 天", y, monthOfYear, days));

				// Exactly 30 days gives months 0: the age is shown, but no entry is looked up and
				// the buttons keep their state.
				if (months > 36 || months < 1) {
					return;
				}
				// If no entry has an id equal to months, the map stays empty and title, content
				// and image come back null.
				Map<String, String> map = new HashMap<>();
				list = babyHeightWeightDataService.getFamilyFuns();
				for (Map<String, String> lmap : list) {
					if (Integer.parseInt(lmap.get("id")) == months) {
						map = lmap;
						break;
					}
				}
				String title = map.get("title");
				String content = map.get("content");
				String image = map.get("image");

				// The bare image name becomes the src that imgGetter receives.
				String text = "<b>" + title + "</b>" + "<p>" + content +
						"<p><img src=" + image + "></img>";
				tvResult.setText(Html.fromHtml(text, imgGetter, null));
				currentMonth = months;
				// The stepping buttons follow the calculated month, so they stop at the table's ends.
				btnForward.setEnabled(currentMonth < 36);
				btnBackward.setEnabled(currentMonth > 1);
				tvCurrentMonth.setText(MessageFormat.format("{0} 个月的宝宝", currentMonth));
			}

		});

		btnForward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button disables itself on reaching 36, which keeps stepping from passing the
				// last entry.
				currentMonth++;
				if (currentMonth >= 36) {
					btnForward.setEnabled(false);
				}
				showData();
				// Any step away from an end re-enables the opposite button.
				btnBackward.setEnabled(true);
			}
		});

		btnBackward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clamps at 1 and disables itself there.
				currentMonth--;
				if (currentMonth <= 1) {
					btnBackward.setEnabled(false);
					currentMonth = 1;
				}
				showData();
				btnForward.setEnabled(true);
			}
		});

		etBirthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				SharedPreferences prefs = getSharedPreferences("BabyGrowth", MODE_PRIVATE);
				// Reloads the saved birthday so the picker opens on it; with nothing saved, or a
				// string that fails to parse, it opens on today.
				birthday = prefs.getString("birthday", "");
				if (!"".equals(birthday)) {
					try {
						Date dt = sdf.parse(birthday);
						calendar.setTime(dt);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				DatePickerDialog datePickerDialog = new DatePickerDialog(FamilyFunActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int yearOfYear, int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, hence the + 1; month and day are not
						// zero-padded.
						birthday = yearOfYear + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
						SharedPreferences prefs = getSharedPreferences("BabyGrowth", MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("birthday", birthday);
						// apply() writes to disk asynchronously; the field and text box are
						// updated straight away.
						editor.apply();
						etBirthday.setText(birthday);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.show();
			}
		});

		// 计算宝宝当前天数
		showDays();
		
        new GDTBanner(this);
	}


	/**
	 * Repeats the calculate button's age arithmetic for the stored birthday at start-up, but
	 * returns without a dialog on each failure and leaves the entry display untouched.
	 */
	private void showDays() {
		if (birthday == null || "".equals(birthday)) {
			return;
		}
		Date now = new Date();
		Date birthdaydt;
		try {
			birthdaydt = sdf.parse(birthday);
		} catch (ParseException e) {
			return;
		}

		if (birthdaydt.after(now)) {
			return;
		}

		// 到现在的天数
		int days = Math.round((now.getTime() - birthdaydt.getTime()) / (1000 * 60 * 60 * 24));
		if (days > 30.41 * 37) {
			return;
		}
		if (days < 30) {
			return;
		}

		// 年
		int y = 0;
		if (days >= 365) {
			y = days / 365;
		}
		days = days - 365 * y;
		// 月
		int monthOfYear = 0;
		if (days > 30) {
			monthOfYear = (int) (days / 30.41);
		}
		days = days - (int) (30.41 * monthOfYear);

		tvChildDays.setText(MessageFormat.format("宝宝现在  {0} 岁 {1} 月 {2} 天", y, monthOfYear, days));
	}


	/**
	 * Shows the entry whose id equals currentMonth, using the same lookup and HTML as the
	 * calculate button.
	 */
	private void showData() {
		Map<String, String> map = new HashMap<>();
		list = babyHeightWeightDataService.getFamilyFuns();
		for (Map<String, String> lmap : list) {
			if (Integer.parseInt(lmap.get("id")) == currentMonth) {
				map = lmap;
				break;
			}
		}
		String title = map.get("title");
		String content = map.get("content");
		String image = map.get("image");

		String text = "<b>" + title + "</b>" + "<p>" + content +
				"<p><img src=" + image + "></img>";
		tvResult.setText(Html.fromHtml(text, imgGetter, null));
		tvCurrentMonth.setText(MessageFormat.format("{0} 个月的宝宝", currentMonth));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press finishes the screen; held-key repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			FamilyFunActivity.this.overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
