/*
 * Edits one diary entry per date in the "diary" SharedPreferences, storing content and emotion as
 * a JSON string under its yyyy-MM-dd key. The date comes from the "date" extra or else today, and
 * picking another date in the dialog loads that day's entry into the fields. read() fetches and
 * parses an entry, and write() serialises and commits it; write() is called from the save menu
 * item and again from onPause, and each caller skips blank content.
 */
package org.vv.infantGrow;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.vv.business.GDTBanner;
import org.vv.vo.Diary;

public class DiaryEditActivity extends AppCompatActivity {
    TextView tvDate;
    EditText et;
    TextView tvEmotion;

    /**
     * Same pattern DiaryActivity uses for keys, so entries written here are found and sorted
     * there.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    //可选的心情
    private String[] emotions = {"平和", "喜悦", "兴奋", "热忱", "愉悦", "满足", "快乐", "唯美", "希望", "淡定", "无聊", "单调", "生气", "痛苦", "愤怒", "害怕", "冷淡", "内疚", "羞愧", "无助", "悲伤"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_edit);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("");

        toolbar.setNavigationIcon(R.drawable.ic_left);
        toolbar.setNavigationOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        });

        tvDate = findViewById(R.id.tv_date);
        et = findViewById(R.id.et);
        tvEmotion = findViewById(R.id.tv_emotion);

        tvEmotion.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            //设置Dialog 标题
            builder.setTitle("选择心情");
            //列表项
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, emotions);
            builder.setAdapter(adapter, (dialog, which) -> {
                tvEmotion.setText(emotions[which]);
                dialog.dismiss();
            });
            //显示Dialog
            AlertDialog dialog = builder.create();
            dialog.show();
        });
        // This default is set before any entry loads, so a stored emotion overwrites it below.
        tvEmotion.setText(emotions[0]);

        tvDate.setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            DatePickerDialog dialog = new DatePickerDialog(DiaryEditActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    // Month is zero-based both from the picker and in Calendar.set, so it passes
                    // straight through.
                    calendar.set(year, month, day);
                    String date = sdf.format(calendar.getTime());
                    tvDate.setText(date);

                    Diary diary = read(date);
                    if(diary != null) {
                        et.setText(diary.getContent());
                        tvEmotion.setText(diary.getEmotion());
                    } else {
                        // With no entry on the chosen date, only the text is cleared; the emotion
                        // keeps its previous value.
                        et.setText("");
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        });

        Intent intent = getIntent();
        // The extra is present when opened from a DiaryActivity row and absent from its add menu
        // item.
        if(intent.hasExtra("date")) {
            String date = intent.getStringExtra("date");
            tvDate.setText(date);
            Diary diary = read(date);
            if(diary != null) {
                et.setText(diary.getContent());
                tvEmotion.setText(diary.getEmotion());
            }
        } else {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            String date = sdf.format(calendar.getTime());
            tvDate.setText(date);
            Diary diary = read(date);
            if(diary != null) {
                et.setText(diary.getContent());
                tvEmotion.setText(diary.getEmotion());
            }
        }

        new GDTBanner(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saving on pause stores the text whenever the screen is left; blank content is not
        // written, so clearing the text does not delete an existing entry.
        String date = tvDate.getText().toString();
        String content = et.getText().toString();
        String emotion = tvEmotion.getText().toString();
        if(content != null && !"".equals(content.trim())) {
            write(date, content, emotion);
        }
    }

    /**
     * Returns null when the date has no key or its JSON cannot be parsed into content and emotion.
     */
    final Diary read(String date) {
        SharedPreferences sp = getSharedPreferences("diary", MODE_PRIVATE);
        String json = sp.getString(date, null);
        if(json == null) {
            return null;
        }

        Diary diary = null;
        try {
            JSONObject obj = new JSONObject(json);
            diary = new Diary(date, obj.getString("content"), obj.getString("emotion"));
        } catch (JSONException ignored) {
        }

        return diary;
    }

    private void write(String date, String content, String emotion) {
        // An entry on the same date overwrites the earlier one, since the date is the key.
        JSONObject obj = new JSONObject();
        try {
            obj.put("content", content);
            obj.put("emotion", emotion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = obj.toString();

        SharedPreferences sp = getSharedPreferences("diary", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(date, json);
        //commit是同步操作，apply是异步操作
        editor.commit();
    }

    /**
     * 在此Activity中按退回按钮时，直接返回到上一级
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(event.getRepeatCount() == 0) {
                    finish();
                    overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
                    return true;
                } else
                    return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.diary_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            return true;
        }
        if(id == R.id.action_save) {
            String date = tvDate.getText().toString();
            String content = et.getText().toString();
            String emotion = tvEmotion.getText().toString();
            //空内容不保存
            if(content != null && !"".equals(content.trim())) {
                write(date, content, emotion);
                // The toast shows only when something was written; onPause will write the same
                // values again on leaving.
                Toast.makeText(this, "记录已保存", Toast.LENGTH_SHORT).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
