/*
 * Lists diary entries from the "diary" SharedPreferences, where each key is a yyyy-MM-dd date and
 * each value a JSON object with content and emotion. read() rebuilds the list on every onResume
 * and after each delete, sorts it newest first and hands it to MyAdapter. If my.db exists in the
 * app files directory, its yyyy/MM/dd date becomes pregnantCalendar and each row shows its day
 * count since that date. Tapping a row opens DiaryEditActivity for that date, a long press asks to
 * delete it, and the menu opens a new entry or DiaryShowActivity.
 */
package org.vv.infantGrow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import org.vv.business.TxtService;
import org.vv.vo.Diary;

public class DiaryActivity extends AppCompatActivity {
    ListView lv;

    private final static int LOAD_DATA_COMPLETE = 0x1001;

    MyAdapter adapter;

    /**
     * sdf parses the stored keys in getView, and sdfDate parses the content of my.db.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    private SimpleDateFormat sdfDate2 = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

    //备孕开始时间
    Calendar pregnantCalendar = null;

    Handler handler = new Handler(new MyHandlerCallback());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("");

        toolbar.setNavigationIcon(R.drawable.ic_left);
        toolbar.setNavigationOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        });

        lv = findViewById(R.id.lv);
        lv.setOnItemClickListener((parent, view, position, id) -> {
            Diary diary = (Diary)parent.getAdapter().getItem(position);
            Intent intent = new Intent(this, DiaryEditActivity.class);
            // The date key is the only thing passed; DiaryEditActivity loads content and emotion
            // from the same preferences.
            intent.putExtra("date", diary.getDate());
            startActivity(intent);
            overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
        });
        lv.setOnItemLongClickListener((parent, view, position, id) -> {
            Diary diary = (Diary)parent.getAdapter().getItem(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("删除")
                    .setMessage("确定要删除这条记录吗？")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences sp = getSharedPreferences("diary", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            // The date is the key, so removing it deletes the whole entry.
                            editor.remove(diary.getDate());
                            editor.apply();

                            // apply updates the in-memory preferences at once, so this read()
                            // already sees the entry gone and the list shrinks.
                            read();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();

            // Returning true consumes the long press, so the item click that opens the editor does
            // not also fire.
            return true;
        });

        // Starts empty; onResume runs after onCreate and fills it through read().
        adapter = new MyAdapter(this, new ArrayList<>());
        lv.setAdapter(adapter);

        //读取备孕开始时间
        File file = new File(getFilesDir().getAbsolutePath(), "my.db");
        if(file.exists()) {
            TxtService service = new TxtService();
            String content = service.readDate(file);
            // The calendar is created before parsing, so if the content fails to parse it keeps
            // the current time rather than staying null.
            pregnantCalendar = Calendar.getInstance(Locale.getDefault());
            try {
                Date date = sdfDate.parse(content);
                pregnantCalendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        new GDTBanner(this);
    }

    /**
     * Loads every key in "diary", turns each into a Diary and replaces the adapter's list; the
     * caller must be on the UI thread since it notifies the adapter.
     */
    final void read() {
        SharedPreferences sp = getSharedPreferences("diary", MODE_PRIVATE);
        Map<String, ?> map = sp.getAll();

        List<Diary> list = new ArrayList<>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String date = entry.getKey();
            // Every stored value is cast to String, so any non-string value in this file would
            // throw here.
            String value = (String) entry.getValue();
            Diary diary = null;
            try {
                JSONObject json = new JSONObject(value);
                // Malformed JSON or a missing content or emotion key throws, leaves diary null and
                // the entry is skipped.
                diary = new Diary(date, json.getString("content"), json.getString("emotion"));
            } catch (JSONException ignored) {
            }

            if(diary != null) {
                list.add(diary);
            }
        }
        //按日期降序排列
        Collections.sort(list, new Comparator<Diary>() {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            @Override
            public int compare(Diary d1, Diary d2) {
                Date date1 = new Date();
                Date date2 = new Date();
                try {
                    date1 = sdf.parse(d1.getDate());
                    date2 = sdf.parse(d2.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A later date returns -1 so it sorts ahead; with entries on the 5th and the 3rd,
                // the 5th comes first.
                if (date1.after(date2)) {
                    return -1;
                }
                // Equal dates return 0, so their relative order is left to the sort.
                return date1.before(date2) ? 1 : 0;
            }
        });

        // The list reference is replaced, not copied into, and notifyDataSetChanged makes the
        // ListView redraw from it.
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here makes entries saved or changed in DiaryEditActivity appear when the user
        // returns to this list.
        read();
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

    class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                case LOAD_DATA_COMPLETE:
                    break;
            }
            // Every message is reported as handled, whatever its what value.
            return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.diary, menu);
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
        if(id == R.id.action_add) {
            // No date extra is passed, so the editor opens today's entry.
            Intent intent = new Intent(this, DiaryEditActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
        } else if(id == R.id.action_show) {
            Intent intent = new Intent(this, DiaryShowActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
        }

        // Handled items also fall through to the default handling, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    class MyAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<Diary> list;

        public MyAdapter(Context context, List<Diary> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        public List<Diary> getList() {
            return list;
        }

        public void setList(List<Diary> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position, so it does not stay with an entry after a re-sort.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            Diary diary = list.get(position);

            // Rows are inflated once and their TextViews cached in a ViewHolder tag, so recycled
            // rows skip findViewById.
            if(convertView == null) {
                viewHolder = new ViewHolder();

                convertView = inflater.inflate(R.layout.diary_list_item, parent, false);
                viewHolder.tvDate = convertView.findViewById(R.id.tv_date);
                viewHolder.tvContent = convertView.findViewById(R.id.tv_content);
                viewHolder.tvEmotion = convertView.findViewById(R.id.tv_emotion);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if(pregnantCalendar == null) {
                viewHolder.tvDate.setText(diary.getDate());
            } else {
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                try {
                    calendar.setTime(sdf.parse(diary.getDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Whole days are obtained by integer division of the millisecond gap: an entry 10
                // days after the start gives 864,000,000 / 86,400,000 = 10, shown as "怀孕第10天"; an
                // entry on or before the start gives 0 or less and shows only the date.
                int days = (int) ((calendar.getTime().getTime() - pregnantCalendar.getTime().getTime()) / (24 * 60 * 60 * 1000));
                if(days > 0) {
                    viewHolder.tvDate.setText(diary.getDate() + " 怀孕第" + days + "天");
                } else {
                    viewHolder.tvDate.setText(diary.getDate());
                }
            }
            viewHolder.tvEmotion.setText(diary.getEmotion());
            viewHolder.tvContent.setText(diary.getContent());
            return convertView;
        }
    }

    /**
     * Static so that holders keep no reference to the activity.
     */
    static class ViewHolder{
        TextView tvDate;
        TextView tvEmotion;
        TextView tvContent;
    }
}
