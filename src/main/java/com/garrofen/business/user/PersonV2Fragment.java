/*
 * Profile tab that shows the signed-in user's name, code, area and section, a three-row menu and a
 * logout button. observeLoginState registers a visibility listener that passes visibility combined
 * with the session's login state to onLoginStateChanged. When that is true, the tab renders any
 * cached user record, fetches one from the server if the session holds none, and checks for an app
 * update. A successful fetch stores the staff record and its code, mobile and name in the session,
 * re-renders the header, and sets the user id for crash reporting and analytics. Each menu row
 * carries a method reference that opens the reward, extension code or about screen.
 */
package com.garrofen.business.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelreza.buglysdk.manager.BuglyManager;
import com.pelreza.umsdk.manager.UMTrackManager;
import com.garrofen.R;
import com.garrofen.activity.ShowABoutUnicomActivity;
import com.garrofen.activity.RewardActivity;
import com.garrofen.adapter.person.PersonAdapter;
import com.garrofen.bean.StaffDetailResponseBean;
import com.garrofen.bean.person.PersonItemBean;
import com.garrofen.business.login.LoginActivity;
import com.garrofen.common.manager.FxUserInfo;
import com.garrofen.mvp.base.BaseMVPFragment;
import com.garrofen.net.response.IResponse;
import com.garrofen.util.ColorUtils;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.DrawableUtils;
import com.garrofen.util.OnSingleClickListener;
import com.garrofen.util.UpdateHelper;
import com.garrofen.util.WhatEverItemDecoration;

import java.util.ArrayList;
import java.util.List;

import com.garrofen.common.manager.UserSession;

import com.garrofen.net.Retrofit.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonV2Fragment extends BaseMVPFragment {

    private static final String TAG7 = "PersonV2Fragment";

    private ImageView userBgImage;
    private ImageView headPortrait;
    private TextView userNameText;
    private TextView userAddressText;
    private ConstraintLayout loginOutLayout;
    private TextView loginOutText;
    private RecyclerView menuRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person_v2;
    }

    @Override
    protected void initViews() {
        userBgImage = findView(R.id.iv_user_bg);
        loginOutLayout = findView(R.id.cl_login_out);
        headPortrait = findView(R.id.iv_head_portrait);
        userNameText = findView(R.id.tv_user_name);
        userAddressText = findView(R.id.tv_user_address);
        loginOutText = findView(R.id.tv_login_out);
        menuRecyclerView = findView(R.id.rv);
    }

    @Override
    protected void initData() {
        // Views are styled, wired and filled before the visibility listener is registered, so the
        // first login-state callback finds the header and menu ready.
        initLoginBackground();
        bindClickListeners();
        initMenu();
        observeLoginState();
    }

    /**
     * Hidden or logged out both yield false. In that case onLoginStateChanged does nothing and the
     * header keeps whatever it last showed. The login check only runs when visible is true.
     */
    private void observeLoginState() {
        // Each time the tab becomes visible, the session's login state is checked and passed to
        // onLoginStateChanged as the login flag.
        addVisibilityListener(visible -> PersonV2Fragment.this.onLoginStateChanged(visible && UserSession.isLoggedIn()));
    }

    /**
     * Runs on every visible, logged-in callback, not just once per fragment.
     */
    private void checkUpdate() {
        UpdateHelper.getInstance().checkUpdate();
    }

    /**
     * A network request is made only while the session has no stored record. Once saveUserInfo
     * stores one, later visible events only re-render from the session.
     */
    private void fetchUserInfo() {
        if (UserSession.getInstance().getUserInfo() == null) {
            RetrofitManager.getService().getMyInfo().enqueue(new Callback<IResponse<StaffDetailResponseBean>>() {
                @Override
                public void onFailure(@NonNull Call<IResponse<StaffDetailResponseBean>> call, @NonNull Throwable t) {
                    // Only a toast is shown on failure. The next visible event retries, because
                    // the session still holds no record.
                    ToastUtils.showShort("获取用户信息接口异常~");
                }

                @Override
                public void onResponse(@NonNull Call<IResponse<StaffDetailResponseBean>> call, @NonNull Response<IResponse<StaffDetailResponseBean>> response) {
                    IResponse<StaffDetailResponseBean> body = response.body();
                    if (body != null && body.isSuccessV1()) {
                        StaffDetailResponseBean data = body.getData();
                        if (data != null) {
                            // saveUserInfo must come before showUserInfo, because showUserInfo
                            // reads the record back from the session rather than from data.
                            saveUserInfo(data);
                            showUserInfo();
                            setBuglyUser(data);
                            setUmengUser(data);
                        } else {
                            ToastUtils.showShort("获取用户信息失败 data is null");
                        }

                    } else {
                        if (body != null) {
                            ToastUtils.showShort(body.getMsg());
                        } else {
                            ToastUtils.showShort("获取用户信息失败 body is null");
                        }
                    }
                }
            });
        }
    }

    private void bindClickListeners() {
        headPortrait.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // Tapping the avatar opens login only when logged out. The non-null check on getActivity()
                // guards both navigations.
                if (!UserSession.isLoggedIn() && PersonV2Fragment.this.getActivity() != null) {
                    LoginActivity.navigate(PersonV2Fragment.this.getActivity(), "1");
                }
            }
        });
        loginOutLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // The session is cleared before the analytics logout and the jump to login, so the
                // next visible event on this tab sees a logged-out state. The same "1" argument is
                // passed to LoginActivity.navigate as in the avatar handler.
                UserSession.logout();
                UMTrackManager.getInstance().onLogout();
                if (PersonV2Fragment.this.getActivity() != null) {
                    LoginActivity.navigate(PersonV2Fragment.this.getActivity(), "1");
                }
            }
        });
    }

    /**
     * The list order is the display order. Each function receives the clicked PersonItemBean,
     * which the three handlers ignore.
     */
    private void initMenu() {
        List<PersonItemBean> items = new ArrayList<>();
        items.add(new PersonItemBean().setText("回收奖励").setIconResId(R.mipmap.icon_reward).setFunction(PersonV2Fragment.this::onRewardClick));
        items.add(new PersonItemBean().setText("我的推广").setIconResId(R.mipmap.icon_promotion_code).setFunction(PersonV2Fragment.this::onExtensionClick));
        items.add(new PersonItemBean().setText(getContext().getString(R.string.about_fx)).setIconResId(R.mipmap.icon_about_app).setFunction(PersonV2Fragment.this::onAboutClick));
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Only the fourth constructor argument is non-zero, set to 12 dp converted to pixels.
        menuRecyclerView.addItemDecoration(new WhatEverItemDecoration(0, 0, 0, DimenUtils.dp2px(12.0F)));
        BaseQuickAdapter adapter = new PersonAdapter();
        menuRecyclerView.setAdapter(adapter);
        adapter.setList(items);
    }

    /**
     * showUserInfo runs first, so any cached record appears at once, or the fields are blanked
     * when none exists. fetchUserInfo then fills the header after a successful response.
     */
    private void onLoginStateChanged(boolean isLogin) {
        if (isLogin) {
            showUserInfo();
            fetchUserInfo();
            checkUpdate();
        }
    }

    private void onRewardClick(PersonItemBean itemBean) {
        if (getActivity() != null) {
            FxUserInfo userInfo = UserSession.getInstance();
            // The job number passed here is the staff code that saveUserInfo stored from getCode.
            RewardActivity.navigate(getActivity(), userInfo.getJobNum());
        }
    }

    private void onExtensionClick(PersonItemBean itemBean) {
        if (getActivity() != null) {
            ExtensionCodeActivity.navigate(getActivity());
        }
    }

    private void onAboutClick(PersonItemBean itemBean) {
        if (getActivity() != null) {
            ShowABoutUnicomActivity.navigate(getActivity());
        }
    }

    public static PersonV2Fragment newInstance() {
        return new PersonV2Fragment();
    }

    /**
     * Stores the whole record plus three fields separately: the job number is the record's code,
     * alongside its mobile and name.
     */
    private void saveUserInfo(StaffDetailResponseBean data) {
        // 保存用户信息
        final String code = data.getCode();
        final String mobile = data.getMobile();
        final String name = data.getName();
        final FxUserInfo userInfo = UserSession.getInstance();
        userInfo.saveUserInfo(data);
        userInfo.saveJobNum(code);
        userInfo.saveMobileNum(mobile);
        userInfo.saveUserName(name);
    }

    private void initLoginBackground() {
        // 15 dp corners with a fully transparent fill, so only the stroke is visible.
        loginOutLayout.setBackground(DrawableUtils.createRoundedSolidStroke(DimenUtils.dp2px(15.0F), ColorUtils.parseColor("#00000000"), ColorUtils.parseColor("#DCA877")));
    }

    private void setBuglyUser(StaffDetailResponseBean data) {
        final String number = data.getCode();
        final String mobile = data.getMobile();
        // TextUtils.isEmpty treats null and "" alike. For example, code "" and mobile "M1" give
        // the id "M1", while code "A1" gives "A1" whatever the mobile is.
        final String user = TextUtils.isEmpty(number) ? mobile : number;
        BuglyManager.getInstance().setUserId(user);
    }

    private void setUmengUser(StaffDetailResponseBean data) {
        final String number = data.getCode();
        final String mobile = data.getMobile();
        // Uses the same code-then-mobile fallback as setBuglyUser, so crash reports and analytics
        // get the same id.
        final String user = TextUtils.isEmpty(number) ? mobile : number;
        UMTrackManager.getInstance().setUserId(user);
    }

    private void showUserInfo() {
        StaffDetailResponseBean userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo != null) {
            // Name and code are joined by one space, and area and section the same way. For
            // example, name "Li" and code "A1" display as "Li A1".
            String nameCode = userInfo.getName() + " " + userInfo.getCode();
            userNameText.setText(nameCode);
            String areaSector = userInfo.getArea() + " " + userInfo.getSection();
            userAddressText.setText(areaSector);
        } else {
            // With no stored record, both lines are cleared, which is what a logged-out session
            // shows when the header refreshes.
            userNameText.setText("");
            userAddressText.setText("");
        }
    }
}
