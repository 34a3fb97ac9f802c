/*
 * Shows one drawable chosen by resource name. newInstance puts the name in the arguments bundle,
 * which Android keeps when it recreates the fragment. onCreate reads the name back, defaulting to
 * "card0", and onCreateView resolves it to a drawable id.
 */
package org.vv.infantGrow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class BlackWhiteFragment extends Fragment {

    private String img;

    public static BlackWhiteFragment newInstance(String img) {
        BlackWhiteFragment fragment = new BlackWhiteFragment();
        Bundle args = new Bundle();
        args.putString("img", img);
        fragment.setArguments(args);
        return fragment;
    }

    public BlackWhiteFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        img = getArguments().getString("img", "card0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_black_white,container,false);
        ImageView iv = view.findViewById(R.id.iv);
        // getIdentifier returns 0 when no drawable has that name.
        int rid = getContext().getResources().getIdentifier(img,"drawable", getContext().getPackageName());
        iv.setImageResource(rid);
        return view;
    }
}
