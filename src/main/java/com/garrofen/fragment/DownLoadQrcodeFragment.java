/*
 * Shows where to download the detection tool. loadDownloadUrl picks a download address and renders
 * it both as an asynchronous QR code and as underlined text that copies itself when tapped. Back
 * finishes the host activity, while next step asks an AndroidDetectActivity host for showStep2.
 */
package com.garrofen.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garrofen.R;
import com.garrofen.activity.AndroidDetectActivity;
import com.garrofen.util.CopyUtil;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.ViewUtil;

public class DownLoadQrcodeFragment extends Fragment {
    /**
     * Held as fields so loadDownloadUrl can fill them; they are null until onViewCreated assigns
     * them.
     */
    TextView urlText;
    ImageView qrCodeImage;

    /**
     * Back exits through finish() on what requireActivity() returns, unlike the step buttons.
     */
    private void onBackClick(View v) {
        requireActivity().finish();
    }

    private void onNextStepClick(View view) {
        if (getActivity() instanceof AndroidDetectActivity) {
            ((AndroidDetectActivity) getActivity()).showStep2();
        }
    }

    private static void copyUrl(View view) {
        // The cast holds because this handler is set only on urlText.
        CopyUtil.copyTextViewContent((TextView) view);
    }

    private void loadDownloadUrl() {
        // Without a context nothing is shown or bound, so the QR image and the text stay as the
        // layout defines them.
        if (getContext() == null) {
            return;
        }
        // Every branch assigns downloadUrl, so it is always set before use.
        String downloadUrl;
        if (ObjectUtils.isEqual("2", "2")) {
            downloadUrl = "https://test.example/qtapp/appDownload?appName=FXDeviceCheckTools";
        } else if (ObjectUtils.isEqual("2", "3")) {
            downloadUrl = "https://staging.example/qtapp/appDownload?appName=FXDeviceCheckTools";
        } else {
            downloadUrl = "https://app.example/qtapp/appDownload?appName=FXDeviceCheckTools";
        }
        // The URL is encoded at 200 by 200, and the same string is also passed as the last
        // argument.
        ViewUtil.loadQrCodeAsync(qrCodeImage, downloadUrl, 200, 200, downloadUrl);
        // The whole URL is marked (underlined) as the text to tap for copying.
        SpannableString markedUrl = new SpannableString(downloadUrl);
        markedUrl.setSpan(new UnderlineSpan(), 0, downloadUrl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        urlText.setText(markedUrl);
        urlText.setOnClickListener(view -> copyUrl(view));
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download_qrcode, container, false);
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.back).setOnClickListener(v -> onBackClick(v));
        urlText = view.findViewById(R.id.text_download_url);
        qrCodeImage = view.findViewById(R.id.image_qrcode);
        view.findViewById(R.id.button_next_step).setOnClickListener(v -> onNextStepClick(v));
        // Must follow the findViewById calls above, which set the fields this method uses.
        loadDownloadUrl();
    }
}
