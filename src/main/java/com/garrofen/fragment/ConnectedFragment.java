/*
 * Inflates the connected layout and sends its title bar's back action to finish the host activity.
 * It keeps no state.
 */
package com.garrofen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garrofen.R;
import com.garrofen.widget.title.CommonTitleBar;

public class ConnectedFragment extends Fragment {

    private void onBackClick(View v) {
        // Back calls finish() on what requireActivity() returns instead of returning to an earlier step.
        requireActivity().finish();
    }


    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connected, container, false);
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonTitleBar titleBar = view.findViewById(R.id.titleBar);
        // Back is wired through the CommonTitleBar's own listener rather than through a view with
        // the back id, unlike the other connection screens.
        titleBar.setBackClickListener(this::onBackClick);
    }
}
