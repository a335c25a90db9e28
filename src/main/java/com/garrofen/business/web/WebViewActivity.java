/*
 * Hosts a web page screen: navigate packs a link URL into a WebExtraBean extra, and addFragment
 * hands that extra to a WebViewFragment placed in the content container. A title bar sits above
 * it, and its back button posts a BackEvent. The title, close-button visibility, title-bar
 * visibility and status-bar style change through EventBus events handled on the main thread. The
 * activity registers with EventBusManager in initData and onResume and unregisters in onPause and
 * onDestroy. initViews binds titleBar, which initData then uses, so initViews must run first.
 */
package com.garrofen.business.web;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.garrofen.R;
import com.garrofen.bean.event.BackEvent;
import com.garrofen.bean.event.ChangeTitleEvent;
import com.garrofen.bean.event.ShowCloseButtonEvent;
import com.garrofen.bean.event.ShowTitleBarEvent;
import com.garrofen.bean.event.TransparencyBarEvent;
import com.garrofen.common.manager.EventBusManager;
import com.garrofen.mvp.base.BaseMVPActivity;
import com.garrofen.util.LogUtils;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.ViewUtil;
import com.garrofen.widget.title.CommonTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity extends BaseMVPActivity {
  private static final String TAG = "WebViewActivity";
  private CommonTitleBar titleBar;

  /**
   * A null context is ignored; only the link URL is set, so the fragment receives a WebExtraBean
   * whose title is null.
   */
  public static void navigate(Context context, final String linkUrl) {
    if (context != null) {
      Intent intent = new Intent(context, WebViewActivity.class);
      // The "extra_data" key must match the one addFragment reads back.
      intent.putExtra("extra_data", WebExtraBean.create().setLinkUrl(linkUrl));
      context.startActivity(intent);
    }
  }

  private void setTitle(String title) {
    titleBar.setTitle(title);
  }

  /**
   * Takes a View so it fits the back-click listener as a method reference; the view itself is not
   * used.
   */
  private static void postBackEvent(View view) {
    EventBus.getDefault().post(new BackEvent());
  }

  private void registerEventBus() {
    EventBusManager.getInstance().register(this);
  }

  private void initTitleBar() {
    // The close button starts hidden; showClose can reveal it later.
    titleBar.setLineVisible(false)
        .setCloseVisible(false).setBackClickListener(WebViewActivity::postBackEvent);
  }

  private void addFragment() {
    // replace removes any fragment already in fl_content before adding the new one.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fl_content, WebViewFragment.newInstance((WebExtraBean)getIntent().getParcelableExtra("extra_data")))
        .commit();
  }

  private void unregisterEventBus() {
    EventBusManager.getInstance().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void changeTitle(ChangeTitleEvent changeUIEvent) {
    LogUtils.logPairIgnored(TAG, "changeTitle changeUIEvent:" + changeUIEvent);
    // A null event changes nothing.
    if (changeUIEvent != null) {
      ObjectUtils.ifNotEmpty(changeUIEvent.getTitle(), title -> setTitle(title));
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_web_view;
  }

  @Override
  protected void initData() {
    // Runs after initViews, since initTitleBar uses the titleBar bound there.
    registerEventBus();
    initTitleBar();
    addFragment();
  }

  @Override
  protected void onDestroy() {
    unregisterEventBus();
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    // Unregistering here, paired with registering again in onResume, stops title bar updates while
    // the activity is not in front.
    unregisterEventBus();
    super.onPause();
  }

  @Override
  protected void onResume() {
    registerEventBus();
    super.onResume();
  }

  @Override
  protected void initViews() {
    titleBar = findView(R.id.titleBar);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void showClose(ShowCloseButtonEvent showCloseButtonEvent) {
    LogUtils.logPairIgnored(TAG, "showClose showCloseButtonEvent:" + showCloseButtonEvent);
    if (showCloseButtonEvent != null) {
      titleBar.setCloseVisible(showCloseButtonEvent.isShow());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void showTitleBar(ShowTitleBarEvent showTitleBarEvent) {
    LogUtils.logPairIgnored(TAG, "showTitleBar showTitleBarEvent:" + showTitleBarEvent);
    if (showTitleBarEvent != null) {
      // "0" hides the bar (WebViewFragment posts "0" for showTitleBar=0). Any other value shows it.
      ViewUtil.setViewVisible(titleBar, ObjectUtils.isNotEqual(showTitleBarEvent.getShowTitleBar(), "0"));
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void transparencyBar(TransparencyBarEvent transparencyBarEvent) {
    LogUtils.logPairIgnored(TAG, "transparencyBar transparencyBarEvent:" + transparencyBarEvent);
    if (transparencyBarEvent != null) {
      // "1" makes the status bar transparent and hides the title bar (WebViewFragment posts "1"
      // for transparencyBar=1). Any other value, including null, shows the title bar.
      if (ObjectUtils.isNotEqual(transparencyBarEvent.getTransparencyBar(), "1")) {
        // Example: transparencyBar "0" with dark "0" gives an opaque status bar with dark text,
        // fitting to system windows and a visible title bar; dark "1" or null gives light
        // status-bar text instead.
        ImmersionBar.with(this).statusBarColor("#ffffff").statusBarDarkFont(ObjectUtils.isEqual(transparencyBarEvent.getDark(), "0"))
            .fitsSystemWindows(true).navigationBarColor("#ffffff").init();
        ViewUtil.setViewVisible(titleBar, true);
      } else {
        // Both branches keep the same navigation bar color and take the font choice from dark;
        // only this branch lets content draw under the status bar, since fitsSystemWindows is
        // false.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(ObjectUtils.isEqual(transparencyBarEvent.getDark(), "0"))
            .fitsSystemWindows(false).navigationBarColor("#ffffff").init();
        ViewUtil.setViewVisible(titleBar, false);
      }
    }
  }
}
