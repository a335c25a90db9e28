/*
 * Shows the screen after install in the iOS detection flow. It reads an order number from its
 * arguments and offers three actions: back, rerun the iOS install or read flow on a background
 * executor, or scan a QR code. A scan needs camera permission and a non-empty billNo. A result
 * starting with "qualityId=" stores the code under billNo in shared preferences, then posts it
 * with the host activity's checkIphoneResultJson to updateValuateResult. Only a successful
 * response clears the machine file, opens OrderActivity and marks the order AFTER_SCAN; tracing is
 * paused while the scanner is open and restarted once a well-formed code returns.
 */
package com.garrofen.fragment;

import android.Manifest;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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
import com.draroren.library.device.ExecutorHelper;

import com.garrofen.net.Retrofit.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InstalledFragment extends Fragment {

    /**
     * Order number taken from the arguments; it keeps this empty default when none is passed, and
     * onGranted then refuses to open the scanner.
     */
    String billNo = "";

    private void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_installed, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the same argument key as ScanTipFragment and WaitConnectFragment, so a host can
        // pass one bundle to any of these screens.
        StringUtils.consumeIfNotEmpty(getArguments().getString(ScanTipFragment.BILL_NO_KEY), this::setBillNo);

        view.findViewById(R.id.back).setOnClickListener(this::onBackClick);
        view.findViewById(R.id.view_scan).setOnClickListener(this::onScanClick);

        TextView reInstallTextView = view.findViewById(R.id.text_reInstall);
        // The underline flag is ORed into the current paint flags so any flags already set on the
        // text are kept.
        reInstallTextView.getPaint().setFlags(reInstallTextView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        reInstallTextView.setOnClickListener(this::onReinstallClick);
    }

    private void onBackClick(android.view.View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void onScanClick(android.view.View view) {
        requestCameraPermission();
    }

    private void onReinstallClick(android.view.View view) {
        startIosDetect();
    }

    /**
     * When the activity reports a live link, it clears the earlier install info and installs
     * again; otherwise it clears the stored machine file and reads the machine info afresh.
     */
    private static void runIosFlow(IOsDetectActivity iOsDetectActivity) {
        if (iOsDetectActivity.linked) {
            ToastUtils.showShort("请保持连线，不要断开。。。");
            iOsDetectActivity.clearIosInstallMes();
            iOsDetectActivity.install();
        } else {
            iOsDetectActivity.clearIosMachineFile();
            iOsDetectActivity.readOrderIOsMachineMes();
        }
    }

    private void startIosDetect() {
        FragmentActivity activity = getActivity();

        // A host of another type, or a detached fragment whose getActivity is null, fails the
        // instanceof check, so the click does nothing.
        if (activity instanceof IOsDetectActivity) {
            IOsDetectActivity iOsDetectActivity = (IOsDetectActivity) activity;

            // The install or read work runs on the shared executor rather than the UI thread.
            ExecutorHelper.getExecutorService().execute(() -> runIosFlow(iOsDetectActivity));
        }
    }

    private void requestCameraPermission() {
        PermissionUtils.permission(Manifest.permission.CAMERA).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // Without an order number the scanned code has no key to be stored under, so the
                // case is reported to Bugly and the scanner is not opened.
                if (TextUtils.isEmpty(billNo)) {
                    BuglyManager.getInstance().postCatchedException(new ScanUniqueCodeException("InstalledFragment 扫码同意相机权限后，订单号billNo为空"));
                    ToastUtils.showShort("未获得订单号");
                    return;
                }
                // Tracing stays paused while the scanner is in front; d restarts it only for a
                // well-formed code.
                stopTrace();
                SfQRCodeActivity.navigate(getContext(), "", this::d);
            }

            @Override
            public void onDenied() {
                ToastUtils.showShort("请授予app相机权限保证功能正常");
            }

            private void d(String result) {
                // The scan result can arrive after the fragment has detached; getContext is null
                // then and the result is dropped.
                if (getContext() == null) {
                    return;
                }
                // Example: "qualityId=ABC123" gives uniqueCode "ABC123"; replace removes every
                // occurrence of the prefix text, not only the leading one.
                if (result.startsWith("qualityId=")) {
                    startTrace();
                    String uniqueCode = result.replace("qualityId=", "");
                    Logger.d("扫码同步时的 billNO:" + billNo);
                    Logger.d("扫码同步时的 UniqueCode:" + uniqueCode);
                    //跳转时，存下billNO,UniqueId
                    SharedPreManager.putString(getContext(), billNo, uniqueCode);
                    // The upload needs the activity's checkIphoneResultJson; with any other host
                    // the code is stored locally and nothing is sent.
                    if (getActivity() instanceof IOsDetectActivity) {
                        IOsDetectActivity iOsDetectActivity = (IOsDetectActivity) getActivity();
                        SyncMachineMesRequestBean syncMachineMesRequestBean = new SyncMachineMesRequestBean().setUniqueCode(uniqueCode).setAutoValuations(iOsDetectActivity.checkIphoneResultJson);
                        // The request runs asynchronously, and Retrofit on Android delivers these
                        // callbacks on the main thread by default.
                        RetrofitManager.getService().updateValuateResult(syncMachineMesRequestBean).enqueue(new Callback<IResponse<String>>() {
                            @Override
                            public void onResponse(@NonNull Call<IResponse<String>> call, @NonNull Response<IResponse<String>> response) {
                                IResponse<String> resBody = response.body();
                                // Success needs both a parsed body and isSuccess; only this branch
                                // navigates and records the after-scan status.
                                if (resBody != null && resBody.isSuccess()) {
                                    Logger.d("iphone硬件信息关联成功");
                                    // Checked again because the fragment may have detached while
                                    // the request was in flight.
                                    if (getActivity() instanceof IOsDetectActivity) {
                                        ((IOsDetectActivity) getActivity()).clearIosMachineFile();
                                        //跳转到OrderActivity
                                        OrderActivity.navigate(getActivity(), billNo, null);
                                        // Records AFTER_SCAN for this billNo, the same key the
                                        // unique code was stored under.
                                        SharedPreManager.setStatus(getActivity(), billNo, OrderActivity.AFTER_SCAN);
                                    }

                                } else {
                                    // Retrofit gives a null body for non-2xx responses. That case
                                    // gets a toast and a log with the HTTP code.
                                    if (resBody != null) {
                                        // A parsed body with a failure code is reported with the
                                        // path, the request bean, the code and the message.
                                        BuglyManager.getInstance().postCatchedException(new ScanUniqueCodeException(
                                                new StringBuffer().append("同步ios手机硬件信息异常，path：").append("api/front/recycle/anonymous/client/updateValuateResult")
                                                        .append(" params:").append(syncMachineMesRequestBean)
                                                        .append(" code:").append(resBody.getCode())
                                                        .append(" msg:").append(resBody.getMsg()).toString()
                                        ));

                                        ToastUtils.showShort("iphone硬件信息关联失败");
                                        Logger.d("iphone硬件信息关联失败");
                                    } else {
                                        ToastUtils.showShort("iphone硬件信息关联失败");
                                        Logger.d("iphone硬件信息关联失败 code:" + response.code());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<IResponse<String>> call, @NonNull Throwable t) {
                                Logger.d("iphone硬件信息关联失败");
                                // A network or conversion failure is only logged and reported with
                                // the throwable's message; the user sees no toast here.
                                BuglyManager.getInstance().postCatchedException(new ScanUniqueCodeException(
                                        new StringBuffer().append("同步ios手机硬件信息异常，path：").append("api/front/recycle/anonymous/client/updateValuateResult")
                                                .append(" params:").append(syncMachineMesRequestBean)
                                                .append(" msg:").append(t.getLocalizedMessage()).toString()
                                ));

                            }
                        });

                    }
                } else {
                    ToastUtils.showShort("格式错误");
                }
            }
        }).request();
    }

    /**
     * 开始trace
     */
    final void startTrace() {
        TraceHelper.getInstance().trackChecking();
    }

    /**
     * 暂停trace
     */
    final void stopTrace() {
        TraceHelper.getInstance().trackCompletionCheck();
    }
}
