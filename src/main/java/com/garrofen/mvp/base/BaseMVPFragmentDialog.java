package com.garrofen.mvp.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelreza.dialogfragment.FXBaseFragmentDialog;

import java.lang.reflect.Field;

/**
 * onViewCreated injects presenters before super.onViewCreated, then runs initData, afterInit and initViews in that
 * order. Here initViews comes last, unlike in the activity and fragment bases.
 */
public abstract class BaseMVPFragmentDialog extends FXBaseFragmentDialog implements IBaseView {

    private ProxyDialogFragment<? extends IBaseView> proxy;


    private ProxyDialogFragment<? extends IBaseView> getOrCreateProxy() {
        if (proxy == null) {
            return new ProxyDialogFragment<>(this);
        }
        return proxy;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // proxy is only assigned in onViewCreated, so this relies on onViewCreated having run.
        proxy.destroyPresenters();//销毁Presenter。
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Every show call goes through showSafely; its fallback calls super.show directly, so the call
        // never loops back here.
        showSafely(manager, tag);
    }

    @Override
    public float getDimAmount() {
        return 0.5f; // 背景变暗程度 0-1
    }

    @Override
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getDialogWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    private static final String DIALOG_TAG = "dialog_fragment_Tag";

    // 通过 Context 所属的 FragmentActivity 显示 DialogFragment
    public void showFromContext(Context context) {
        // Does nothing unless context is a FragmentActivity; any other Context is ignored
        // silently.
        if (context == null) {
            return;
        }

        FragmentManager fragmentManager = null;
        if (context instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }

        if (fragmentManager == null) {
            return;
        }

        // 移除现有的 DialogFragment
        removeExistingFragment(context);

        // 使用 FragmentManager 来显示 DialogFragment
        showSafely(fragmentManager, DIALOG_TAG);
    }

    private void removeExistingFragment(Context context) {
        if (context == null) {
            return;
        }

        FragmentManager fragmentManager = null;
        if (context instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }

        if (fragmentManager == null) {
            return;
        }

        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only a fragment tagged DIALOG_TAG is removed; one shown under another tag stays.
        Fragment dialog = fragmentManager.findFragmentByTag(DIALOG_TAG);
        if (dialog != null) {
            transaction.remove(dialog);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 安全显示方法
     */
    public void showSafely(FragmentManager fragmentManager, String tag) {
        // Sets the private field mDismissed to false and mShownByMe to true by reflection, then adds this dialog
        // under tag in a new transaction. If the mShownByMe step fails, mDismissed has already been changed before
        // the fallback to super.show.
        try {
            // 通过反射设置 DialogFragment 的显示状态
            Field dismissedField = androidx.fragment.app.DialogFragment.class.getDeclaredField("mDismissed");
            dismissedField.setAccessible(true);
            dismissedField.set(this, false);

            Field shownByMeField = androidx.fragment.app.DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMeField.setAccessible(true);
            shownByMeField.set(this, true);
        } catch (Exception e) {
            // 如果设置失败，回退到父类的显示方法
            super.show(fragmentManager, tag);
            return;
        }

        // 通过事务添加并提交; the activity may be stopped under another screen (an EventBus event
        // from that screen), so the dialog is added without the saved-state check and shows when it
        // starts again.
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public <T extends View> T findView(@IdRes int id) {
        // Requires getContentView() to return non-null.
        return getContentView().findViewById(id);
    }

    @Nullable
    @Override
    protected View getCustomView() {
       return createCustomView();
    }

    @Override
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @LayoutRes
    protected abstract int getLayoutId2();

    @Override
    protected int getLayoutId() {
        return getLayoutId2();
    }

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * 未关联 FragmentManager 时不执行关闭。
     */
    @Override
    public void dismiss() {
        // Returns silently when getParentFragmentManager() throws or returns null; otherwise closes through super.dismiss.
        FragmentManager attachedManager = null;
        try {
            attachedManager = getParentFragmentManager();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (attachedManager == null) {
            return;
        }

        super.dismiss();
    }

    /**
     * 点击外部是否可关闭 Dialog
     */
    @Override
    protected boolean isCanceledOnTouchOutside() {
        // Touches outside the dialog never close it.
        return false;
    }

    /**
     * 自定义布局, 由{@link #getCustomView()} 返回
     */
    protected View createCustomView() {
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        proxy = getOrCreateProxy();//初始化代理类。
        proxy.injectPresenters();//注入Presenter。
        super.onViewCreated(view, savedInstanceState);
        initData();
        afterInit();
        initViews();

    }

    /**
     * 初始化完成回调, 则可以在这里可以进行 事件/动画的处理
     */
    protected void afterInit() {

    }
}
