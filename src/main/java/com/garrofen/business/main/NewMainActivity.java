/*
 * Hosts two tabs, an order list fragment and a personal-center fragment, in one container and
 * switches between them with hide and show transactions. initData reuses fragments the
 * FragmentManager already holds and adds the order list only on a fresh start. It applies the tab
 * index from the launching intent only when nothing was restored. While alive, the activity is
 * registered with EventBus for login events and with NetworkManager for connection callbacks, and
 * onDestroy unregisters both. User details are fetched in initData and on every resume, then
 * pushed to the session store and to the Bugly and UM user IDs.
 */
package com.garrofen.business.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.pelreza.buglysdk.manager.BuglyManager;
import com.pelreza.umsdk.manager.UMTrackManager;
import com.gyf.immersionbar.ImmersionBar;
import com.garrofen.R;
import com.garrofen.bean.StaffDetailResponseBean;
import com.garrofen.bean.event.LoginSuccessEvent;
import com.garrofen.business.user.PersonV2Fragment;
import com.garrofen.common.manager.FxUserInfo;
import com.garrofen.common.net.NetType;
import com.garrofen.common.net.NetWork;
import com.garrofen.common.net.NetworkManager;
import com.garrofen.mvp.base.BaseMVPActivity;
import com.garrofen.net.response.IResponse;
import com.garrofen.util.ClickUtils;
import com.garrofen.util.ColorUtils;
import com.garrofen.util.LogUtils;
import com.garrofen.util.OnSingleClickListener;

import com.garrofen.common.manager.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.garrofen.net.Retrofit.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 新版主界面Activity，包含订单列表和个人中心两个Tab
 */
public class NewMainActivity extends BaseMVPActivity {

    /**
     * Log tag for every message this activity writes through LogUtils.
     */
    private static final String TAG = "NewMainActivity";

    private FrameLayout contentLayout;
    private LinearLayout bottomLayout;
    private ConstraintLayout leftTab;
    private ConstraintLayout rightTab;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;

    // Fragment 实例
    private OrderListV2Fragment orderFragment;
    private PersonV2Fragment personFragment;
    /**
     * The fragment currently visible. switchFragment does nothing while this is null, so
     * showDefaultFragment must set it before any tab switch.
     */
    private Fragment currentFragment;

    // 当前选中的Tab索引
    private int tabIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_main;
    }

    @Override
    protected void initViews() {
        contentLayout = findViewById(R.id.fl_content);
        bottomLayout = findViewById(R.id.ll_bottom);
        leftTab = findViewById(R.id.cl_left);
        rightTab = findViewById(R.id.cl_right);
        leftIcon = findViewById(R.id.iv_left);
        leftText = findViewById(R.id.tv_left);
        rightIcon = findViewById(R.id.iv_right);
        rightText = findViewById(R.id.tv_right);
    }

    @Override
    protected void initData() {
        // Dark status-bar text matches the order list, the tab shown by default.
        updateStatusBar(true);

        // 注册网络监听
        registerNetworkListener();

        // 注册EventBus
        registerEventBus();

        // 同步用户最新信息
        loadUserInfo();

        // 上报cpu兼容性情况
        reportCpuAbi();

        // 注册返回键拦截回调（2秒内双击退出应用）
        setupBackHandler();

        // 创建 Fragment 实例
        createFragments();
        // Checked after createFragments and before showDefaultFragment adds anything. It is true
        // only when the order fragment came back from the FragmentManager, meaning the activity is
        // being recreated with saved state.
        boolean restored = orderFragment.isAdded();

        // 显示默认 Fragment
        showDefaultFragment();

        // 绑定 Tab 点击事件
        bindTabClicks();

        // On a restored start the saved visible tab wins, and the intent's index applies only on a
        // fresh launch.
        if (!restored) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        // Both listeners are removed before the base teardown, mirroring the registrations made in
        // initData.
        unregisterNetworkListener();
        unregisterEventBus();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A fresh launch handles extra_index_tab through initData; a restored activity keeps its
        // saved tab.
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重新拉取用户信息
        loadUserInfo();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // Success means a body with code 1. Any other code shows the server's message, and a null
        // body shows nothing.
        RetrofitManager.getService().getMyInfo().enqueue(new Callback<IResponse<StaffDetailResponseBean>>() {
            @Override
            public void onResponse(@NonNull Call<IResponse<StaffDetailResponseBean>> call, @NonNull Response<IResponse<StaffDetailResponseBean>> response) {
                IResponse<StaffDetailResponseBean> result = response.body();
                if (result != null && result.getCode() == 1) {
                    StaffDetailResponseBean data = result.getData();
                    // Non-null data is saved first, then forwarded to Bugly and UM in that order.
                    if (data != null) {
                        // 保存用户信息
                        saveStaffInfo(data);
                        // 设置Bugly用户信息
                        setBuglyUser(data);
                        // 设置UM埋点用户信息
                        setUmTrackUser(data);
                    } else {
                        ToastUtils.showShort("获取用户信息失败");
                    }
                } else if (result != null) {
                    ToastUtils.showShort(result.getMsg());
                }
            }

            @Override
            public void onFailure(@NonNull Call<IResponse<StaffDetailResponseBean>> call, @NonNull Throwable t) {
                ToastUtils.showShort("获取用户信息接口失败");
            }
        });
    }

    /**
     * 保存员工信息
     */
    private void saveStaffInfo(StaffDetailResponseBean staffInfo) {
        // The whole bean goes to UserSession first. Job number, mobile and name are then also
        // saved one by one through an FxUserInfo-typed handle to the same singleton.
        UserSession.getInstance().saveUserInfo(staffInfo);
        String jobNum = staffInfo.getCode();
        String mobileNum = staffInfo.getMobile();
        String userName = staffInfo.getName();
        FxUserInfo userInfo = UserSession.getInstance();

        // 保存工号
        userInfo.saveJobNum(jobNum);
        // 保存手机号
        userInfo.saveMobileNum(mobileNum);
        // 保存用户名
        userInfo.saveUserName(userName);
    }

    /**
     * 设置Bugly用户信息
     *
     * @param staffInfo 用户信息
     */
    private void setBuglyUser(StaffDetailResponseBean staffInfo) {
        String userId = staffInfo.getCode();
        String phone = staffInfo.getMobile();
        // The job number is the preferred identifier. An empty or null code falls back to the
        // mobile, which may itself be empty.
        if (TextUtils.isEmpty(userId)) {
            userId = phone;
        }
        BuglyManager.getInstance().setUserId(userId);
    }

    /**
     * 设置UM埋点的统计用户，工号为空时使用手机号
     *
     * @param staffInfo 用户信息
     */
    private void setUmTrackUser(StaffDetailResponseBean staffInfo) {
        String userId = staffInfo.getCode();
        String phone = staffInfo.getMobile();
        // Uses the same fallback rule as setBuglyUser, so both SDKs receive the same identifier.
        if (TextUtils.isEmpty(userId)) {
            userId = phone;
        }

        UMTrackManager.getInstance().setUserId(userId);
    }

    /**
     * 上报手机cpu兼容性情况
     */
    private void reportCpuAbi() {
        StringBuilder cpu = new StringBuilder();
        // Each supported ABI gets a trailing semicolon, so two ABIs produce
        // "arm64-v8a;armeabi-v7a;". A null array yields an empty string.
        if (Build.SUPPORTED_ABIS != null) {
            for (String s : Build.SUPPORTED_ABIS) {
                cpu.append(s).append(";");
            }
        }
        LogUtils.logPairIgnored(TAG, "cpu:" + cpu);

        // The same string that was just logged is sent as the fx_support_cpu_type parameter of the
        // fx_device_info event.
        UMTrackManager.getInstance().newEvent()
                .setEventName("fx_device_info")
                .putParam("fx_support_cpu_type", cpu.toString())
                .report();
    }

    /**
     * 设置返回键拦截
     */
    private void setupBackHandler() {
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // 点击返回两次退出该app
                if (ClickUtils.checkAndUpdateClick(2000L)) {
                    // Reached when checkAndUpdateClick(2000L) returns true. Otherwise only the
                    // hint toast shows, and because the callback stays enabled, back presses never
                    // reach the default handling.
                    AppUtils.exitApp();
                } else {
                    ToastUtils.showShort("再次返回退出");
                }
            }
        });
    }

    /**
     * Delivered on the main thread because it updates views, and it always returns to the order
     * tab with dark status-bar text. If the order tab is already current, switchFragment returns
     * early, but the style calls still run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginSuccessEvent event) {
        updateTabStyle(true);
        switchFragment(orderFragment);
        updateStatusBar(true);
    }

    /**
     * 处理Intent，根据传入的索引显示对应的Tab
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            // A missing extra defaults to 0, the order list. Any other value, including a negative
            // one, selects the personal tab.
            tabIndex = intent.getIntExtra("extra_index_tab", 0);
            if (tabIndex == 0) {
                // 显示工单列表
                updateTabStyle(true);
                switchFragment(orderFragment);
                updateStatusBar(true);
            } else {
                // 显示个人中心
                updateTabStyle(false);
                switchFragment(personFragment);
                updateStatusBar(false);
            }
        }
    }

    /**
     * 创建 Fragment 实例
     */
    private void createFragments() {
        // After recreation the FragmentManager already holds restored instances. Adopting them,
        // instead of always calling newInstance, keeps a second copy out of the same container.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OrderListV2Fragment) {
                orderFragment = (OrderListV2Fragment) fragment;
            } else if (fragment instanceof PersonV2Fragment) {
                personFragment = (PersonV2Fragment) fragment;
            }
        }
        if (orderFragment == null) {
            orderFragment = OrderListV2Fragment.newInstance();
        }
        if (personFragment == null) {
            personFragment = PersonV2Fragment.newInstance();
        }
    }

    /**
     * 显示默认的 Fragment
     */
    private void showDefaultFragment() {
        // Restored case: the personal fragment counts as current only if it is added and not
        // hidden, otherwise the order list does. The tab style and status bar follow that choice,
        // and no transaction is issued.
        if (orderFragment.isAdded()) {
            currentFragment = personFragment.isAdded() && !personFragment.isHidden() ? personFragment : orderFragment;
            updateTabStyle(currentFragment == orderFragment);
            updateStatusBar(currentFragment == orderFragment);
            return;
        }
        // Fresh case: only the order list is added here. The personal fragment is added later by
        // switchFragment on its first use.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, orderFragment).commit();
        currentFragment = orderFragment;
    }

    /**
     * 绑定 Tab 点击事件
     */
    private void bindTabClicks() {
        // 工单列表 Tab
        leftTab.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Tab style, content and status bar change together in both tab handlers: dark
                // text for the order tab, light text for the personal tab.
                updateTabStyle(true);
                switchFragment(orderFragment);
                updateStatusBar(true);
            }
        });

        // 我的 Tab
        rightTab.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                updateTabStyle(false);
                switchFragment(personFragment);
                updateStatusBar(false);
            }
        });
    }

    /**
     * 更新底部Tab样式
     *
     * @param isLeftSelected true 表示工单列表 Tab 选中状态
     */
    private void updateTabStyle(boolean isLeftSelected) {
        // Exactly one tab is highlighted. The selected side gets the red color and selected icon,
        // the other side gray and the unselected icon.
        if (isLeftSelected) {
            // 工单列表选中状态
            leftIcon.setImageResource(R.mipmap.icon_order_selected);
            leftText.setTextColor(ColorUtils.parseColor("#E6454A"));
            rightIcon.setImageResource(R.mipmap.icon_person_unselected);
            rightText.setTextColor(ColorUtils.parseColor("#666666"));
        } else {
            // 我的选中状态
            leftIcon.setImageResource(R.mipmap.icon_order_unselected);
            leftText.setTextColor(ColorUtils.parseColor("#666666"));
            rightIcon.setImageResource(R.mipmap.icon_person_selected);
            rightText.setTextColor(ColorUtils.parseColor("#E6454A"));
        }
    }

    /**
     * 切换 Fragment
     * 隐藏当前 Fragment，显示目标 Fragment，避免重复创建
     */
    private void switchFragment(Fragment targetFragment) {
        // Three guards return without a transaction: a null target, no current fragment yet, or a
        // target that is already current.
        if (targetFragment == null) {
            LogUtils.logPairIgnored(TAG, "switchFragment fragment is null");
            return;
        }

        if (currentFragment == null) {
            LogUtils.logPairIgnored(TAG, "switchFragment currentFragment is null");
            return;
        }

        if (currentFragment == targetFragment) {
            LogUtils.logPairIgnored(TAG, targetFragment.getClass().getSimpleName() + " is again choose");
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // 如果目标 Fragment 还未添加，先添加
        if (!targetFragment.isAdded()) {
            // Example: on a fresh launch, tapping the right tab hides the order list and adds the
            // personal fragment in one commit. Tapping left afterwards takes the show branch
            // below.
            transaction.hide(currentFragment).add(R.id.fl_content, targetFragment).commit();
        } else {
            transaction.hide(currentFragment).show(targetFragment).commit();
        }

        // currentFragment is updated as soon as commit is called, so a second switch right after
        // already compares against the new target.
        currentFragment = targetFragment;
    }

    /**
     * 检查网络连接（已验证可用）
     */
    boolean isNetworkAvailable() {
        // Returns true only when an active network exists and the system has marked it validated.
        // A network that is connected but not validated yields false.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        if (capabilities == null) {
            return false;
        }
        if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Marked for NetworkManager with netType AUTO. Each branch only logs the reported type and
     * leaves the screen unchanged.
     */
    @NetWork(netType = NetType.AUTO)
    public void onNetChanged(@NonNull NetType netType) {
        switch (netType) {
            case WIFI:
                LogUtils.logPairIgnored(TAG, "AUTO监控：WIFI CONNECT");
                break;
            case MOBILE:
                LogUtils.logPairIgnored(TAG, "AUTO监控：MOBILE CONNECT");
                break;
            case AUTO:
                LogUtils.logPairIgnored(TAG, "AUTO监控：AUTO CONNECT");
                break;
            case BLUETOOTH:
                LogUtils.logPairIgnored(TAG, "AUTO监控：AUTO BLUETOOTH");
                break;
            case OTHER:
                LogUtils.logPairIgnored(TAG, "AUTO监控：AUTO OTHER");
                break;
            case NONE:
                LogUtils.logPairIgnored(TAG, "AUTO监控：NONE CONNECT");
                break;
        }
    }

    private void registerEventBus() {
        // Paired with unregisterEventBus in onDestroy. The @Subscribe method loginSuccess is what
        // this registration delivers to.
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    private void registerNetworkListener() {
        NetworkManager.getInstance().registerObserver(this); // 注册监听
    }

    private void unregisterNetworkListener() {
        NetworkManager.getInstance().unregisterObserver(this); // 反注册
    }

    protected void updateStatusBar(boolean darkFont) {
        // Called on each tab change: transparent status bar, dark or light text as requested, and
        // a white navigation bar.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(darkFont)
                .navigationBarColorInt(Color.WHITE)
                .init();
    }

    /**
     * 启动 NewMainActivity
     *
     * @param context 上下文
     * @param index   跳转的 tab 索引：0=订单列表, 其他=个人中心
     */
    public static void navigate(Context context, int index) {
        // The index travels as the extra_index_tab extra, which handleIntent reads.
        Intent intent = new Intent(context, NewMainActivity.class);
        intent.putExtra("extra_index_tab", index);
        context.startActivity(intent);
    }
}
