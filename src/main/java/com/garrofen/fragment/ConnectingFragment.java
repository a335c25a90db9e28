/*
 * Inflates the connecting layout and makes its back view finish the host activity. Nothing else is
 * bound and no state is kept.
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

public class ConnectingFragment extends Fragment {

    private void onBackClick(View v) {
        // Same exit as the other connection screens: finish() on what requireActivity() returns, with no step
        // change.
        requireActivity().finish();
    }


    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connecting, container, false);
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViewById returns null if the layout has no view with the back id, in which case this
        // call throws.
        view.findViewById(R.id.back).setOnClickListener(this::onBackClick);
    }
}
