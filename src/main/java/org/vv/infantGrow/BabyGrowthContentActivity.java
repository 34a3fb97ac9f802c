/*
 * Shows a text document named by intent extras. onCreate reads a title and a resource file name,
 * sets up the toolbar and a spinner dialog, then calls fetch. fetch posts message 4096 so the
 * handler shows the dialog, reads the resource on a worker thread, and posts message 4097 carrying
 * the text. MyHandlerCallback runs on the thread that created the handler; it puts the text into
 * tvContent and dismisses the dialog. Back, from the toolbar arrow or the Back key, finishes the
 * screen with a slide-right transition.
 */
package org.vv.infantGrow;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;

import org.vv.business.GDTBanner;
import org.vv.business.GDTNativeExpress;

public class BabyGrowthContentActivity extends AppCompatActivity {

    /**
     * Resource name under org/vv/data/weeks/; it is assigned from the intent before fetch starts
     * the thread that reads it.
     */
    String file = "";

    ProgressDialog progressDialog;

    TextView tvContent;
    TextView tvAppTitle;

    private final static int MSG_ERROR = 0x1002;

    /**
     * Created while the activity is constructed on the main thread, so with no Looper argument it
     * delivers messages on that thread and handleMessage may touch views.
     */
    Handler handler = new Handler(new MyHandlerCallback());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_growth_content);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull fails fast if setSupportActionBar left no action bar; the empty title
        // leaves the heading to tvAppTitle.
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_left);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        });

        // The dialog is only built here; fetch's 4096 message shows it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.loading_title));
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        tvContent = findViewById(R.id.tv_content);
        tvAppTitle = findViewById(R.id.tv_app_title);
        Intent intent = getIntent();
        String title=intent.getStringExtra("title");
        file = intent.getStringExtra("file");
        tvAppTitle.setText(title);
        // fetch must come after file is assigned and tvContent is looked up, since the worker
        // reads the first and message 4097 writes to the second.
        fetch();

        new GDTBanner(this);
        ViewGroup nativeExpressContainer =this.findViewById(R.id.ad_container);
        GDTNativeExpress gdtNativeExpress = new GDTNativeExpress();
        gdtNativeExpress.refreshAd(this, nativeExpressContainer);

    }

    private void fetch() {
        // 4096: show the loading dialog
        handler.sendEmptyMessage(4096);
        // Reads on a worker thread; the UI is only touched through handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                BufferedReader br = null;
                try {
                    // Looks the file up on the classpath and decodes it as UTF-8; readLine strips
                    // line endings, so each line is re-terminated with \n, e.g. lines A and B
                    // become "A\nB\n".
                    br = new BufferedReader(new InputStreamReader(getClass().getClassLoader()
                            .getResourceAsStream("org/vv/data/weeks/" + file), "utf-8"));
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                } catch (IOException e) {
                    // On a read error the text gathered so far is still posted below.
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the stream whether or not reading failed.
                    try {
                        if (br != null) {
                            br.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // 4097: show the text and hide the loading dialog
                Message msg = handler.obtainMessage(4097);
                msg.obj = sb.toString();
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first key-down, so holding Back closes the screen
        // once; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyHandlerCallback implements Handler.Callback{
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4096:
                    // The isShowing check keeps a repeated 4096 from calling show on a dialog that
                    // is already visible.
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    break;
                case 4097:
                    tvContent.setText((String) msg.obj);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                // Dismisses any spinner, then shows an alert whose button closes the activity with
                // the same slide-right transition.
                case MSG_ERROR:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    new AlertDialog.Builder(BabyGrowthContentActivity.this)
                            .setTitle(R.string.tip)
                            .setMessage(getString(R.string.error0))
                            .setPositiveButton(getString(R.string.back), (dialogInterface, i) -> {
                                finish();
                                overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
                            })
                            .create().show();
                    break;
                default:
                    break;
            }
            // Returning true marks every message as handled, including unknown codes.
            return true;
        }
    }
}
