/*
 * Reads a UTF-8 resource under org/vv/data/edu/ named by the fragment's arguments and shows it
 * either as a tappable list of titles or as plain article text. newInstance packs the file name
 * and directory number into the arguments, and onCreateView reads them back. It then loads the
 * lines through readLines and picks the view by the name's suffix. Tapping a title builds a new
 * instance for the chosen file in the same directory and replaces the container with it, so each
 * level is its own back-stack entry.
 */
package org.vv.infantGrow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a file of org/vv/data/edu/&lt;dir&gt;/: an ".index" file as a list of article titles (each line
 * "file|title"), any other file as an article's text. A tapped title opens its article in the same
 * container, on the back stack.
 */
public class ListViewFragment extends Fragment {

    /**
     * Name and dir go into the argument Bundle so a fragment the system recreates gets the same
     * values back.
     */
    public static ListViewFragment newInstance(String name, int dir) {
        ListViewFragment fragment = new ListViewFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putInt("dir", dir);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view, container, false);
        String name = requireArguments().getString("name");
        int dir = requireArguments().getInt("dir");
        List<String> lines = readLines("org/vv/data/edu/" + dir + "/" + name);

        // Any name without the .index suffix is treated as an article: the list is hidden and the
        // lines are shown joined by newlines.
        if (!name.endsWith(".index")) {
            TextView tvContent = view.findViewById(R.id.tv_content);
            tvContent.setText(TextUtils.join("\n", lines));
            view.findViewById(R.id.lv).setVisibility(View.GONE);
            ((View) tvContent.getParent()).setVisibility(View.VISIBLE);
            return view;
        }

        List<String> files = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (String line : lines) {
            // Every index line must contain a '|': the part before it is the file name, and the
            // limit of 2 keeps any later '|' inside the title.
            String[] parts = line.split("\\|", 2);
            // Files and titles are filled in step, so a list position picks the file at the same
            // index.
            files.add(parts[0]);
            titles.add(parts[1]);
        }
        ListView lv = view.findViewById(R.id.lv);
        lv.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.early_edu_category_item, R.id.tv_name, titles));
        // The four animations are for entering, leaving, and the reverse pair played when the back
        // stack pops.
        lv.setOnItemClickListener((parent, v, position, id) -> requireFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.view_move_left_show, R.anim.view_move_left_hide,
                        R.anim.view_move_right_show, R.anim.view_move_right_hide)
                .replace(R.id.container, newInstance(files.get(position), dir))
                .addToBackStack(null)
                .commit());
        return view;
    }

    /**
     * Lines are collected until end of stream; if an IOException occurs, the lines read so far are
     * returned and shown as they are.
     */
    private List<String> readLines(String path) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getClass().getClassLoader().getResourceAsStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }
}
