/*
 * Shows which vaccine a baby is due for at a given age in months, using a birthday kept in the
 * "BabyGrowth" preferences. The calculate button turns the birthday into whole days, shows the age
 * as years, months and days, and derives a month index from 0 to 36 that is looked up in the
 * vaccine table from BabyHeightWeightDataService. The forward and backward buttons move
 * currentMonth one step at a time and redraw through showData. The date picker writes a new
 * birthday back to the shared preferences, so other screens read the same value. showDays fills
 * the age line once when the screen opens.
 */
package org.vv.infantGrow;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

public class VaccineActivity extends AppCompatActivity {
	/**
	 * Month and day values that the date picker writes without zero padding still parse with this
	 * pattern.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	BabyHeightWeightDataService babyHeightWeightDataService = new BabyHeightWeightDataService();
	List<Map<String,String>> list = new ArrayList<Map<String,String>>();
	TextView tvCurrentMonth,tvResult,tvChildDays,tvAppTitle; 
	Button btnForward,btnBackward,btnCalc;
	EditText etBirthday;
	String birthday;//定义宝宝出生的年月
	/**
	 * Month index that the arrow buttons show and step. The calculate button resets it to the
	 * baby's age in months, and the arrow handlers stop stepping at 0 and 36.
	 */
	int currentMonth = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.family_fun);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_left);
        toolbar.setNavigationOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.view_move_right_show,R.anim.view_move_right_hide);
        });
		//读取全局的宝宝的生日
		SharedPreferences settings=getSharedPreferences("BabyGrowth", MODE_PRIVATE);  
        // Empty when no birthday has been saved yet. In that case showDays and the calculate
        // button stop early.
        birthday = settings.getString("birthday", "");	           
		tvCurrentMonth = findViewById(R.id.tv_current_month);
		btnBackward = findViewById(R.id.btn_backward);
		btnForward = findViewById(R.id.btn_forward);
		tvResult = findViewById(R.id.tv_result);
        tvChildDays = findViewById(R.id.tv_child_days);
        btnCalc = findViewById(R.id.btn_calc);
        etBirthday = findViewById(R.id.et_birthday);
        etBirthday.setText(birthday);
        tvAppTitle = findViewById(R.id.tv_app_title);
        
        //名称为传递过来的
        Bundle bundle = getIntent().getExtras();
        // getExtras() returns null when the launching intent has no extras, so this line relies on
        // the caller passing a "name" extra for the title.
        String name = bundle.getString("name");
        tvAppTitle.setText(name);
        
        btnCalc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(etBirthday==null||"".equals(etBirthday.getText().toString().trim())){
					DialogUtils.messageDialog(VaccineActivity.this, "提示", "出生年月没有填写");
					return;
				}
				Date currentTime = new Date();
				Date birthdayDate = null;
				try {
					birthdayDate = sdf.parse(birthday);
				} catch (ParseException e) {
					e.printStackTrace();
					DialogUtils.messageDialog(VaccineActivity.this, "提示", "日期格式不正确");
					return;
				}
				if(birthdayDate.after(currentTime)){					
					DialogUtils.messageDialog(VaccineActivity.this, "提示", "请不要玩穿越，您的宝宝出生年月在未来");
					return;
				}
				
				// Long division by the milliseconds in a day truncates to whole elapsed days
				// before rounding, so a birthday earlier today gives 0.
				int days = Math.round((currentTime.getTime()-birthdayDate.getTime())/(1000*60*60*24));
				// Uses an average month of 30.41 days. For example, 400 days gives (int) 13.15 =
				// 13.
				int months = (int) (days/30.41);
				// 1125 is the largest day count that still yields 36 months, because 1125 / 30.41
				// is about 36.99 while 1126 would give 37.
				if(days>1125){
					DialogUtils.messageDialog(VaccineActivity.this, "提示", "宝宝的年龄超过3岁了哦,请重新输入");
					return;
				}
				
				int year=0;
				int month=0;
				
				// Splits the days for display. For example, 400 days gives 1 year with 35 days
				// left, then 1 month with 35 - 30 = 5 days, shown as 1 岁 1 月 5 天.
				if(days>=365){
					year = days/365;
					days = days-(year*365);
				}
				
				if(days>30){
					month = (int)(days/30.41);
					days = days-(int) (month*30.41);
				}
				
				
				tvChildDays.setText("宝宝现在  "+year + " 岁 "+month + " 月 "+days+" 天");
				if(months>36||months<0){
					return ;
				}
				Map<String,String> item = new HashMap<String,String>();
				// The table is reloaded on each lookup. An entry's id holds one month number or
				// several separated by spaces, and the first entry listing the month wins. With no
				// match, item stays an empty map, name is null and the no-vaccine text is shown.
				// An id token that is not an integer makes parseInt throw NumberFormatException.
				list = babyHeightWeightDataService.getVaccines();
				
				for(Map<String,String> itemTemp:list){
					String id = itemTemp.get("id");
					if(id.indexOf(" ")!=-1){//说明是多行的值
						String[] ids = id.split(" ");
						boolean isEquals = false;
						for(String idTmp:ids){
							if(Integer.parseInt(idTmp)==months){
								isEquals = true;
								break;
							}						
						}
						if(isEquals){
							item = itemTemp;
							break;									
						}
					}else{//单行的值
						System.out.println(Integer.parseInt(id));
						System.out.println(months);
						if(Integer.parseInt(id)==months){
							item = itemTemp;	
							break;
						}
					}				
				}
				String name = item.get("name");
				String content = item.get("content");

				if(name==null){
					tvResult.setText(Html.fromHtml("<b>本月无疫苗接种</b>"));
				}else{
					tvResult.setText(Html.fromHtml("<b>"+name+"</b><p>"+content));
				}
				// Later arrow presses step from the calculated month, not from the position shown
				// before.
				currentMonth = months;
				// The stepping buttons follow the calculated month, so they stop at the table's ends.
				btnForward.setEnabled(currentMonth < 36);
				btnBackward.setEnabled(currentMonth > 0);
				tvCurrentMonth.setText(currentMonth+" 个月的宝宝");
			}
		});
        
        btnForward.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disables itself on reaching 36. It re-enables backward because there is again a
				// month below.
				currentMonth++;
				if(currentMonth>=36){
					btnForward.setEnabled(false);
				}
				showData();
				btnBackward.setEnabled(true);
			}
		});
        
        btnBackward.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disables itself on reaching 0. It re-enables forward because there is again a
				// month above.
				currentMonth--;
				if(currentMonth<=0){
					btnBackward.setEnabled(false);
				}
				showData();
				btnForward.setEnabled(true);
			}
		});
        
		 etBirthday.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Calendar calendar=Calendar.getInstance();
					SharedPreferences settings=getSharedPreferences("BabyGrowth", MODE_PRIVATE);  
		            // Rereads the stored value so the picker opens on the last saved birthday. It
		            // falls back to today when none is saved or the value fails to parse.
		            birthday = settings.getString("birthday", "");
					if(!"".equals(birthday)){
						try {
							calendar.setTime(sdf.parse(birthday));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}	
					
					new DatePickerDialog(VaccineActivity.this, new OnDateSetListener() {
						
						@Override
						public void onDateSet(DatePicker view, int year, int month, int day) {
							// DatePicker months are zero-based, hence the +1. commit() writes
							// synchronously, so the next read of the preferences sees the new
							// value.
							birthday = year +"-"+(month+1)+"-"+day;
							SharedPreferences settings=getSharedPreferences("BabyGrowth", MODE_PRIVATE);  
							SharedPreferences.Editor editor=settings.edit();  
							editor.putString("birthday", birthday);
							editor.commit();
							
							etBirthday.setText(birthday);
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();										
				}
			});
		 
		 showDays();
		 
		 new GDTBanner(this); 
	}
	
	/**
	 * Leaves the age line untouched for an empty, unparseable or future birthday, for ages over
	 * 1125 days, and for babies younger than 30 days. Otherwise it applies the same year, month
	 * and day split as the calculate button.
	 */
	private void showDays(){
		
		if(birthday==null||"".equals(birthday)){
			return;
		}
		Date currentTime = new Date();
		Date birthdayDate = null;
		try {
			birthdayDate = sdf.parse(birthday);
		} catch (ParseException e) {
			return;
		}
		if(birthdayDate.after(currentTime)){					
			return;
		}
		
		int days = Math.round((currentTime.getTime()-birthdayDate.getTime())/(1000*60*60*24));
		if(days>1125){
			return;
		}
		
		if(days<30){
			return;
		}
		
		
		
		int year=0;
		int month=0;
		
		if(days>=365){
			year = days/365;
			days = days-(year*365);
		}
		
		if(days>30){
			month = (int)(days/30.41);
			days = days-(int) (month*30.41);
		}
		
		
		tvChildDays.setText("宝宝现在  "+year + " 岁 "+month + " 月 "+days+" 天");
	}
	
	/**
	 * Looks up and shows the entry for currentMonth with the same first-match rule on
	 * space-separated ids. It does not change button states; the arrow handlers manage those.
	 */
	private void showData(){
		Map<String,String> item = new HashMap<String,String>();
		list = babyHeightWeightDataService.getVaccines();
		
		for(Map<String,String> itemTemp:list){
			String id = itemTemp.get("id");
			if(id.indexOf(" ")!=-1){//说明是多行的值
				String[] ids = id.split(" ");
				boolean isEquals = false;
				for(String idTmp:ids){
					if(Integer.parseInt(idTmp)==currentMonth){
						isEquals = true;
						item = itemTemp;
						break;
					}						
				}
				if(isEquals){
					break;									
				}
			}else{//单行的值
				if(Integer.parseInt(id)==currentMonth){
					item = itemTemp;	
					break;
				}
			}				
		}
		String name = item.get("name");
		String content = item.get("content");

		if(name==null){
			tvResult.setText(Html.fromHtml("<b>本月无疫苗接种</b>"));
		}else{
			tvResult.setText(Html.fromHtml("<b>"+name+"</b><p>"+content));
		}
		tvCurrentMonth.setText(currentMonth+" 个月的宝宝");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes, with the same slide-out animation as the toolbar
		// arrow. Repeat events from a held key go to the default handling.
		if ( (keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 ) {	
			finish();
			overridePendingTransition(R.anim.view_move_right_show,R.anim.view_move_right_hide);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
