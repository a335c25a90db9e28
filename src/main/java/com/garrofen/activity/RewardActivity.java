/*
 * Shows one worker's recycle-reward page. It has a summary view, a list of bonus orders for one
 * month, a hint when withdrawal certification is missing, and a button that flips between the
 * current-reward and history modes. initData sets up the views and fires the year-list,
 * total-amount and first bonus-list requests. onResume re-asks for certification status and the
 * bind-bank guide every time the screen comes back. Each callback writes its own fields into the
 * shared rewardInfo bean and then calls refreshInfo, so the summary is always redrawn from
 * everything gathered so far, whatever order the responses arrive in.
 */
package com.garrofen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.garrofen.R;
import com.garrofen.adapter.BonusAdapter;
import com.garrofen.bean.BonusItemBean;
import com.garrofen.bean.BonusResponseBean;
import com.garrofen.bean.RewardSignBean;
import com.garrofen.bean.UrlsForBonusRequestBean;
import com.garrofen.bean.YearBean;
import com.garrofen.bean.reward.RewardSignRequestBean;
import com.garrofen.business.user.bean.BindBankBean;
import com.garrofen.business.user.dialog.BindBankGuideDialog;
import com.garrofen.dialog.YearMonthCalenderDialog;
import com.garrofen.mvp.base.BaseMVPActivity;
import com.garrofen.net.response.IResponse;
import com.garrofen.util.ClickUtils;
import com.garrofen.util.ConvertUtils;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.DrawableUtils;
import com.garrofen.util.ViewUtil;
import com.garrofen.widget.reward.RewardHintView;
import com.garrofen.widget.reward.RewardInfoBean;
import com.garrofen.widget.reward.RewardInfoView;
import com.garrofen.widget.reward.RewardTitleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.garrofen.common.manager.UserSession;

import com.garrofen.net.Retrofit.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RewardActivity extends BaseMVPActivity {
    /**
     * Key written by navigate and read back in onResume; both sides must use this same constant or
     * the code arrives empty.
     */
    private static final String EXTRA_EMPLOYEE_CODE = "employeeCode";
    /**
     * The two values mode can take; mode is handed to both the title view and the info bean, so
     * they always show the same mode.
     */
    public static int MY_REWARD = 1;
    public static int HISTORY_REWARD = 2;
    /**
     * Year and month last picked in the dialog, passed back to it as the preselection; 0 means
     * nothing picked, which switchMode restores whenever it returns to MY_REWARD.
     */
    private int chooseYear = 0;
    private int chooseMonth = 0;
    /**
     * Starting in MY_REWARD is what makes the switchMode call in initData load the current bonus
     * list.
     */
    private int mode = MY_REWARD;
    private RecyclerView recyclerReward;
    private ImageView imageInvertedTriangle;
    /**
     * Single accumulator for every summary field; partial responses fill it independently and
     * refreshInfo always pushes the whole bean, not just the changed field.
     */
    private final RewardInfoBean rewardInfo = new RewardInfoBean();
    private RewardHintView rewardNote;
    private TextView textDate;
    /**
     * Empty-state views shown in place of the list when a month has no orders.
     */
    private Group groupEmpty;
    private TextView tvChangeReward;
    private RewardTitleView rewardTitle;
    private RewardInfoView rewardInfoView;

    private void bindChangeButton() {
        // Clicks go through onChangeRewardClick, which drops rapid repeat taps.
        tvChangeReward.setOnClickListener(view -> onChangeRewardClick(view));
    }


    /**
     * Swaps between the list and the empty group; adapter items are only replaced on a non-empty
     * list, so an empty month hides the list but leaves the previous items inside the adapter.
     */
    private void showBonusList(List<BonusItemBean> list) {
        if (list.isEmpty()) {
            ViewUtil.setViewVisible(recyclerReward, false);
            ViewUtil.setViewVisible(groupEmpty, true);
        } else {
            ViewUtil.setViewVisible(recyclerReward, true);
            ViewUtil.setViewVisible(groupEmpty, false);
            // The adapter comes from setupRecyclerView, which initData runs before any request is
            // sent.
            BonusAdapter adapter = (BonusAdapter) recyclerReward.getAdapter();
            if (adapter != null) {
                adapter.setItems(list);
            }
        }
    }

    private void loadAllPrice() {
        // Fetches the overall commission total; only code 1 counts as success, and the data string
        // is stored as-is for the summary view.
        RetrofitManager.getService().getAllBonus().enqueue(new Callback<IResponse<String>>() {
            @Override
            public void onResponse(@NonNull Call<IResponse<String>> call,
                                   @NonNull Response<IResponse<String>> response) {
                IResponse<String> respond = response.body();
                if (respond != null) {
                    if (respond.getCode() == 1) {
                        rewardInfo.setAllPrice(respond.getData());
                        refreshInfo();
                    } else {
                        ToastUtils.showShort(respond.getMsg());
                    }

                } else {
                    // Retrofit leaves the body null on a non-2xx status, so that case gets the
                    // same toast as a transport failure.
                    ToastUtils.showShort("请求佣金奖励总值失败");
                }
            }

            @Override
            public void onFailure(@NonNull Call<IResponse<String>> call, @NonNull Throwable t) {
                ToastUtils.showShort("请求佣金奖励总值失败");
            }
        });
    }

    /**
     * Asks whether the worker with this code has finished withdrawal certification. The answer
     * decides the follow-up: certified workers trigger loadChangeBankUrl, others get the
     * certification URL from this same response. Only code 1 is acted on.
     */
    private void loadCertification(String code) {
        RewardSignRequestBean requestBean = new RewardSignRequestBean();
        requestBean.setCode(code);
        RetrofitManager.getService().signReward(requestBean).enqueue(new Callback<IResponse<RewardSignBean>>() {
            @Override
            public void onResponse(@NonNull Call<IResponse<RewardSignBean>> call,
                                   @NonNull Response<IResponse<RewardSignBean>> response) {
                IResponse<RewardSignBean> respond = response.body();
                if (respond != null) {
                    if (respond.getCode() == 1) {
                        RewardSignBean signDdata = respond.getData();
                        if (signDdata != null) {
                            boolean certification = signDdata.isJunRunSign();
                            //网络放回的是否认证信息
                            rewardInfo.setCertification(certification);
                            // First refresh shows the status right away; the URL arrives later,
                            // either from loadChangeBankUrl or a few lines below, followed by its
                            // own refresh.
                            refreshInfo();

                            //修改未完成提现认证
                            updateHintView(certification);

                            if (certification) {
                                //认证完成，获取更换银行卡连接
                                loadChangeBankUrl();
                            } else {
                                //认证未完成。获取认证链接
                                rewardInfo.setCertificationUrl(signDdata.getJunRunSignUrl());
                                refreshInfo();
                            }
                        } else {
                            ToastUtils.showShort("获取签约失败data失败");
                        }
                    }

                } else {
                    ToastUtils.showShort("获取员工认证信息失败...");
                }
            }

            @Override
            public void onFailure(@NonNull Call<IResponse<RewardSignBean>> call, @NonNull Throwable t) {
                ToastUtils.showShort("获取员工认证信息失败...");
            }
        });
    }

    /**
     * Decides whether to show the bind-bank guide. Success is judged by isSuccessV1 rather than
     * the code-1 check the other requests use, and isShow is converted with false passed as the
     * fallback. A failed request or a false flag simply shows nothing.
     */
    private void checkBindBankGuide() {
        RetrofitManager.getService().getBindBankCardGuide().enqueue(new Callback<IResponse<BindBankBean>>() {
            @Override
            public void onResponse(Call<IResponse<BindBankBean>> call, Response<IResponse<BindBankBean>> response) {
                IResponse<BindBankBean> respond = response.body();
                if (respond != null) {
                    if (respond.isSuccessV1()) {
                        // 处理响应成功的情况
                        BindBankBean bean = respond.getData();
                        if (bean != null) {
                            boolean isShow = ConvertUtils.toBoolean(bean.getIsShow(), false);
                            if (isShow) {
                                // The response can land after the activity has started finishing;
                                // the dialog is skipped then, since there is no live screen to
                                // attach it to.
                                if (!isFinishing()) {
                                    BindBankGuideDialog.newInstance()
                                            .setContent(bean.getContent())
                                            .setBindUrl(bean.getBindBankUrl())
                                            .showFromContext(getContext());
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<IResponse<BindBankBean>> call, Throwable t) {
            }
        });
    }

    /**
     * Requests the change-bank link using the job number from UserSession, not the employee code
     * from the intent. Non-1 codes and null bodies are dropped without a toast; only a transport
     * failure shows one.
     */
    private void loadChangeBankUrl() {
        HashMap<String, String> query = new HashMap<>();
        query.put("code", UserSession.getInstance().getJobNum());
        RetrofitManager.getService().getBankUrl(query).enqueue(new Callback<IResponse<String>>() {
            @Override
            public void onResponse(@NonNull Call<IResponse<String>> call,
                                   @NonNull Response<IResponse<String>> response) {
                IResponse<String> respond = response.body();
                if (respond != null) {
                    if (respond.getCode() == 1) {
                        //获取更换银行卡的连接
                        rewardInfo.setChangeBankUrl(respond.getData());
                        refreshInfo();
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<IResponse<String>> call, @NonNull Throwable t) {
                ToastUtils.showShort("获取更换银行卡连接失败...");
            }
        });
    }

    /**
     * Loads one month of bonus orders. The query is either blank year and month from switchMode or
     * the dialog's toQueryMap from onDateSelected. On success the date label, the change button,
     * the month total and month in rewardInfo, and the list are all updated before one refresh.
     */
    private void loadBonusList(Map<String, String> query) {
        RetrofitManager.getService().getBonusUrls(query).enqueue(new Callback<IResponse<BonusResponseBean>>() {
            @Override
            public void onResponse(@NonNull Call<IResponse<BonusResponseBean>> call,
                                   @NonNull Response<IResponse<BonusResponseBean>> response) {
                IResponse<BonusResponseBean> respond = response.body();
                if (respond != null) {
                    if (respond.getCode() == 1) {
                        //获取回收奖励的列表
                        BonusResponseBean data = respond.getData();
                        // A success code with null data is treated as a failure and returns before
                        // any view is touched.
                        if (data == null) {
                            ToastUtils.showShort("请求回收奖励列表失败");
                            return;
                        }
                        //更新月份
                        textDate.setText(data.getYearMonth());
                        //显示更换按钮
                        tvChangeReward.setVisibility(View.VISIBLE);
                        // 更新金额数据
                        rewardInfo.setMonthPrice(data.getMonthTotal());
                        rewardInfo.setNowMonth(data.getYearMonth());
                        //显示回收列表
                        showBonusList(data.getOrderList());
                        //刷新回收信息
                        refreshInfo();

                    } else {
                        ToastUtils.showShort(respond.getMsg());
                    }

                } else {
                    ToastUtils.showShort("请求回收奖励列表失败");
                }
            }

            @Override
            public void onFailure(@NonNull Call<IResponse<BonusResponseBean>> call, @NonNull Throwable t) {
                ToastUtils.showShort("请求回收奖励列表失败");
            }
        });
    }

    /**
     * Must run before the first list response arrives, otherwise showBonusList finds no adapter
     * and silently skips the update.
     */
    private void setupRecyclerView() {
        recyclerReward.setLayoutManager(new LinearLayoutManager(this));
        recyclerReward.setAdapter(new BonusAdapter());//绘制回收列表项
    }

    /**
     * Fetches the selectable years and months with a fixed type parameter. The date text and arrow
     * get their click listeners only when this succeeds, so until then tapping them opens nothing.
     */
    private void loadYearList() {
        Map<String, String> query = new HashMap<>();
        query.put("type", "Android");//系统
        RetrofitManager.getService().getYearMonthList(query).enqueue(new Callback<IResponse<List<YearBean>>>() {
            @Override
            public void onResponse(@NonNull Call<IResponse<List<YearBean>>> call,
                                   @NonNull Response<IResponse<List<YearBean>>> response) {
                IResponse<List<YearBean>> respond = response.body();
                if (respond != null) {
                    if (respond.getCode() == 1) {
                        bindDateClicks(respond.getData());

                    } else {
                        ToastUtils.showShort(respond.getMsg());
                    }

                } else {
                    ToastUtils.showShort("请求月份信息失败");
                }
            }

            @Override
            public void onFailure(@NonNull Call<IResponse<List<YearBean>>> call, @NonNull Throwable t) {
                ToastUtils.showShort("请求月份信息失败");
            }
        });
    }

    private void setupTitle() {
        // The title starts in the current mode, and its back action closes the activity.
        rewardTitle.setMode(mode)
                .setOnBackListener(this::finish);
    }

    /**
     * A tap that ClickUtils counts as a double click is ignored; otherwise the mode flips, e.g.
     * MY_REWARD (1) becomes HISTORY_REWARD (2), and switchMode applies it.
     */
    private void onChangeRewardClick(View view) {
        if (!ClickUtils.isDoubleClick()) {
            mode = (this.mode == MY_REWARD) ? HISTORY_REWARD : MY_REWARD;
            switchMode();
        }
    }

    /**
     * Applies mode to the title, the summary and the date controls. The arrow is shown, and the
     * date and arrow are clickable, only in history mode. Entering history mode fetches nothing,
     * so the current list stays on screen until a month is picked. Returning to MY_REWARD reloads
     * the current list.
     */
    private void switchMode() {
        //更新标题
        rewardTitle.setMode(mode);
        rewardInfo.setMode(mode);
        refreshInfo();

        //更新模式
        imageInvertedTriangle.setVisibility(mode == HISTORY_REWARD ? View.VISIBLE : View.GONE);
        // The button label always names the mode you would switch to, not the current one.
        tvChangeReward.setText(mode == HISTORY_REWARD ? "切换成我的回收奖励" : "切换成历史奖励");
        imageInvertedTriangle.setClickable(mode == HISTORY_REWARD);
        textDate.setClickable(mode == HISTORY_REWARD);
        //切换到我的奖励时，重新请求当前奖励列表
        if (mode == MY_REWARD) {
            Map<String, String> query = new HashMap<>();
            // Blank year and month are what this screen sends to get the current reward list.
            query.put("year", "");
            query.put("month", "");
            loadBonusList(query);
            // Clearing the choice makes the next history dialog open with nothing preselected;
            // loadBonusList does not read these fields, so resetting after the call is fine.
            chooseYear = 0;
            chooseMonth = 0;
        }
    }

    /**
     * Gives the change button a white rounded background with a thin black outline; all sizes are
     * given in dp and converted to pixels.
     */
    private void styleChangeButton() {

        //设置切换历史
        tvChangeReward.setBackground(
                DrawableUtils.createRoundedSolidSizedStroke(
                        DimenUtils.dp2px(3.0f),
                        Color.WHITE,
                        Color.BLACK,
                        DimenUtils.dp2px(0.5f)
                )
        );
    }

    /**
     * Opens the picker preselected at chooseYear and chooseMonth (0 meaning none), using the list
     * captured by bindDateClicks; a pick goes to onDateSelected.
     */
    private void showYearMonthDialog(List<YearBean> yearList) {
        new YearMonthCalenderDialog().show(
                this,
                chooseYear,
                chooseMonth,
                yearList,
                (year, month, requestBean) -> onDateSelected(year, month, requestBean)
        );
    }

    /**
     * The pick is stored before loading, so reopening the dialog starts at the month currently
     * shown.
     */
    private void onDateSelected(
            Integer year, Integer month, UrlsForBonusRequestBean request) {
        chooseYear = year;
        chooseMonth = month;
        Map<String, String> queryMap = request.toQueryMap();
        loadBonusList(queryMap);
    }

    /**
     * Both views open the same dialog with the year list captured here; this runs each time
     * loadYearList succeeds.
     */
    private void bindDateClicks(List<YearBean> yearList) {
        textDate.setOnClickListener(view -> onDateClick(yearList, view));
        imageInvertedTriangle.setOnClickListener(view -> onArrowClick(yearList, view));
        // setting a listener makes a view clickable: keep the date for the history mode only
        imageInvertedTriangle.setClickable(mode == HISTORY_REWARD);
        textDate.setClickable(mode == HISTORY_REWARD);
    }

    private void onDateClick(List<YearBean> yearList, View view) {
        showYearMonthDialog(yearList);
    }

    private void onArrowClick(List<YearBean> yearList, View view) {
        showYearMonthDialog(yearList);
    }

    /**
     * Single redraw point for the summary; every change to rewardInfo is followed by a call here.
     */
    private void refreshInfo() {
        rewardInfoView.setData(rewardInfo);
    }

    /**
     * The text is fixed; the hint is visible only while certification is false.
     */
    private void updateHintView(boolean certification) {
        rewardNote.setData("未完成提现认证，无法发放奖励");
        ViewUtil.setViewVisible(rewardNote, !certification);
    }

    /**
     * The code passed here is read in onResume; if it is null or empty, onResume shows a toast
     * instead of checking certification.
     */
    public static void navigate(Context context, String employeeCode) {
        Intent intent = new Intent(context, RewardActivity.class)
                .putExtra(EXTRA_EMPLOYEE_CODE, employeeCode);
        context.startActivity(intent);
    }


    /**
     * White status bar, with content not fitted to the system windows.
     */
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor("#ffffff")
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reward;
    }

    @Override
    protected void initData() {
        initImmersionBar();
        // RecyclerView
        setupRecyclerView();
        // 更换按钮
        styleChangeButton();
        // 年月
        loadYearList();
        // 标题
        setupTitle();
        // 按钮
        switchMode();
        // 佣金奖励总值
        loadAllPrice();
        // 点击事件
        bindChangeButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //请求员工认证信息(根据员工号）
        String code = getIntent().getStringExtra(EXTRA_EMPLOYEE_CODE);
        if (!TextUtils.isEmpty(code)) {
            loadCertification(code);
        } else {
            ToastUtils.showShort("员工号为空，请退出重试");
        }
        //检查是否需要显示引导弹窗
        checkBindBankGuide();
    }

    @Override
    protected void initViews() {
        //回收列表
        recyclerReward = findViewById(R.id.recycler_reward);
        //标题
        rewardTitle = findViewById(R.id.reward_title);
        //个人信息
        rewardInfoView = findViewById(R.id.reward_info);
        //—--切换回收奖励按钮
        tvChangeReward = findViewById(R.id.tv_change_reward);
        //切换月份index
        imageInvertedTriangle = findViewById(R.id.image_inverted_triangle);
        //提现信息
        rewardNote = findViewById(R.id.reward_note);
        //选择月份
        textDate = findViewById(R.id.text_date);
        //解决无数据
        groupEmpty = findViewById(R.id.group_empty);
    }
}
