/*
 * Inflates a layout whose view with id iv, when clicked, starts DiaryActivity with no extras. The
 * same left-slide transition is applied right after starting it. The view must exist in the
 * layout, or findViewById returns null and setting the listener throws.
 */
package org.vv.infantGrow.ui.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import org.vv.infantGrow.DiaryActivity;
import org.vv.infantGrow.R;

public class NotificationsFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        view.findViewById(R.id.iv).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), DiaryActivity.class);
            startActivity(intent);
            Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
        });
        return view;
    }
}
