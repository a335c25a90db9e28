/*
 * Step screen whose three buttons move an AndroidDetectActivity host between steps. Back and last
 * step both call showStep1, and next step calls showStep3.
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
import com.garrofen.activity.AndroidDetectActivity;

public class DetectTipFragment extends Fragment {


    private void onBackClick(View view) {
        // Each handler checks the host type first. In any other activity, or once detached so that
        // getActivity returns null, a click does nothing.
        if (getActivity() instanceof AndroidDetectActivity) {
            ((AndroidDetectActivity) getActivity()).showStep1();
        }
    }

    private void onNextStepClick(View view) {
        if (getActivity() instanceof AndroidDetectActivity) {
            ((AndroidDetectActivity) getActivity()).showStep3();
        }
    }

    private void onLastStepClick(View view) {
        if (getActivity() instanceof AndroidDetectActivity) {
            ((AndroidDetectActivity) getActivity()).showStep1();
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detect_tips, container, false);
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back and last step lead to the same step but have separate handlers, so changing one
        // leaves the other as it is.
        view.findViewById(R.id.back).setOnClickListener(v -> onBackClick(v));
        view.findViewById(R.id.button_next_step).setOnClickListener(v -> onNextStepClick(v));
        view.findViewById(R.id.button_last_step).setOnClickListener(v -> onLastStepClick(v));
    }
}
