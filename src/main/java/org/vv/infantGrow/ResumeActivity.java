/*
 * Shows one of three HTML-formatted string resources in a single text view and lets three buttons
 * switch between them, with the title taken from the launching intent. Leaving by the toolbar
 * arrow or the back key finishes the activity with the same right-slide transition.
 */
package org.vv.infantGrow;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

import org.vv.business.GDTBanner;

public class ResumeActivity extends AppCompatActivity {
	Button btn1,btn2,btn3;
	TextView tvAppTitle;
	TextView tvContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.breast_feeding);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		Objects.requireNonNull(getSupportActionBar()).setTitle("");
		//设置左侧按钮及其监听事件
		toolbar.setNavigationIcon(R.drawable.ic_left);
		toolbar.setNavigationOnClickListener(view -> {
			finish();
			overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
		});
		tvAppTitle = findViewById(R.id.tv_app_title);
		// The launching intent must carry extras, since getExtras() returns null when it has none
		// and this call would then throw.
		String name = this.getIntent().getExtras().getString("name");
		tvAppTitle.setText(name);

		tvContent = findViewById(R.id.tv_content);
		// Opens on the same text btn2 shows, so btn2's page is the initial one.
		tvContent.setText(Html.fromHtml(getString(R.string.resume_nursing_care_of_breasts)));
		
		btn1 = findViewById(R.id.btn_1);
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvContent.setText(Html.fromHtml(getString(R.string.resume_stretch_marks)));
			}
		});
		btn2 = findViewById(R.id.btn_2);
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvContent.setText(Html.fromHtml(getString(R.string.resume_nursing_care_of_breasts)));
			}
		});
		btn3 = findViewById(R.id.btn_3);
		btn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvContent.setText(Html.fromHtml(getString(R.string.resume_uterine_recovery)));
			}
		});
		
		// Labels are set in code after the listeners, replacing any text the layout gives these
		// buttons.
		btn1.setText("妊娠纹");
		btn2.setText("乳房护理");
		btn3.setText("子宫恢复");
		new GDTBanner(ResumeActivity.this);
		
	}
/**
 * 返回
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	//屏蔽返回键
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		// Only the first event of a held back key finishes the activity; returning true consumes
		// it, and every other key goes to the default handling.
		finish();
		overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
		return true;
	} 
	return super.onKeyDown(keyCode, event);
}
}
