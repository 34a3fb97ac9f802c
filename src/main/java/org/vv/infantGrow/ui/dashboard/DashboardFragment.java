/*
 * Shows six fixed topics as tiles in a two-column grid. Tapping a tile opens
 * EarlyEduContentActivity with extras built from that tile's position. The fragment's two arrays
 * supply the data, and the inner adapter reads them by position. Each tile's view holder caches
 * its icon and label views once, when the holder is created.
 */
package org.vv.infantGrow.ui.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import org.vv.infantGrow.EarlyEduContentActivity;
import org.vv.infantGrow.GridSpacingItemDecoration;
import org.vv.infantGrow.R;

public class DashboardFragment extends Fragment {
    /**
     * Parallel to logos: the tile at position i shows names[i] with logos[i], and the tile count
     * comes from this array's length alone.
     */
    String[] names = {
            "智力开发",
            "家庭教育",
            "幼儿园",
            "运动与游戏",
            "性教育",
            "性格与心理"
    };

    /**
     * Must keep the same order as names and at least as many entries, or binding a position past
     * its end throws ArrayIndexOutOfBoundsException.
     */
    int[] logos = {
            R.drawable.ic_ballon,
            R.drawable.ic_bear,
            R.drawable.ic_card,
            R.drawable.ic_castle,
            R.drawable.ic_gift,
            R.drawable.ic_small_bell
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        MyAdapter adapter = new MyAdapter();

        // Two columns, so the six topics fill three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The dp16 dimension is converted to whole pixels for the gap; requireNonNull throws if
        // the fragment has no context yet.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(Objects.requireNonNull(getContext()).getResources().getDimensionPixelOffset(R.dimen.dp16)));
        recyclerView.setAdapter(adapter);
        return view;
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.VH> {


        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_items, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {

            holder.tv.setText(names[position]);
            holder.iv.setImageResource(logos[position]);

            // The lambda captures the position given at bind time, so the extras match the tile as
            // it was last bound.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), EarlyEduContentActivity.class);
                // For the third tile, position 2 gives name "2.index", dir 2 and title names[2].
                intent.putExtra("name", position + ".index");
                intent.putExtra("dir", position);
                intent.putExtra("title", names[position]);
                startActivity(intent);
                // The slide animation is set right after startActivity so it applies to that
                // transition; this throws if the fragment is detached.
                Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
            });
        }

        @Override
        public int getItemCount() {
            // Sized by names only, so logos is never checked against it.
            return names.length;
        }

        /**
         * Looks up the icon and label views once per holder, so binding does not search the item
         * layout again.
         */
        class VH extends RecyclerView.ViewHolder {

            ImageView iv;

            TextView tv;

            VH(View itemView) {
                super(itemView);

                iv = itemView.findViewById(R.id.iv_logo);

                tv = itemView.findViewById(R.id.tv);
            }
        }
    }
}
