/*
 * Works out a baby's age from a stored birthday and shows the developmental text row for that age
 * in months, from 0 to 36. The birthday lives in the "BabyGrowth" preferences: onCreate loads it
 * into the birthday field, the date picker rewrites both, and the calculate button and showDays
 * read the field. Calculating sets currentMonth, which the forward and backward buttons then step
 * by one, each time calling showData to find that month among the rows from getSense() and render
 * the row as HTML.
 */
package org.vv.infantGrow;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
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

public class SenseActivity extends AppCompatActivity {
	Button btnBackward, btnForward;
	TextView tvResult, tvChildDays,tvCurrentMonth;
	Button btnCalc;
	EditText etBirthday;
	TextView tvAppTitle;
	/**
	 * Held in memory so the calculate button works on the latest picked date without rereading
	 * preferences.
	 */
	String birthday;

	/**
	 * Parses stored strings such as year-M-d without zero padding, because SimpleDateFormat
	 * ignores the count of pattern letters when parsing fields separated by '-'.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	BabyHeightWeightDataService babyHeightWeightDataService = new BabyHeightWeightDataService();
	List<Map<String, String>> list = new ArrayList<>();
	
	/**
	 * The month whose row is on screen; set by the calculate button, stepped by the arrow buttons
	 * and read by showData.
	 */
	int currentMonth = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_fun);
		
		final Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		Objects.requireNonNull(getSupportActionBar()).setTitle("");
		//设置左侧按钮及其监听事件
		toolbar.setNavigationIcon(R.drawable.ic_left);
		toolbar.setNavigationOnClickListener(view -> {
			finish();
			overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
		});

		
		// The file and key are the same ones the date picker writes.
		SharedPreferences prefs = this.getSharedPreferences("BabyGrowth", MODE_PRIVATE);
		
		birthday = prefs.getString("birthday", "");
		tvCurrentMonth = findViewById(R.id.tv_current_month);

		btnBackward = findViewById(R.id.btn_backward);
		btnForward = findViewById(R.id.btn_forward);
		tvResult = findViewById(R.id.tv_result);
		tvChildDays = findViewById(R.id.tv_child_days);
		btnCalc = findViewById(R.id.btn_calc);
		etBirthday = findViewById(R.id.et_birthday);
		etBirthday.setText(birthday);
		
		tvAppTitle = findViewById(R.id.tv_app_title);
		String name = this.getIntent().getExtras().getString("name");
		tvAppTitle.setText(name);
		
		//计算，查询
		btnCalc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (birthday == null || "".equals(birthday)) {
					DialogUtils.messageDialog(SenseActivity.this, "提示", "出生年月没有填写");
					return;
				} else {
					// 系统当前的日期
					Date now = new Date();
					// 选择的日期
					Date time = null;

					try {
						// A string that does not match the pattern stops the calculation with a
						// format message instead of showing an age.
						time = sdf.parse(birthday);
					} catch (ParseException e) {
						e.printStackTrace();
						DialogUtils.messageDialog(SenseActivity.this, "提示", "日期格式不正确");
						return;
					}

					if (time.after(now)) {
						DialogUtils.messageDialog(SenseActivity.this, "提示", "请不要玩穿越，您的宝宝出生年月在未来");
						return;
					}
					
					//计算两个日期的天数差
					int days = Math.round((now.getTime() - time.getTime()) / (1000 * 60 * 60 * 24));
					// days is whole days since birth, because the millisecond difference is
					// divided as a long before rounding; month uses 30.41 days per month, so 400
					// days gives month 13.
					int month = (int) (days / 30.41);
					int year = 0;
					int day = days;
					// The limit is 1125 days, and 1125 / 30.41 is about 36.99, so any age that
					// passes keeps month at 36 or below.
					if (days > 365 * 3 + 30) {
						DialogUtils.messageDialog(SenseActivity.this, "提示", "宝宝的年龄超过3岁了哦,请重新输入");
						return;
					}

					if (days >= 365) {
						year = days / 365;
						day = days - year * 365;
					}

					// 不足一年部分的月数，仅用于显示
					int monthOfYear = 0;
					// Worked example: 400 days gives year 1 and day 35; then monthOfYear is 1 and
					// day is 35 - 30 = 5, since the product 30.41 is truncated before subtracting,
					// shown as 1 year 1 month 5 days.
					if (day > 30) {
						monthOfYear = (int) (day / 30.41);
						day = day - (int) (monthOfYear * 30.41);
					}

					tvChildDays.setText("宝宝现在  " + year + " 岁 " + monthOfYear + " 月 " + day + " 天");

					if (month > 36 || month < 0) {
						return;
					}

					// 读取数据
					Map<String, String> map = new HashMap<>();
					list = babyHeightWeightDataService.getSense();
					for (Map<String, String> mapSense : list) {
						String strId = mapSense.get("id");
						// An id is either one month number or several separated by spaces, for
						// example "4 5 6" matching months 4, 5 and 6; every token must parse as an
						// integer or parseInt throws.
						if (strId.indexOf(" ") != -1) {
							String[] ids = strId.split(" ");
							boolean exist = false;
							for (String id : ids) {
								//数字化id
								int idInt = Integer.parseInt(id);
								if (idInt == month) {
									exist = true;
									break;
								}
							}
							//在含数字链中查询是否存在月份
							if (exist) {
								// The first row in list order that matches wins, so overlapping
								// ids resolve to the earlier row.
								map = mapSense;
								break;
							}
						} else {
							System.out.println(Integer.parseInt(strId));
							System.out.println(month);
							if (Integer.parseInt(strId) == month) {
								map = mapSense;
								break;
							}
						}

					}

					// Each row holds five heading and content pairs, appended in order as one HTML
					// string.
					String sense1 = map.get("sense1");
					String sense2 = map.get("sense2");
					String sense3 = map.get("sense3");
					String sense4 = map.get("sense4");
					String sense5 = map.get("sense5");

					String content1 = map.get("content1");
					String content2 = map.get("content2");
					String content3 = map.get("content3");
					String content4 = map.get("content4");
					String content5 = map.get("content5");

					StringBuffer buffer = new StringBuffer();
					buffer.append(sense1).append(content1).append(sense2).append(content2).append(sense3).append(content3)
							.append(sense4).append(content4).append(sense5).append(content5);
					tvResult.setText(Html.fromHtml(buffer.toString()));
					currentMonth = month;
					// The stepping buttons follow the calculated month, so they stop at the table's ends.
					btnForward.setEnabled(currentMonth < 36);
					btnBackward.setEnabled(currentMonth > 0);
					tvCurrentMonth.setText(currentMonth+" 个月的宝宝");

				}
			}
		});

		// 向前按钮
		btnForward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stepping forward disables the forward button on reaching 36 and always
				// re-enables backward, since there is now a lower month to return to.
				currentMonth++;
				if (currentMonth >= 36) {
					// 不激活月份增长
					btnForward.setEnabled(false);
				}
				showData();
				btnBackward.setEnabled(true);
			}
		});

		// 向后按钮
		btnBackward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the forward button: disables itself at 0 and re-enables forward.
				currentMonth--;
				if (currentMonth <= 0) {
					btnBackward.setEnabled(false);
				}
				showData();
				btnForward.setEnabled(true);
			}
		});

		// 日期选择
		etBirthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Calendar ca = Calendar.getInstance();
				// Rereads the stored date so the picker opens on it; with no stored date, or one
				// that fails to parse, it opens on today.
				SharedPreferences prefs = SenseActivity.this.getSharedPreferences("BabyGrowth", MODE_PRIVATE);
				birthday = prefs.getString("birthday", "");
				if (!"".equals(birthday)) {
					try {
						ca.setTime(sdf.parse(birthday));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				DatePickerDialog dialog = new DatePickerDialog(SenseActivity.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int day) {
						// DatePicker months are zero-based, hence the +1; the result is not
						// zero-padded, which sdf still parses.
						birthday = year + "-" + (month + 1) + "-" + day;
						SharedPreferences prefs = SenseActivity.this.getSharedPreferences("BabyGrowth", MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("birthday", birthday);
						// commit() writes synchronously; the new date takes effect only when the
						// calculate button is next pressed, as nothing here recalculates.
						editor.commit();
						etBirthday.setText(birthday);
					}

				}, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
		});
		// Shows the stored age on entry without needing the calculate button.
		showDays();
		new GDTBanner(SenseActivity.this);
	}

	/**
	 * Same age split as the calculate button, but it returns silently on every problem and also
	 * when the baby is under 30 days old, leaving the age text as the layout set it.
	 */
	private void showDays() {
		if (birthday == null || "".equals(birthday)) {
			return;
		}

		// 系统当前的日期
		Date now = new Date();
		// 选择的日期
		Date time = null;

		try {
			time = sdf.parse(birthday);
		} catch (ParseException e) {
			return;
		}

		if (time.after(now)) {
			return;
		}

		// 两个日期的天数差
		int days = Math.round((now.getTime() - time.getTime()) / (1000 * 60 * 60 * 24));
		if (days > 365 * 3 + 30) {
			return;
		}

		if (days < 30) {
			return;
		}
		int year = 0;
		int month = 0;

		if (days >= 365) {
			year = days / 365;
			days = days - year * 365;
		}

		if (days > 30) {
			month = (int) (days / 30.41);
			days = days - (int) (month * 30.41);
		}

		tvChildDays.setText("宝宝现在  " + year + " 岁 " + month + " 月 " + days + " 天");
	}

	/**
	 * Repeats the calculate button's row lookup for currentMonth, so both must change together if
	 * the id format changes.
	 */
	private void showData() {
		// 读取数据
		Map<String, String>  map=new HashMap<>();
		list=babyHeightWeightDataService.getSense();
	    for(Map<String, String> mapSense:list){
	    	String strId=mapSense.get("id");
	    	if(strId.indexOf(" ")!=-1){
	    		String[] ids=strId.split(" ");
	    	    boolean exist=false;
	    		for(String id:ids){
	    			int idInt=Integer.parseInt(id);
	    			if(idInt==currentMonth)
	    			{
	    				exist=true;
	    				break;
	    			}
	    		}
	    		if(exist)
	    		{
	    			map=mapSense;
	    			break;
	    		}else{
	    			continue;
	    		}
	    	}
	    	else
	    	{
	    		
	    		 if(Integer.parseInt(strId)==currentMonth){
	    			 map=mapSense;
	    			 break;
	    		 }
	    	}
	    	
	    }
		
		String sense1=map.get("sense1");
		String sense2=map.get("sense2");
		String sense3=map.get("sense3");
		String sense4=map.get("sense4");
		String sense5=map.get("sense5");
		
		String content1=map.get("content1");
		String content2=map.get("content2");
		String content3=map.get("content3");
		String content4=map.get("content4");
		String content5=map.get("content5");
		
		StringBuffer buffer=new StringBuffer();
		buffer.append(sense1).append(content1)
		.append(sense2).append(content2)
		.append(sense3).append(content3)
		.append(sense4).append(content4)
		.append(sense5).append(content5);
		
		tvResult.setText(Html.fromHtml(buffer.toString()));
		tvCurrentMonth.setText(currentMonth+" 个月的宝宝");
	}

/**
 * 返回
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	//屏蔽返回键
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		// Same exit path as the toolbar arrow, so both leave with the right-slide animation.
		finish();
		overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
		return true;
	} 
	return super.onKeyDown(keyCode, event);
}
}
