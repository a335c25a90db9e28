/*
 * Screen where a user picks one feedback reason from a server-supplied list, types a remark and
 * submits both for an order number passed in through the launching Intent. initData reads the
 * order number, styles the views, wires the reason adapter and commit button, then requests the
 * reasons. Both network requests share one loading helper: each request shows it and every
 * callback path dismisses it. Submission checks the order number, the chosen reason and the remark
 * before posting, and closes the screen only on a successful response.
 */
package com.garrofen.business.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrofen.R;
import com.garrofen.business.user.adapter.FeedbackReasonAdapter;
import com.garrofen.business.user.bean.FeedbackReasonBean;
import com.garrofen.dialog.LoadingHelper;
import com.garrofen.mvp.base.BaseMVPActivity;
import com.garrofen.net.Retrofit.RequestBodyHelper;
import com.garrofen.net.response.IResponse;
import com.garrofen.util.ColorUtils;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.DrawableUtils;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.OnSingleClickListener;
import com.garrofen.util.ToastUtils;
import com.garrofen.widget.title.CommonTitleBar;

import java.util.List;

import com.garrofen.net.Retrofit.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends BaseMVPActivity {

    private CommonTitleBar titleBar;
    private RecyclerView recyclerView;
    private EditText remarkEdit;
    private TextView commitButton;
    private LoadingHelper loadingHelper;
    private FeedbackReasonAdapter reasonAdapter;
    /**
     * Read from the "extra_order_no" extra. It stays null when the intent or extra is absent,
     * which submitFeedback then rejects through its empty check.
     */
    private String orderNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        titleBar = findView(R.id.titleBar);
        recyclerView = findView(R.id.recyclerView);
        remarkEdit = findView(R.id.et_remark);
        commitButton = findView(R.id.tv_commit);
    }

    @Override
    protected void initData() {
        // Order matters: initAdapter and initLoading must run before loadReasons, because
        // loadReasons calls loadingHelper.show() at once and its callbacks fill reasonAdapter.
        readOrderNo();
        initImmersionBar();
        initTitleBar();
        initBackgrounds();
        initAdapter();
        bindClickListeners();
        initLoading();
        loadReasons();
    }

    private void initAdapter() {
        reasonAdapter = new FeedbackReasonAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(reasonAdapter);
    }

    private void initTitleBar() {
        titleBar.setTitle("小哥反馈").setLineVisible(true);
    }

    private void initBackgrounds() {
        // All three backgrounds are 8 dp rounded solids: white for the list and remark box, red
        // for the commit button.
        recyclerView.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(8.0F), ColorUtils.parseColor("#FFFFFF")));
        remarkEdit.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(8.0F), ColorUtils.parseColor("#FFFFFF")));
        commitButton.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(8.0F), ColorUtils.parseColor("#CE1521")));
    }

    /**
     * The extra key must match the one readOrderNo reads, or orderNo arrives null.
     */
    public static void navigate(@NonNull Context context, String orderNo) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("extra_order_no", orderNo);
        context.startActivity(intent);
    }

    private void submitFeedback() {
        // Starts empty so that, when no bean is chosen, the empty check below reports the missing
        // selection. Only the first chosen bean's code is sent, because the loop breaks at it.
        String feedbackReasonCode = "";
        List<FeedbackReasonBean> data = reasonAdapter.getData();
        for (FeedbackReasonBean reasonBean : data) {
            if (reasonBean.isChoose()) {
                feedbackReasonCode = reasonBean.getCode();
                break;
            }
        }
        String remark = remarkEdit.getText().toString();
        // Checks run in the order order number, reason, remark. Each failure shows a toast and
        // returns before the loading indicator appears, so there is nothing to dismiss.
        if (ObjectUtils.isEmpty(orderNo)) {
            ToastUtils.postShortToast("订单号为空了");
            return;
        }
        if (ObjectUtils.isEmpty(feedbackReasonCode)) {
            ToastUtils.postShortToast("请勾选反馈理由");
            return;
        }
        if (ObjectUtils.isEmpty(remark)) {
            ToastUtils.postShortToast("请输入备注");
            return;
        }
        // Shown only after every check passes. The onFailure and onResponse paths both dismiss it.
        loadingHelper.show();
        RetrofitManager.getService().buttomFeedback(RequestBodyHelper.create()
                .put("orderId", orderNo)
                .put("feedbackReasonCode", feedbackReasonCode)
                .put("feedbackRemark", remark)
                .build()).enqueue(new Callback<IResponse<Object>>() {
            @Override
            public void onFailure(Call<IResponse<Object>> call, Throwable t) {
                loadingHelper.dismiss();
                ToastUtils.postShortToast("提交异常了，请重试, msg:" + t.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call<IResponse<Object>> call, Response<IResponse<Object>> response) {
                loadingHelper.dismiss();
                IResponse<Object> body = response.body();
                // A response with a body that reports success shows a toast and closes the screen.
                // Any other response keeps the screen open so the user can retry.
                if (body != null && body.isSuccessV1()) {
                    ToastUtils.postShortToast("提交成功");
                    finishActivity();
                } else {
                    // A null body gets no toast. The loading indicator has already been dismissed
                    // above, so the user simply stays on the form.
                    if (body != null) {
                        ToastUtils.postShortToast("提交异常了，请重试，msg:" + body.getMsg());
                    }
                }
            }
        });
    }

    private void initLoading() {
        loadingHelper = new LoadingHelper().init(this);
    }

    private void readOrderNo() {
        Intent intent = getIntent();
        if (intent != null) {
            orderNo = intent.getStringExtra("extra_order_no");
        }
    }

    /**
     * Fetches the reason list that fills the adapter, which is where submitFeedback looks for the
     * chosen reason. If the request fails or returns null data, the list stays empty, and any
     * submit attempt stops at the missing-reason toast.
     */
    private void loadReasons() {
        loadingHelper.show();
        RetrofitManager.getService().getFeedbackReasons().enqueue(new Callback<IResponse<List<FeedbackReasonBean>>>() {
            @Override
            public void onFailure(Call<IResponse<List<FeedbackReasonBean>>> call, Throwable t) {
                loadingHelper.dismiss();
                ToastUtils.postShortToast("获取反馈理由异常了，请重试，msg:" + t.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call<IResponse<List<FeedbackReasonBean>>> call, Response<IResponse<List<FeedbackReasonBean>>> response) {
                loadingHelper.dismiss();
                IResponse<List<FeedbackReasonBean>> body = response.body();
                if (body != null && body.isSuccessV1()) {
                    List<FeedbackReasonBean> data = body.getData();
                    // A null data list leaves the adapter's current contents untouched instead of
                    // clearing them.
                    if (data != null) {
                        reasonAdapter.setList(data);
                    }
                } else {
                    if (body != null) {
                        ToastUtils.postShortToast("获取反馈理由异常了，请重试，msg:" + body.getMsg());
                    }
                }
            }
        });
    }

    private void initImmersionBar() {
        // Sets white status and navigation bars with dark status icons. fitsSystemWindows keeps
        // the layout below the status bar.
        ImmersionBar.with(this)
                .statusBarColorInt(Color.WHITE)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .navigationBarColorInt(Color.WHITE)
                .init();
    }

    private void bindClickListeners() {
        // The commit button is the only entry point to submitFeedback.
        commitButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                submitFeedback();
            }
        });
    }
}
