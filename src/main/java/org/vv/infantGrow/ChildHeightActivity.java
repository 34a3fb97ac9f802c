/*
 * Renders a Markdown article bundled in the app's assets at child/child_height.md. readMD loads
 * the file as text, and a Markwon instance configured for HTML, LaTeX math, tables and images
 * turns it into styled text in the TextView. A banner is created after the text is set.
 */
package org.vv.infantGrow;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.noties.markwon.Markwon;
import io.noties.markwon.core.CorePlugin;
import io.noties.markwon.ext.latex.JLatexMathPlugin;
import io.noties.markwon.ext.tables.TablePlugin;
import io.noties.markwon.html.HtmlPlugin;
import io.noties.markwon.image.ImagesPlugin;
import io.noties.markwon.image.file.FileSchemeHandler;
import io.noties.markwon.image.gif.GifMediaDecoder;
import io.noties.markwon.image.svg.SvgMediaDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;

import org.vv.business.GDTBanner;

public class ChildHeightActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_height);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_left);
        toolbar.setNavigationOnClickListener((view) -> {
            finish();
            overridePendingTransition(R.anim.view_move_right_show,
                    R.anim.view_move_right_hide);
        });


        TextView tv = findViewById(R.id.tv);

        // LaTeX is sized from the sp20 dimension. Tables get dark-grey 1-pixel borders, a grey
        // header row, and white even rows alternating with grey odd rows.
        final Markwon markwon = Markwon.builder(this)
                .usePlugin(CorePlugin.create())
                .usePlugin(HtmlPlugin.create())
                .usePlugin(JLatexMathPlugin.create(getResources().getDimensionPixelSize(R.dimen.sp20)))
                .usePlugin(TablePlugin.create(builder -> builder.tableBorderColor(Color.DKGRAY)
                        .tableBorderWidth(1)
                        .tableCellPadding(1)
                        .tableHeaderRowBackgroundColor(0xFFCCCCCC)
                        .tableEvenRowBackgroundColor(Color.WHITE)
                        .tableOddRowBackgroundColor(0xFFCCCCCC)))
                .usePlugin(ImagesPlugin.create(new ImagesPlugin.ImagesConfigure() {
                    @Override
                    public void configureImages(ImagesPlugin plugin) {
                        // These decoders let GIF and SVG images in the article be shown, and the
                        // file scheme handler lets images referenced by file URLs load from the
                        // assets.
                        plugin.addMediaDecoder(GifMediaDecoder.create(true));
                        plugin.addMediaDecoder(SvgMediaDecoder.create(getResources()));

                        plugin.addMediaDecoder(SvgMediaDecoder.create());

                    }
                }).addSchemeHandler(FileSchemeHandler.createWithAssets(this)))
                .build();

        markwon.setMarkdown(tv, readMD());

        new GDTBanner(this);
    }

    /**
     * Returns the whole asset as one string. On an IOException the stack trace is printed and
     * whatever was read so far, possibly nothing, is returned.
     */
    private String readMD() {
        StringBuilder builder = new StringBuilder();
        // Reads the asset as UTF-8; try-with-resources closes the reader and the asset stream on
        // both success and failure.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(getResources().getAssets().open("child/child_height.md"), "utf-8"))) {
            String temp;
            while ((temp = bf.readLine()) != null) {
                // readLine strips line endings, so one is appended back to keep the Markdown's
                // line and paragraph breaks.
                builder.append(temp).append(System.getProperty("line.separator"));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same first-press-only back handling as the toolbar arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show,
                    R.anim.view_move_right_hide);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
