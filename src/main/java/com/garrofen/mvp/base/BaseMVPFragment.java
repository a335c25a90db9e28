/*
 * Base fragment that merges several signals into one visible flag: resume and pause, hidden
 * changes, the view attaching to and detaching from the window, the user-visible hint, and a
 * parent BaseMVPFragment's visibility. When the flag changes, it notifies registered listeners,
 * which include child fragments. On the first visible change it runs lazyData. While the fragment
 * has never been visible, it may run preLoadData once. Presenters come from a ProxyFragment,
 * injected in onCreateView and destroyed in onDestroy.
 */
package com.garrofen.mvp.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garrofen.util.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseMVPFragment extends Fragment implements
        IBaseView,
        OnFragmentVisibilityChangedListener,
        View.OnAttachStateChangeListener {

    private static final String TAG = "BaseMVPFragment";

    //代理类。
    private ProxyFragment<? extends IBaseView> proxy;
    //父Fragment。
    private BaseMVPFragment parentFragment;
    //可见过的次数。
    private int visibleCount;
    //预加载的次数。
    private int preLoadCount;

    //当前页面是否处于resume状态。
    private boolean resumed = false;
    //懒加载方法的名字。
    private static final String LAZY_DATA_METHOD_NAME = "lazyData";
    //是否展示。
    private boolean visible = false;
    //预加载
    private static final String PRE_LOAD_METHOD_NAME = "preLoadData";
    //可见监听。
    private final List<OnFragmentVisibilityChangedListener> visibilityListeners = new ArrayList<>();

    @LayoutRes
    protected abstract int getLayoutId();
    /**
     * 在{@link #onViewCreated(View, Bundle)}时进行布局组件的初始化。
     */
    protected abstract void initViews();

    /**
     * 在{@link #onViewCreated(View, Bundle)}时进行数据的初始化。
     */
    protected abstract void initData();

    /**
     * Called from onViewCreated; onViewDetachedFromWindow removes it, so attach callbacks stop
     * after the first detach.
     */
    private void addAttachListener() {
        if (getView() != null) {
            getView().addOnAttachStateChangeListener(this);
        }
    }

    /**
     * 根据父布局和view 的可见性综合判断目前是否可见。
     *
     * @param isOnScreen 是否在屏幕中可见。
     */
    private void checkVisibility(final boolean isOnScreen) {
        LogUtils.logPairIgnored("BaseMVPFragment", "checkVisibility:" + isOnScreen + " this.visible:" + visible);
        //之前的可见性与现在的一致，没有变化，那么就不触发回调了。
        if (isOnScreen == visible) {
            // A signal that matches the stored flag ends here. So the pre-load branch is reached
            // only when the signal differs but the combined result does not, e.g. onResume sends
            // true while the fragment is hidden.
            return;
        }

        // For a top-level fragment the window counts as gone when it is not resumed; a nested one
        // uses its parent's flag instead. Example: a child whose parent is hidden stays invisible
        // even after its own onResume.
        final boolean isWindowGone = parentFragment == null ? !resumed : !parentFragment.isCurrentlyVisible();
        final boolean isDetachedFromWindow = isHidden();

        // All three conditions must hold; a false user-visible hint (e.g. an off-screen ViewPager
        // page) keeps the flag false.
        final boolean finalVisible = !isWindowGone && !isDetachedFromWindow && getUserVisibleHint();

        LogUtils.logPairIgnored("BaseMVPFragment", this.getClass().getSimpleName() + " checkVisibility finalVisible:" + finalVisible + " this.visible:" + visible);

        //根据当前布局可见性与之前是否一致，决定是否要触发一次回调。
        if (finalVisible != visible) {
            // The flag is set before dispatching, so children that call isCurrentlyVisible during
            // the callback already see the new value.
            visible = finalVisible;
            dispatchVisibilityChanged(finalVisible);
        } else if (getView() != null && !finalVisible && hasPreLoadData() && !isPreLoaded()
                && !hasBeenVisible()) {//增加预加载能力
            // The count rises before the call. Together with the conditions above, preLoadData
            // runs at most once per instance, and only while a view exists, the fragment has never
            // been visible, and the concrete class declares preLoadData.
            preLoadCount++;
            preLoadData();
        }
    }

    /**
     * 派发当前布局的可见性到分发所有可用的观察者。
     *
     * @param visible 布局是否可见。
     */
    protected void dispatchVisibilityChanged(boolean visible) {
        if (visible) {
            // visibleCount counts every change to visible, so isFirstVisible is true only during
            // the first such dispatch (count == 1).
            visibleCount++;
        }
        // lazyData runs once, during the first visible dispatch, and before any listener is told.
        if (visible && hasLazyData() && isFirstVisible()) {
            lazyData();
        }

        for (OnFragmentVisibilityChangedListener listener : visibilityListeners) {
            // This reduces to hasLazyData() && isFirstVisible(). On the first visible dispatch of
            // a class that declares lazyData, listeners, including child fragments, are not told;
            // a later change to invisible still reaches them.
            if (hasLazyData() && (!hasLazyData() || isFirstVisible())) {//有懒加载方法且首次可见时，不通知监听。
                if (visible) {
                    continue;
                }
            }
            listener.onVisibilityChanged(visible);
        }
    }

    /**
     * 目前是否预加载过了。
     */
    private boolean isPreLoaded() {
        return preLoadCount > 0;
    }

    /**
     * 预加载数据
     */
    protected void preLoadData() {
        // Default only logs; hasPreLoadData counts an override only when the concrete class itself
        // declares it.
        LogUtils.logPairIgnored("BaseMVPFragment", this.getClass().getSimpleName() + " preLoadData");
    }

    /**
     * Same pattern as the activity base: a new proxy is returned without being stored, and
     * onCreateView assigns it.
     */
    private ProxyFragment<? extends IBaseView> getOrCreateProxy() {
        if (proxy == null) {
            return new ProxyFragment<>(this);
        }
        return proxy;
    }

    /**
     * 当前布局是否可见。
     */
    public boolean isCurrentlyVisible() {
        return visible;
    }

    /**
     * 当前对象是否已经可见过。
     */
    private boolean hasBeenVisible() {
        return visibleCount > 0;
    }

    /**
     * 判断是否是第一次可见。
     */
    private boolean isFirstVisible() {
        LogUtils.logPairIgnored("BaseMVPFragment", "hasLazy visibleCount:" + visibleCount);
        return visibleCount == 1;
    }

    /**
     * 是否存在懒加载方法。
     */
    private boolean hasLazyData() {
        // getDeclaredMethods lists only methods of the runtime class, not inherited ones. An
        // override in an intermediate superclass is therefore not found, while any overload named
        // lazyData counts. The lookup repeats on every dispatch.
        final Method[] declaredMethods = this.getClass().getDeclaredMethods();
        for (Method declaredMethod : declaredMethods) {
            if (TextUtils.equals(declaredMethod.getName(), LAZY_DATA_METHOD_NAME)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否存在预加载方法
     */
    private boolean hasPreLoadData() {
        final Method[] declaredMethods = this.getClass().getDeclaredMethods();
        for (Method declaredMethod : declaredMethods) {
            if (TextUtils.equals(declaredMethod.getName(), PRE_LOAD_METHOD_NAME)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置当前的Resume状态。
     */
    private void setResumed(boolean resumed) {
        // resumed is stored before checkVisibility, because the top-level check reads it.
        this.resumed = resumed;
        checkVisibility(resumed);
    }


    private void removeAttachListener() {
        if (getView() != null) {
            getView().removeOnAttachStateChangeListener(this);
        }
    }


    /**
     * 注册需要监听当前的可见性的对象。
     */
    public void addVisibilityListener(OnFragmentVisibilityChangedListener listener) {
        // A null listener is ignored. Duplicates are kept, so a listener added twice is called
        // twice, and each removeVisibilityListener removes one copy.
        if (listener != null) {
            visibilityListeners.add(listener);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Registers with a parent BaseMVPFragment so its visibility changes re-run checkVisibility
        // here; onDetach undoes this.
        super.onAttach(context);
        LogUtils.logPairIgnored("BaseMVPFragment", this.getClass().getSimpleName() + " onAttach");
        final Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BaseMVPFragment) {
            this.parentFragment = ((BaseMVPFragment) parentFragment);
            this.parentFragment.addVisibilityListener(this);
        }
    }

    protected <T extends View> T findView(@IdRes int id){
        // Requires getView() to return non-null.
        return getView().findViewById(id);
    }

    /**
     * 当View初始化完毕时的回调，如果需要做一些布局的修改或调整，可在此处进行。
     */
    protected void afterViewsInit(){}

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Receives the parent's visibility as the signal; checkVisibility then recomputes using
        // the parent's isCurrentlyVisible.
        checkVisibility(visible);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Presenters are injected here, before onViewCreated runs initViews and initData.
        proxy = getOrCreateProxy();//初始化代理类。
        proxy.injectPresenters();//注入Presenter。
        LogUtils.logPairIgnored("BaseMVPFragment", this.getClass().getSimpleName() + " onCreateView");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logPairIgnored("BaseMVPFragment", this.getClass().getSimpleName() + " onDestroy");
        // proxy is only assigned in onCreateView, so this relies on onCreateView having run.
        proxy.destroyPresenters();//销毁Presenter。
    }

    /**
     * 懒加载数据，首次可见时调用。
     */
    protected void lazyData() {
        LogUtils.logPairIgnored("BaseMVPFragment", this.getClass().getSimpleName() + " lazyData");
    }

    @Override
    public void onDetach() {
        if (parentFragment != null) {
            // Unregisters from the parent before the framework detach, so the parent stops calling
            // into a detached child.
            parentFragment.removeVisibilityListener(this);
        }
        super.onDetach();
        LogUtils.logPairIgnored("BaseMVPFragment", this.getClass().getSimpleName() + " onDetach");
        // Drops any listeners children registered here, so no stale child is notified after
        // reattachment.
        visibilityListeners.clear();
        parentFragment = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.logPairIgnored("BaseMVPFragment", this.getClass().getSimpleName() + " onHiddenChanged hidden:" + hidden);
        // Showing sends true and hiding sends false into the combined check.
        checkVisibility(!hidden);
    }

    /**
     * 移除可见性观察者。
     */
    public void removeVisibilityListener(OnFragmentVisibilityChangedListener listener) {
        if (listener != null) {
            visibilityListeners.remove(listener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logPairIgnored("BaseMVPFragment", this.getClass().getSimpleName() + " onPause");
        setResumed(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logPairIgnored("BaseMVPFragment", this.getClass().getSimpleName() + " onResume");
        setResumed(true);
    }

    @Override
    public void finishActivity() {
        // Does nothing when the fragment is not attached to an activity.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.logPairIgnored("BaseMVPFragment", this.getClass().getSimpleName() + " onViewCreated");
        addAttachListener();
        // Hooks run in the same order as in the activity base: initViews, afterViewsInit, then
        // initData.
        initViews();
        afterViewsInit();
        initData();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        LogUtils.logPairIgnored("BaseMVPFragment", this.getClass().getSimpleName() + " onViewAttachedToWindow");
        // Attaching to the window is treated as a true signal; the combined check still decides
        // the flag.
        checkVisibility(true);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        LogUtils.logPairIgnored("BaseMVPFragment", this.getClass().getSimpleName() + " onViewDetachedFromWindow");
        // The listener is removed on the first detach, so a later reattachment of the same view
        // sends no attach signal.
        removeAttachListener();
        checkVisibility(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.logPairIgnored("BaseMVPFragment", this.getClass().getSimpleName() + " setUserVisibleHint isVisibleToUser:" + isVisibleToUser);
        // The stored hint is updated by super first, so checkVisibility reads the new value
        // through getUserVisibleHint.
        checkVisibility(isVisibleToUser);
    }

}
