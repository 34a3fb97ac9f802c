/*
 * Hosts a stack of ListViewFragment pages for one early-education topic inside R.id.container. It
 * reads the title, name and dir extras sent by the category screen and shows the title in
 * tv_app_title. On first creation it pushes the first page onto the fragment back stack. Back
 * navigation, by toolbar arrow or back key, pops a page while more than one is stacked and
 * finishes the activity once only the first page remains.
 */
package org.vv.infantGrow;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

import org.vv.business.GDTBanner;

public class EarlyEduContentActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.early_edu_content);
		Toolbar toolbar = this.findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		Objects.requireNonNull(this.getSupportActionBar()).setTitle("");
		toolbar.setNavigationIcon(R.drawable.ic_left);
		toolbar.setNavigationOnClickListener(v -> {
			FragmentManager fragmentManager = getSupportFragmentManager();
			// The first page is itself a back-stack entry, so a count of one means only it is
			// left; popping it would empty the container, so the activity finishes instead.
			if (fragmentManager.getBackStackEntryCount() <= 1) {
				EarlyEduContentActivity.this.finish();
				EarlyEduContentActivity.this.overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			} else {
				fragmentManager.popBackStack();
			}
		});

		// 恢复软件标题
		TextView tvAppTitle = findViewById(R.id.tv_app_title);
		String title = getIntent().getStringExtra("title");
		tvAppTitle.setText(title);

		// After a recreation the restored back stack already holds the pages.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// 相当于 Activity 的入场动画（资源ID）和出场动画（资源ID）设置
			fragmentTransaction.setCustomAnimations(R.anim.view_move_left_show,
					R.anim.view_move_left_hide, R.anim.view_move_right_show,
					R.anim.view_move_right_hide);

			// dir falls back to 0 when the extra is absent.
			Fragment fragment = ListViewFragment.newInstance(getIntent().getStringExtra("name"), getIntent().getIntExtra("dir", 0));
			fragmentTransaction.replace(R.id.container, fragment);

			// 将当前的 fragment 放入回退栈，这里的 name 的用途是通过名字找到入栈的记录
			fragmentTransaction.addToBackStack("name");
			// 最后一定要提交
			fragmentTransaction.commit();
		}

		new GDTBanner(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same rule as the toolbar arrow; held-key repeats are not consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			if (fragmentManager.getBackStackEntryCount() <= 1) {
				EarlyEduContentActivity.this.finish();
				EarlyEduContentActivity.this.overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			} else {
				fragmentManager.popBackStack();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
