/*
 * Ties a check result held by the host activity to an order by scanning a code. The screen shows a
 * QR code built from the download code passed in its arguments. The scan button asks for camera
 * permission and opens SfQRCodeActivity. A scanned text starting with qualityId= yields a unique
 * code, which is saved locally under billNo and sent to updateValuateResult with the host's
 * checkIphoneResultJson. On a successful answer the host clears its stored file, opens
 * OrderActivity for billNo and records AFTER_SCAN, while back makes the host post WAIT_CONNECT.
 */
package com.garrofen.fragment;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.pelreza.buglysdk.manager.BuglyManager;
import com.orhanobut.logger.Logger;
import com.garrofen.R;
import com.garrofen.activity.IOsDetectActivity;
import com.garrofen.activity.OrderActivity;
import com.garrofen.bean.request.SyncMachineMesRequestBean;
import com.garrofen.common.SharedPreManager;
import com.garrofen.common.exception.ScanUniqueCodeException;
import com.garrofen.net.response.IResponse;
import com.garrofen.qrcode.SfQRCodeActivity;
import com.garrofen.util.StringUtils;
import com.garrofen.util.TraceHelper;
import com.garrofen.util.ViewUtil;

import com.garrofen.net.Retrofit.RetrofitManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetUsbLineFragment extends Fragment {


    /**
     * Argument key for the download code. Callers should put the value under this exact constant,
     * since onViewCreated looks it up verbatim.
     */
    public static String IOS_SERVICE_KEY = " ios_service";
    /**
     * Both fields start as empty strings, so the TextUtils.isEmpty checks treat a missing argument
     * the same as an empty one.
     */
    private String downloadCode = "";
    String billNo = "";

    private void setDownloadCode(String downloadCode) {
        this.downloadCode = downloadCode;
    }

    private void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    /**
     * Static, and given the activity captured in onViewCreated, so a null host is skipped instead
     * of posting WAIT_CONNECT.
     */
    private static void onBackClick(IOsDetectActivity activity, View v) {
        if (activity != null) {
            activity.postLinkIPhoneMes(IOsDetectActivity.WAIT_CONNECT);
        }
    }


    private void onScanClick(View view) {
        requestCameraPermission();

    }

    private void requestCameraPermission() {
        // PermissionUtils routes the result to onGranted or onDenied. On denial only a toast is
        // shown and the scanner never opens.
        PermissionUtils.permission(Manifest.permission.CAMERA).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // billNo is the key for the saved code and for the order to open, so without it
                // the scan is refused. The case is reported through BuglyManager and a toast is
                // shown.
                if (TextUtils.isEmpty(billNo)) {
                    BuglyManager.getInstance().postCatchedException(new ScanUniqueCodeException("ForgetUsbLineFragment 扫码同意相机权限后，订单号billNo为空"));
                    ToastUtils.showShort("未获得订单号");
                } else {
                    // The checking trace starts before the scanner opens. Its completion trace is
                    // recorded only when a code with the expected prefix comes back.
                    startScanTrace();
                    SfQRCodeActivity.navigate(requireContext(), "",
                            (s) -> {

                                if (s.startsWith("qualityId=")) {
                                    stopScanTrace();

                                    // replace removes every occurrence, not only the prefix:
                                    // qualityId=AB12 becomes AB12, and qualityId=AqualityId=B
                                    // becomes AB.
                                    String uniqueCode = s.replace("qualityId=", "");

                                    Logger.d("扫码同步时的 billNO:" + billNo);
                                    Logger.d("扫码同步时的 UniqueCode:" + uniqueCode);
                                    // The code is saved under billNo before the request and
                                    // regardless of its result, so it stays stored even if the
                                    // sync below fails.
                                    SharedPreManager.putString(requireContext(), billNo, uniqueCode);

                                    // With any host other than IOsDetectActivity, the code is only
                                    // saved locally and no request is sent.
                                    if (getActivity() instanceof IOsDetectActivity) {
                                        IOsDetectActivity activity = ((IOsDetectActivity) (getActivity()));
                                        // The request pairs the scanned unique code with the
                                        // result JSON the host activity holds at this moment.
                                        SyncMachineMesRequestBean bean = new SyncMachineMesRequestBean()
                                                .setUniqueCode(uniqueCode)
                                                .setAutoValuations(activity.checkIphoneResultJson);

                                        RetrofitManager.getService()
                                                .updateValuateResult(bean)
                                                .enqueue(new Callback<IResponse<String>>() {
                                                    // A transport failure is logged and reported with
                                                    // the path, the request bean and the error message.
                                                    // No toast is shown and the screen stays as it is.
                                                    @Override
                                                    public void onFailure(@NonNull Call<IResponse<String>> call,
                                                                          @NonNull Throwable t) {
                                                        Logger.d("iphone硬件信息关联失败");
                                                        BuglyManager.getInstance()
                                                                .postCatchedException(new ScanUniqueCodeException(
                                                                        new StringBuffer()
                                                                                .append("同步ios手机硬件信息异常，")
                                                                                .append("path：")
                                                                                .append("api/front/recycle/anonymous/client/updateValuateResult")
                                                                                .append(" ")
                                                                                .append("params:")
                                                                                .append(bean)
                                                                                .append(" ")
                                                                                .append("msg:")
                                                                                .append(t.getLocalizedMessage())
                                                                                .toString()));
                                                    }

                                                    @Override
                                                    public void onResponse(@NonNull Call<IResponse<String>> call,
                                                                           @NonNull Response<IResponse<String>> response) {
                                                        final IResponse<String> body = response.body();
                                                        // Only success clears the stored iPhone file, opens
                                                        // the order and sets AFTER_SCAN. A null body matches
                                                        // neither branch, so there is no report, toast or
                                                        // navigation. The activity that sent the request
                                                        // does these, even if the screen is left before the
                                                        // answer.
                                                        if (body != null && body.isSuccess()) {
                                                            Logger.d("iphone硬件信息关联成功");
                                                            activity.clearIosMachineFile();
                                                            OrderActivity.navigate(activity,
                                                                    billNo,
                                                                    null);
                                                            // The AFTER_SCAN status is stored under billNo, the
                                                            // same key the unique code was saved under, after
                                                            // navigation has started.
                                                            SharedPreManager.setStatus(activity, billNo, OrderActivity.AFTER_SCAN);

                                                        } else if (body != null) {

                                                            // A non-success answer is reported with its code and
                                                            // message, and the user gets a toast. No local data
                                                            // is cleared and no navigation happens, so the scan
                                                            // button can be used again.
                                                            BuglyManager.getInstance()
                                                                    .postCatchedException(new ScanUniqueCodeException(
                                                                            new StringBuffer()
                                                                                    .append("同步ios手机硬件信息异常，")
                                                                                    .append("path：")
                                                                                    .append("api/front/recycle/anonymous/client/updateValuateResult")
                                                                                    .append(" ")
                                                                                    .append("params:")
                                                                                    .append(bean)
                                                                                    .append(" ")
                                                                                    .append("code:")
                                                                                    .append(body.getCode())
                                                                                    .append(" ")
                                                                                    .append("msg:")
                                                                                    .append(body.getMsg())
                                                                                    .toString()));
                                                            ToastUtils.showShort("iphone硬件信息关联失败");
                                                            Logger.d("iphone硬件信息关联失败");
                                                        }
                                                    }
                                                });
                                    }


                                } else {
                                    // Any scanned text without the qualityId= prefix is reported
                                    // and rejected with a toast; nothing is saved or sent.
                                    BuglyManager.getInstance().postCatchedException(new ScanUniqueCodeException("ForgetUsbLineFragment 二维码的格式不符合规范，不是qualityId=开头"));
                                    ToastUtils.showShort("格式错误");
                                }
                            });

                }
            }

            @Override
            public void onDenied() {
                ToastUtils.showShort("请授予app相机权限保证功能正常");
            }
        }).request();

    }

    /**
     * Marks the end of a scan that produced a well-formed code, pairing with startScanTrace.
     */
    final void stopScanTrace() {
        TraceHelper.getInstance().trackCompletionCheck();
    }

    final void startScanTrace() {
        TraceHelper.getInstance().trackChecking();
    }


    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forget, container, false);
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Arguments are read first because the QR check below depends on downloadCode. Each value
        // is passed through StringUtils.consumeIfNotEmpty to its setter, and a field not set this
        // way keeps its empty default.
        if (getArguments() != null) {
            StringUtils.consumeIfNotEmpty(getArguments().getString(IOS_SERVICE_KEY),
                    (downloadCode) -> {
                        setDownloadCode(downloadCode);
                    }
            );
            StringUtils.consumeIfNotEmpty(getArguments().getString(ScanTipFragment.BILL_NO_KEY),
                    this::setBillNo);
        }
        // The host must be an IOsDetectActivity or null, since any other activity type makes this
        // cast throw. The reference is captured once for the back listener.
        IOsDetectActivity activity = (IOsDetectActivity) getActivity();
        view.findViewById(R.id.back).setOnClickListener(v -> onBackClick(activity, v));
        // Without a download code no QR image is drawn and a toast says so, but the scan button is
        // still bound below.
        if (!TextUtils.isEmpty(downloadCode)) {


            ImageView qr = view.findViewById(R.id.image_code);
            ViewUtil.loadQrCodeAsync(qr, downloadCode, 300, 300, "");
        } else {
            ToastUtils.showShort("未获取到下载码");
        }

        view.findViewById(R.id.button_scan).setOnClickListener(v -> onScanClick(v));
    }
}
