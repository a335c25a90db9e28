/*
 * Shows the waiting-for-connection screen of the iOS flow. It reads billNo from its arguments and
 * sets the status label's text and colour. It also adds an underlined forget-line link. Each time
 * the fragment resumes, it asks the server through getApp for this order's app settings and shows
 * the link only when the response's wireless flag is 1. Clicking the link hands a download address
 * to the host IOsDetectActivity's goForgetLineFragment; back finishes the activity.
 */
package com.garrofen.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.garrofen.R;
import com.garrofen.activity.IOsDetectActivity;
import com.garrofen.bean.GetAppResponseBean;
import com.garrofen.bean.request.GetAppRequestBean;
import com.garrofen.net.response.IResponse;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.StringUtils;
import com.garrofen.util.ViewUtil;

import com.garrofen.net.Retrofit.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 等待连接界面
 */
public class WaitConnectFragment extends Fragment {

    /**
     * There is no empty default here; the field stays null when no non-empty order number is
     * passed, and that null goes into the getApp request.
     */
    private String billNo;

    private void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    /**
     * Kept as a field so the asynchronous getApp response can change its visibility.
     */
    private TextView forgetLineText;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wait_connect, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen checks the wireless flag again;
        // onViewCreated has set forgetLineText by then.
        fetchDownloadLink();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 获取订单号
        if (getArguments() != null) {
            StringUtils.consumeIfNotEmpty(getArguments().getString(ScanTipFragment.BILL_NO_KEY), this::setBillNo);
        }
        TextView installedTextView = view.findViewById(R.id.text_installed);
        installedTextView.setText(R.string.wait_connect);
        installedTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.green_21));

        view.findViewById(R.id.back).setOnClickListener(this::onBackClick);

        forgetLineText = view.findViewById(R.id.text_forget_line);
        forgetLineText.getPaint().setFlags(forgetLineText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgetLineText.setOnClickListener(this::onForgetLineClick);
    }

    private void fetchDownloadLink() {
        RetrofitManager.getService().getApp(new GetAppRequestBean("2", billNo)).enqueue(new Callback<IResponse<GetAppResponseBean>>() {
            @Override
            public void onResponse(@NonNull Call<IResponse<GetAppResponseBean>> call, @NonNull Response<IResponse<GetAppResponseBean>> response) {
                IResponse<GetAppResponseBean> resBody = response.body();
                if (resBody != null) {
                    // Needs both success and non-null data; otherwise the server's message is
                    // shown as a toast.
                    if (resBody.isSuccess() && resBody.getData() != null) {
                        GetAppResponseBean responseBody = resBody.getData();
                        // A wireless value of 1 shows the link; any other value hides it.
                        ViewUtil.setViewVisible(forgetLineText, responseBody.getWireless() == 1);
                    } else {
                        ToastUtils.showShort(resBody.getMsg());
                    }
                } else {
                    // Retrofit gives a null body for non-2xx responses, and that case gets this
                    // fixed toast.
                    ToastUtils.showShort("获取app下载链接失败 body is null");
                }
            }

            @Override
            public void onFailure(@NonNull Call<IResponse<GetAppResponseBean>> call, @NonNull Throwable t) {
                // Covers network and conversion failures; the link keeps whatever visibility it
                // had.
                ToastUtils.showShort("获取app下载链接接口异常");
            }
        });
    }

    private void onBackClick(View view) {
        requireActivity().finish();
    }

    /**
     * Static and taking the activity as its parameter, so it fits as the method reference in
     * onForgetLineClick; hosts other than IOsDetectActivity are ignored.
     */
    private static void openDownloadPage(FragmentActivity fragmentActivity) {
        if (fragmentActivity instanceof IOsDetectActivity) {
            String downloadUrl = ObjectUtils.isEqual("2", "2")
                    ? "https://test-a.example/qtapp/appDownload?appName=FXDeviceCheckTools" : ObjectUtils.isEqual("2", "3") ?
                    "https://test-b.example/qtapp/appDownload?appName=FXDeviceCheckTools" : "https://download.example/qtapp/appDownload?appName=FXDeviceCheckTools";
            ((IOsDetectActivity) fragmentActivity).goForgetLineFragment(downloadUrl);
        }
    }

    private void onForgetLineClick(View view) {
        // Passes the current host activity to openDownloadPage; getActivity is null once the
        // fragment is detached.
        ObjectUtils.ifNotNull(getActivity(), WaitConnectFragment::openDownloadPage);
    }
}
