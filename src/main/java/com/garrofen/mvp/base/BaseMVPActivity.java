/*
 * Base activity for the MVP screens. In onCreate it first resets the orientation on Android 8.0
 * for translucent or floating activities. It then creates a ProxyActivity, injects presenters, and
 * runs the layout hooks. onDestroy detaches those presenters. onResume and onPause keep a visible
 * flag.
 */
package com.garrofen.mvp.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseMVPActivity extends AppCompatActivity implements IBaseView {

    //当前页面的代理类。
    private ProxyActivity<? extends IBaseView> proxy;

    //当前页面是否展示。
    private boolean visible = true;

    /**
     * Returns a new ProxyActivity without storing it; onCreate assigns the result to proxy, so it
     * is created once per onCreate.
     */
    private ProxyActivity<? extends IBaseView> getOrCreateProxy() {
        if (proxy == null) {
            return new ProxyActivity<>(this);
        }
        return proxy;
    }

    protected void beforeSetContentView() {
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Starts true, so this reports visible even before the first onResume; onPause sets it to
     * false.
     */
    public boolean isActivityVisible() {
        return visible;
    }

    protected <T extends View> T findView(@IdRes int id) {
        return findViewById(id);
    }

    /**
     * 布局初始化完毕后的回调。
     */
    protected void afterViewsInit() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so mActivityInfo already holds the unspecified orientation
        // when the framework's onCreate reads it.
        fixOrientationForO();
        super.onCreate(savedInstanceState);
        proxy = getOrCreateProxy();//初始化代理类。
        // Injection comes before setContentView and initViews, so @InjectPresenter fields are
        // already set when the hooks use them.
        proxy.injectPresenters();//注入Presenter。
        beforeSetContentView();
        setContentView(getLayoutId());//布局代码。
        initViews();//初始化View。
        afterViewsInit();//布局初始化完毕后的回调
        initData();//初始化数据。
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initViews();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on onCreate having assigned proxy.
        proxy.destroyPresenters();//销毁Presenter。
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    /**
     * 在 Android 8.0 上，Activity 为透明或悬浮时重置其屏幕方向。
     */
    private void fixOrientationForO() {
        // Android 8.0（API level 26）且 Activity 为透明或悬浮
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O  && isTranslucentOrFloatingActivity()) {
            // The check is ==, so only API 26 is handled; 27 and later skip this path.
            resetScreenOrientation();
        }
    }

    /**
     * 通过反射将Activity的屏幕方向设置为{@link ActivityInfo#SCREEN_ORIENTATION_UNSPECIFIED}
     */
    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    private void resetScreenOrientation() {
        try {
            //获取Activity的ActivityInfo信息
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo o = (ActivityInfo) activityInfoField.get(this);
            if (o != null) {
                o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
            activityInfoField.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断{@link android.app.Activity} 是否是透明的
     *
     * @return true：透明
     */
    @SuppressLint("PrivateApi")
    private boolean isTranslucentOrFloatingActivity() {
        boolean isTransOrFloat = false;
        TypedArray ta = null;
        try {
            // Takes the internal Window styleable array, resolves it against this activity's
            // theme, and passes it to ActivityInfo's static isTranslucentOrFloating; that is why
            // invoke uses a null receiver.
            Class<?> styleable = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleable.getField("Window");
            int[] window = (int[]) windowField.get(null);
            ta = obtainStyledAttributes(window);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            Object invoke = method.invoke(null, ta);
            // Any non-Boolean result, or any exception above, leaves the answer false.
            isTransOrFloat = invoke instanceof Boolean && (boolean) invoke;
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ta != null) {
                // Recycled in finally, so the TypedArray is released even when the reflection
                // fails partway.
                ta.recycle();
            }
        }
        return isTransOrFloat;
    }

}
