/*
 * Base class for screens. onCreate first applies an orientation reset when the theme is
 * translucent or floating on Android 8.0, then inflates the subclass layout, styles the system
 * bars, calls initView, and only after that registers the permission launcher and any back-press
 * callback. checkAndRequest stores a HasPermissionDoing in a field, and the launcher result later
 * resolves it to onGranted or onDenied. The class also gives subclasses a shared loading dialog
 * and a toast helper.
 */
package com.garrofen.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.garrofen.R;
import com.garrofen.dialog.Loading;
import com.garrofen.util.HasPermissionDoing;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * One Loading instance per activity, shared by every show and dismiss call so they act on the
     * same dialog.
     */
    private Loading loading = new Loading();
    ActivityResultLauncher<String> permissionLauncher;
    HasPermissionDoing permissionDoing;
    /**
     * Only registered if a subclass assigns it by the end of initView, because
     * registerBackPressedCallback runs after initView in onCreate.
     */
    protected OnBackPressedCallback backPressedCallback = null;


    private  void registerBackPressedCallback(){
        if(backPressedCallback!=null) {
            getOnBackPressedDispatcher().addCallback(backPressedCallback);
        }
    }


    @SuppressLint("WrongConstant")
    private boolean resetScreenOrientation() {
        // Reads the private mActivityInfo field of Activity through reflection and sets the
        // requested orientation to unspecified. Any reflection failure is logged and reported as
        // false, leaving the orientation untouched.
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation =  ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断当前窗口主题是否透明或悬浮
     */
    private boolean isWindowTranslucent() {
        // Starts as false, so any failure in the reflective lookup below counts as "not
        // translucent".
        boolean result = false;
        TypedArray typedArray = null;
        try {
            // Loads the platform's internal Window styleable array by reflection and resolves it
            // against this activity's theme, then passes it to
            // ActivityInfo.isTranslucentOrFloating. The TypedArray is recycled in the finally
            // block on both the success path and the failure path.
            typedArray = obtainStyledAttributes((int[]) Class.forName(
                    "com.android.internal.R$styleable").getField("Window").get(null));
            Method method = ActivityInfo.class.getMethod(
                    "isTranslucentOrFloating", TypedArray.class
            );
            method.setAccessible(true);
            result = (boolean) method.invoke(null, typedArray);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        return result;
    }

    /**
     * The handler is a single field, so if a second checkAndRequest starts before the first result
     * arrives, the first result goes to the second handler.
     */
    private void onPermissionResult(Boolean aBoolean) {
        if (permissionDoing == null) {
            return;
        }
        if (aBoolean) {
            permissionDoing.onGranted();
        } else {
            permissionDoing.onDenied();
        }
    }

    /**
     * registerForActivityResult has to be called before the activity is started, which is why this
     * runs inside onCreate.
     */
    private void registerPermissionLauncher(){
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean aBoolean) {
                onPermissionResult(aBoolean);
            }
        });
    }

    /**
     * If the permission is already held, doing.onGranted runs at once, on the calling thread.
     * Otherwise the system prompt is launched and the answer arrives later through
     * onPermissionResult. A null doing still launches the prompt, but the answer is then dropped.
     */
    public void checkAndRequest(String permission,HasPermissionDoing doing){
        permissionDoing = doing;
        if (ContextCompat.checkSelfPermission(this,permission) == PackageManager.PERMISSION_GRANTED){
            if (doing!=null) {
                doing.onGranted();
            }
        } else {
            // permissionLauncher is null until onCreate has passed initView, so a call made from
            // within initView does not launch a request.
            if (permissionLauncher!=null) {
                permissionLauncher.launch(permission);
            }
        }
    }

    public abstract int getLayoutResId();

    public abstract void initView(Bundle savedInstanceState);

    public void dismiss() {
        loading.dismiss();
    }

    public void show() {
        loading.show(this);
    }

    public void show(String content) {
        loading.show(this);
    }

    /**
     * Protected so subclasses can override it. The default gives white status and navigation bars
     * with dark status-bar icons, and leaves fitsSystemWindows off.
     */
    protected void setupImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .init();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android 8.0 透明或悬浮主题时重置屏幕方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucent()) {
            resetScreenOrientation();
        }
        // The orientation reset above runs before super.onCreate, so the modified activity info is
        // in place when the framework creates the activity.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        setupImmersionBar();
        // setContentView has already run, so views from getLayoutResId can be looked up here.
        initView(savedInstanceState);
        registerPermissionLauncher();
        registerBackPressedCallback();
    }

    public void showToastTip(String message) {
        // Null or empty messages are skipped, so no empty toast is ever shown.
        if (!TextUtils.isEmpty(message)) {
            Toast toast = Toast.makeText(BaseActivity.this,"", Toast.LENGTH_SHORT);
            toast.setText(message);
            toast.show();
        }
    }
}
