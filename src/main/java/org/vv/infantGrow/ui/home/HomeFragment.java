/*
 * Builds a three-column grid of menu entries read from an XML catalog that is loaded through the
 * class loader. readCatelog turns each "m" element into a map with the keys image, name and
 * className. The adapter keeps that list and binds it by position. On a tap, the entry's className
 * is resolved by reflection into the activity to start. The list is set before
 * notifyDataSetChanged, and getItemCount reports 0 while no list has been set.
 */
package org.vv.infantGrow.ui.home;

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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.vv.infantGrow.GridSpacingItemDecoration;
import org.vv.infantGrow.R;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class HomeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        MyAdapter adapter = new MyAdapter();

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(Objects.requireNonNull(getContext()).getResources().getDimensionPixelOffset(R.dimen.dp16)));
        recyclerView.setAdapter(adapter);

        // The catalog is parsed on the calling thread before the view is returned, so the grid is
        // filled on its first layout.
        adapter.setList(readCatelog());
        adapter.notifyDataSetChanged();

        return view;
    }

    /**
     * getElementsByTagName matches "m" elements at any depth under the root, in document order,
     * and each one becomes a map. DOM getAttribute returns an empty string for a missing
     * attribute, so name or className may be "".
     */
    private List<Map<String, String>> readCatelog() {
        List<Map<String, String>> list = new ArrayList<>();

        Document document = null;
        try {
            // The path is looked up on the class loader's resource path, so the XML must be
            // packaged with the classes as a Java resource.
            document = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder()
                    .parse(Objects.requireNonNull(this.getClass().getClassLoader()).getResourceAsStream("org/vv/data/catelog.xml"));
        } catch (IOException | SAXException | ParserConfigurationException e) {
            e.printStackTrace();
        }

        NodeList nodes = document.getDocumentElement().getElementsByTagName("m");

        for (int i = 0; i < nodes.getLength(); i++) {
            Map<String, String> map = new HashMap<>();
            Element node = (Element) nodes.item(i);
            String logo = node.getAttribute("logo");
            String name = node.getAttribute("name");
            String className = node.getAttribute("c");

            // The drawable name is resolved to a resource id and stored as a decimal string;
            // onBindViewHolder parses it back. An unknown name makes getIdentifier return 0, which
            // is stored as "0".
            map.put("image", (getResources().getIdentifier(logo, "drawable", Objects.requireNonNull(getContext()).getPackageName()) + ""));
            map.put("name", name);
            map.put("className", className);

            list.add(map);
        }

        return list;
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.VH> {

        /**
         * Stays null until setList; each map must hold the keys image, name and className as
         * written by readCatelog.
         */
        private List<Map<String, String>> list;

        public List<Map<String, String>> getList() {
            return list;
        }

        public void setList(List<Map<String, String>> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            Map<String, String> item = list.get(position);

            holder.tv.setText(item.get("name"));
            // requireNonNull throws if a map lacks "image", and parseInt throws if the value is
            // not a decimal integer.
            holder.iv.setImageResource(Integer.parseInt(Objects.requireNonNull(item.get("image"))));

            holder.itemView.setOnClickListener(v -> {
                String className = item.get("className");
                Class<?> clazz = null;
                try {
                    // The value must be a fully qualified class name from the catalog's "c"
                    // attribute.
                    clazz = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getActivity(), clazz);
                // Only the entry's display name is passed on, under the key "name".
                Bundle bundle = new Bundle();
                bundle.putString("name", item.get("name"));
                intent.putExtras(bundle);
                startActivity(intent);
                Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
            });
        }

        @Override
        public int getItemCount() {
            // Returning 0 for a null list lets the RecyclerView lay out before setList is called.
            return list == null ? 0 : list.size();
        }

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
