/*
 * Fetches a vaccination schedule for the stored birthday from a remote service and lists it. The
 * calculate button checks the birthday and shows the baby's age. It then starts a worker thread
 * that runs getVaccineTable and posts message codes to a main-thread Handler, which binds the
 * result to the list and dismisses the spinner. The shared list field is written by that thread
 * and read by the handler and by item clicks. An item click opens a scrollable dialog with the
 * entry's description, HTML tags removed. The birthday is read from and written to the same
 * "BabyGrowth" preferences used elsewhere.
 */
package org.vv.infantGrow;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.vv.business.GDTBanner;
import org.vv.utils.DialogUtils;

public class VaccineTableActivity extends AppCompatActivity {
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
	/**
	 * Replaced as a whole by the worker thread before 4097 is posted. Item click positions index
	 * into it, so it has to stay the list the adapter was built from.
	 */
	List<Map<String,String>> list = new ArrayList<Map<String,String>>();
	TextView tvChildDays,tvAppTitle; 
	Button btnCalc;
	EditText etBirthday;
	ListView lvItems;
	String birthday;//定义宝宝出生的年月
	ProgressDialog progressDialog;
	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there
	 * and may touch views even though the messages come from the worker thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// 4097: 疫苗表已加载
			if(msg.what==4097){
				// Maps each entry's date, dateText, name and intro keys onto the row's four text
				// views in that order.
				SimpleAdapter adapter = new SimpleAdapter(
						VaccineTableActivity.this, 
						list, 
						R.layout.vaccine_table_item,								
						new String[]{"date","dateText","name","intro"},
						new int[]{R.id.tv_date,R.id.tv_date_text,R.id.tv_name,R.id.tv_intro});
				lvItems.setAdapter(adapter);				
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
			// 4098: 疫苗表查询失败，随后的 4097 显示已读到的部分
			if(msg.what==4098){
				DialogUtils.messageDialog(VaccineTableActivity.this, "提示", "疫苗表查询失败，请检查网络后重试");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.vaccine_table);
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
        birthday = settings.getString("birthday", "");	           
		tvChildDays = findViewById(R.id.tv_child_days);
        btnCalc = findViewById(R.id.btn_calc);
        etBirthday = findViewById(R.id.et_birthday);
        lvItems = findViewById(R.id.lv_items);
        etBirthday.setText(birthday);
        tvAppTitle = findViewById(R.id.tv_app_title);
        
        //名称为传递过来的
        Bundle bundle = getIntent().getExtras();
        String name = bundle.getString("name");
        tvAppTitle.setText(name);
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在查询信息");
        btnCalc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("".equals(etBirthday.getText().toString().trim())){
					DialogUtils.messageDialog(VaccineTableActivity.this, "提示", "出生年月没有填写");
					return;
				}
				Date currentTime = new Date();
				Date birthdayDate = null;
				try {
					birthdayDate = sdf.parse(birthday);
				} catch (ParseException e) {
					e.printStackTrace();
					DialogUtils.messageDialog(VaccineTableActivity.this, "提示", "日期格式不正确");
					return;
				}
				if(birthdayDate.after(currentTime)){					
					DialogUtils.messageDialog(VaccineTableActivity.this, "提示", "请不要玩穿越，您的宝宝出生年月在未来");
					return;
				}
				
				// Long division truncates to whole days. The split matches the age line elsewhere:
				// 400 days shows 1 岁 1 月 5 天. This screen sets no upper age limit before fetching.
				int days = Math.round((currentTime.getTime()-birthdayDate.getTime())/(1000*60*60*24));
				
				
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
				
				
				tvChildDays.setText(MessageFormat.format("宝宝现在  {0} 岁 {1} 月 {2} 天",year,month,days));
				
				// The spinner stays up until the 4097 message arrives. The fetch runs on a
				// separate thread because Android rejects network access on the main thread.
				progressDialog.show();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// 4097 is posted once getVaccineTable returns, whether or not it reported
						// a failure, and that message is what dismisses the spinner.
						list = getVaccineTable(birthday);
						handler.sendEmptyMessage(4097);
					}
				}).start();
			}
		});
        
        lvItems.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view,
					int position,
					long id) {
				// position indexes the list last bound by the handler. A missing desc leaves the
				// dialog text empty.
				Map<String,String> item = list.get(position);
				String desc = item.get("desc");
				AlertDialog.Builder builder = new AlertDialog.Builder(VaccineTableActivity.this);	
				//采用ScrollView增加滚动效果
				ScrollView scrollView = new ScrollView(VaccineTableActivity.this);
				scrollView.setBackgroundColor(Color.WHITE);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				scrollView.setLayoutParams(layoutParams);
				
				LinearLayout container = new LinearLayout(VaccineTableActivity.this);
				layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				container.setLayoutParams(layoutParams);

				TextView tvContent = new TextView(VaccineTableActivity.this);
				layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				tvContent.setLayoutParams(layoutParams);
				tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				tvContent.setTextColor(Color.BLACK);
				
				if(desc!=null){					
					// The first pattern removes opening tags such as <p class=a> or <h2>, and the
					// second removes closing tags such as </p>, so <p>text</p> becomes text.
					desc = desc.replaceAll("<[a-zA-Z]+[1-9]?[^><]*>", "");	
					desc = desc.replaceAll("</[a-zA-Z]+[1-9]?>", "");
				}
				tvContent.setText(desc);
				container.addView(tvContent);		
				scrollView.addView(container);
				builder.setView(scrollView);
				builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();	
						    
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
					
					new DatePickerDialog(VaccineTableActivity.this, new OnDateSetListener() {
						
						@Override
						public void onDateSet(DatePicker view, int year, int month, int day) {
							// DatePicker months are zero-based, hence the +1. commit() writes
							// synchronously, so the calculate button reads the new value from the
							// birthday field straight away.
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
		 
		 new GDTBanner(this); 
	}
	
	/**
	 * Runs on the worker thread and reports problems only by posting 4098. An I/O error, or no
	 * response within 5 seconds, returns an empty list. A parse failure returns the entries read
	 * before the error.
	 */
	private List<Map<String,String>> getVaccineTable(String birthday){
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();		
		
		String url = "http://vaccine-data.example/apps/vaccine/yimiao.php?birthday="+birthday;
		Document document;
		try {
			document = Jsoup.connect(url).userAgent("Mozilla").timeout(5000).get();
		} catch (IOException e) {
			handler.sendEmptyMessage(4098);
			return list;
		}
		try {
			String text = document.text();
			// Drops the first and last character of the page text, so the JSON array is expected
			// inside one extra character on each side. Text shorter than two characters throws
			// IndexOutOfBoundsException, and two characters leave an empty string that JSONArray
			// rejects; both are caught below.
			text = text.substring(1,text.length()-1);
			JSONArray jsonArray = new JSONArray(text);
			int length = jsonArray.length();
			for(int i=0;i<length;i++){
				// getString throws JSONException when a field is missing, which ends the loop with
				// the rows built so far.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String yimiao_time = jsonObject.getString("yimiao_time");
				String time_text = jsonObject.getString("time_text");
				String yimiao_name = jsonObject.getString("yimiao_name");
				String yimiao_no = jsonObject.getString("yimiao_no");
				String yimiao_intro = jsonObject.getString("yimiao_intro");
				Map<String,String> item = new HashMap<String,String>();
				item.put("date", yimiao_time);
				item.put("dateText", time_text);
				item.put("name", yimiao_name);
				// The vaccine number is stored under "intro" for the row, while the long
				// introduction goes under "desc" for the item-click dialog.
				item.put("intro", yimiao_no);
				item.put("desc", yimiao_intro);
				list.add(item);
			}
		} catch (JSONException | IndexOutOfBoundsException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(4098);
		}

		return list;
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
