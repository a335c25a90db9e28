/*
 * Shows the scan prompt step of the Android detection flow. It takes the order number from its
 * arguments and sends both back and last-step clicks to the host's showStep2. Scanning first asks
 * for camera permission and then opens the QR scanner. A result starting with "qualityId=" stores
 * the code under billNo, marks the order AFTER_SCAN and opens OrderActivity directly, with no
 * server call. Any other result is reported to Bugly and rejected with a toast.
 */
package com.garrofen.fragment;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.pelreza.buglysdk.manager.BuglyManager;
import com.orhanobut.logger.Logger;
import com.garrofen.R;
import com.garrofen.activity.AndroidDetectActivity;
import com.garrofen.activity.OrderActivity;
import com.garrofen.common.SharedPreManager;
import com.garrofen.common.exception.ScanUniqueCodeException;
import com.garrofen.qrcode.SfQRCodeActivity;
import com.garrofen.util.StringUtils;
import com.garrofen.util.TraceHelper;

/**
 * @Description:
 * 扫描二维码 提示界面
 */
public class ScanTipFragment extends Fragment {

    /**
     * Empty until the arguments supply a non-empty order number; onGranted will not scan while it
     * is empty.
     */
    private String billNo = "";

    /**
     * Argument key shared with InstalledFragment and WaitConnectFragment.
     */
    public static String BILL_NO_KEY = "billNO";

    private void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 获取订单号
        if (getArguments() != null) {
            // A missing bundle or an empty value leaves billNo at its empty default.
            StringUtils.consumeIfNotEmpty(getArguments().getString(BILL_NO_KEY), this::setBillNo);
        }

        view.findViewById(R.id.back).setOnClickListener(this::onBackClick); // 返回第2步
        view.findViewById(R.id.button_last_step).setOnClickListener(this::onLastStepClick); // 返回第2步
        view.findViewById(R.id.view_scan).setOnClickListener(this::onScanClick);
    }

    private void onBackClick(View view) {
        // With a host that is not AndroidDetectActivity, or once detached, the click does nothing.
        if (getActivity() instanceof AndroidDetectActivity) {
            ((AndroidDetectActivity) getActivity()).showStep2();
        }
    }

    private void onLastStepClick(View view) {
        if (getActivity() instanceof AndroidDetectActivity) {
            ((AndroidDetectActivity) getActivity()).showStep2();
        }
    }

    private void onScanClick(View view) {
        requestCameraScan();
    }

    private void requestCameraScan() {
        PermissionUtils.permission(Manifest.permission.CAMERA).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // An empty order number would leave the scanned code with no key, so this is
                // reported and the scanner stays closed.
                if (TextUtils.isEmpty(billNo)) {
                    BuglyManager.getInstance().postCatchedException(new ScanUniqueCodeException("ScanTipFragment 扫码同意相机权限后，订单号billNo为空"));
                    ToastUtils.showShort("未获得订单号");
                    return;
                }
                stopTrace();
                // requireContext throws if the fragment is no longer attached when permission is
                // granted.
                SfQRCodeActivity.navigate(requireContext(), "", this::d);
            }

            @Override
            public void onDenied() {
                ToastUtils.showShort("请授予app相机权限保证功能正常");
            }

            // Uses requireContext throughout, so it expects the fragment to still be attached when
            // the scan result arrives.
            private void d(String result) {
                if (result.startsWith("qualityId=")) {
                    startTrace();
                    // Example: "qualityId=ABC123" becomes "ABC123".
                    String uniqueCode = result.replace("qualityId=", "");
                    Logger.d("扫码同步时的 billNO:" + billNo);
                    Logger.d("扫码同步时的 UniqueCode:" + uniqueCode);
                    //跳转时，存下billNO,UniqueId
                    SharedPreManager.putString(requireContext(), billNo, uniqueCode);
                    // Both the code and the AFTER_SCAN status are written before OrderActivity is
                    // opened.
                    SharedPreManager.setStatus(requireContext(), billNo, OrderActivity.AFTER_SCAN);
                    //跳转到OrderActivity
                    OrderActivity.navigate(requireContext(), billNo, null);
                } else {
                    // Codes without the expected prefix are sent to Bugly before the user sees the
                    // format-error toast.
                    BuglyManager.getInstance().postCatchedException(new ScanUniqueCodeException("ScanTipFragment 二维码的格式不符合规范，不是qualityId=开头"));
                    ToastUtils.showShort("格式错误");
                }
            }
        }).request();
    }

    /**
     * 开始trace
     */
    private void startTrace() {
        TraceHelper.getInstance().trackChecking();
    }

    /**
     * 暂停trace
     */
    private void stopTrace() {
        TraceHelper.getInstance().trackCompletionCheck();
    }

}
