/*
 * Shows the break_connect state by reusing the wait-connect layout with its status label changed.
 * Back finishes the host activity.
 */
package com.garrofen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garrofen.R;

public class BreakConnectFragment extends Fragment {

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
        return inflater.inflate(R.layout.fragment_wait_connect, container, false);
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The wait-connect layout's status view is reused here, with its text replaced by
        // break_connect and its color by red_ce. This lets one layout serve this state with a
        // different label.
        TextView stateTextView = view.findViewById(R.id.text_installed);
        stateTextView.setText(R.string.break_connect);
        stateTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_ce));
        // The layout must contain a view with the back id, or this call throws.
        view.findViewById(R.id.back).setOnClickListener(this::onBackClick);
    }
}
