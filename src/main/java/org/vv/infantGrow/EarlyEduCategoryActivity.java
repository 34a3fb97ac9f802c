/*
 * Lists six early-education topics and opens EarlyEduContentActivity for the one tapped. The
 * tapped row's position in names decides everything passed on: an index file name, a directory
 * number and the title. The back key and the toolbar arrow both finish with a right-slide
 * animation, mirroring the left slide used when a topic opens.
 */
package org.vv.infantGrow;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.vv.business.GDTBanner;

public class EarlyEduCategoryActivity extends AppCompatActivity {
	ArrayAdapter<String> adapter;

	/**
	 * Order matters: a row's position is sent as dir and used in the index name, so reordering or
	 * inserting topics changes which content each row opens.
	 */
	String[] names = new String[]{
			"智力开发",
			"家庭教育",
			"幼儿园",
			"运动与游戏",
			"性教育",
			"性格与心理"
	};

	public static List<Map<String, String>> category;
	ListView lvCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.early_edu_category);
		Toolbar toolbar = this.findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		Objects.requireNonNull(this.getSupportActionBar()).setTitle("");
		toolbar.setNavigationIcon(R.drawable.ic_left);
		toolbar.setNavigationOnClickListener(v -> {
			EarlyEduCategoryActivity.this.finish();
			EarlyEduCategoryActivity.this.overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
		});

		lvCategory = findViewById(R.id.lv_category);
		// Each row inflates early_edu_category_item and puts its string into the tv_name view.
		adapter = new ArrayAdapter<>(this, R.layout.early_edu_category_item, R.id.tv_name, names);
		lvCategory.setAdapter(adapter);

		lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(EarlyEduCategoryActivity.this, EarlyEduContentActivity.class);
				// For example, tapping the third row (position 2) sends name "2.index", dir 2 and
				// title 幼儿园.
				intent.putExtra("name", position + ".index");
				intent.putExtra("dir", position);
				intent.putExtra("title", names[position]);
				startActivity(intent);
				overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
			}
		});

		new GDTBanner(this);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled; held-key repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			EarlyEduCategoryActivity.this.overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
