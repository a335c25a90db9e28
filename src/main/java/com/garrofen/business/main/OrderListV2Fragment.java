/*
 * Holds the order-list screen: a search box, a promotional banner image and a three-page tab pager
 * of order lists that waits on, completes or shows all orders. Nothing here queries orders; the
 * keyword goes out as a sticky EventBus OrderSearchEvent and each page listens for it. Switching
 * tabs resets the box and posts an OrderSearchClearEvent. initData wires the listeners on the
 * views that initViews looked up, so initViews must run first. It also registers a visibility
 * callback that runs the update check.
 */
package com.garrofen.business.main;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelreza.imageload.loader.ImageLoader;
import com.flyco.tablayout.SlidingTabLayout;
import com.garrofen.R;
import com.garrofen.adapter.order.OrderListPagerAdapter;
import com.garrofen.bean.event.OrderSearchClearEvent;
import com.garrofen.bean.event.OrderSearchEvent;
import com.garrofen.business.order.fragment.OrderAllFragment;
import com.garrofen.business.order.fragment.OrderCompleteFragment;
import com.garrofen.business.order.fragment.OrderWaitDoFragment;
import com.garrofen.business.user.ExtensionCodeActivity;
import com.garrofen.common.TextWatcherListener;
import com.garrofen.mvp.base.BaseMVPFragment;
import com.garrofen.util.KeyBoardUtil;
import com.garrofen.util.LogUtils;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.OnSingleClickListener;
import com.garrofen.util.StringUtils;
import com.garrofen.util.UpdateHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 包含订单列表版块
 */
public class OrderListV2Fragment extends BaseMVPFragment {

  private static final String LOG_TAG = "OrderListV2Fragment";
  private ViewPager viewPager;
  private SlidingTabLayout slidingTabLayout;
  private EditText editSearch;
  private Button searchButton;
  private ImageView extensionImage;

  /**
   * 请求版本更新检测
   */
  private void requestUpdateCheck() {
    // The callback fires the update check only when it is passed true.
    addVisibilityListener(this::onUpdateCheckResult);
  }

  /**
   * 检测并更新
   */
  private void checkForUpdate() {
    UpdateHelper.getInstance().checkUpdate();
  }

  /**
   * 清空搜索框状态
   */
  private void clearSearch() {
    editSearch.setText("");
    editSearch.setCursorVisible(false);
    KeyBoardUtil.hideKeyboard(editSearch);
  }

  /**
   * 绑定搜索事件
   */
  @SuppressLint("ClickableViewAccessibility")
  private void initSearchListeners() {
    // The cursor starts hidden and only appears once onSearchTouch sees a press; clearSearch hides
    // it again.
    editSearch.setCursorVisible(false);
    editSearch.setOnTouchListener(this::onSearchTouch);
    editSearch.setOnEditorActionListener(this::onSearchEditorAction);
    // Typing alone never queries anything; the watcher only posts when the box becomes empty, so
    // that the list reloads without a filter.
    editSearch.addTextChangedListener(new TextWatcherListener() {
      @Override
      protected void onEditableChanged(Editable s) {
        // defaultIfEmpty turns an empty box into "", so the isEmpty check that follows is true
        // only when the text was cleared.
        String keyword = StringUtils.defaultIfEmpty(s.toString(), "");
        if (ObjectUtils.isEmpty(keyword)) {
          postSearchEvent(keyword);
        }
      }
    });
    // The button and the IME search key take the same path: hide the keyboard, then post the
    // current text, which may be "".
    searchButton.setOnClickListener(new OnSingleClickListener() {
      @Override
      protected void onSingleClick(View v) {
        KeyBoardUtil.hideKeyboard(editSearch);
        String keyword = StringUtils.defaultIfEmpty(editSearch.getText().toString(), "");
        postSearchEvent(keyword);
      }
    });
  }

  /**
   * 初始化ViewPager
   */
  private void initViewPager() {
    ArrayList<Fragment> fragmentList = new ArrayList<>();
    fragmentList.add(OrderWaitDoFragment.newInstance());
    fragmentList.add(OrderCompleteFragment.newInstance());
    fragmentList.add(OrderAllFragment.newInstance());

    List<String> titles = new ArrayList<>();
    titles.add("待处理");
    titles.add("已完成");
    titles.add("全部订单");

    OrderListPagerAdapter pagerAdapter = new OrderListPagerAdapter(getChildFragmentManager(), fragmentList);
    viewPager.setAdapter(pagerAdapter);
    // Three pages give a limit of 2, so all three child pages stay alive and keep their event
    // subscriptions while off screen.
    viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
    // The title array must line up with fragmentList, because the tab layout labels the pages by
    // position.
    slidingTabLayout.setViewPager(viewPager, titles.toArray(new String[fragmentList.size()]));
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogUtils.logInfoWithTag(LOG_TAG, "onPageScrolled v1");
      }

      @Override
      public void onPageSelected(int position) {
        LogUtils.logInfoWithTag(LOG_TAG, "onPageSelected v2");

        // 切换页面时，清空搜索状态
        clearSearch();
        // Every page resets its stored keyword, not just the new one. The list is not reloaded
        // here.
        postSearchClear();
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        LogUtils.logInfoWithTag(LOG_TAG, "onPageScrollStateChanged");
      }
    });

  }

  /**
   * 处理版本更新检测结果
   */
  private void onUpdateCheckResult(boolean isVisible) {
    if (isVisible) {
      checkForUpdate();
    }
  }

  /**
   * 处理搜索框点击
   */
  private boolean onSearchTouch(View view, MotionEvent event) {
    // Only ACTION_DOWN makes the cursor visible; moves and releases leave it as it is.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      editSearch.setCursorVisible(true);
    }

    // Returning false leaves the event unconsumed, so the EditText still takes focus and places
    // the cursor as usual.
    return false;
  }

  /**
   * 处理输入法动作, 此处为点击搜索键的时候
   */
  private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
    // Only the IME search action is handled here; any other action id returns false so the default
    // editor handling runs.
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      KeyBoardUtil.hideKeyboard(editSearch);
      String keyword = StringUtils.defaultIfEmpty(editSearch.getText().toString(), "");
      postSearchEvent(keyword);

      // Returning true consumes the search action, so the keyboard does not go on to run its
      // default behaviour for it.
      return true;
    }

    return false;
  }

  public static OrderListV2Fragment newInstance() {
    return new OrderListV2Fragment();
  }

  /**
   * 请求同步搜索结果
   *
   * @param keyword 搜索词
   */
  private void postSearchEvent(String keyword) {
    // A sticky post keeps the latest search event in the bus after delivery, and registered pages
    // receive it on the main thread.
    EventBus.getDefault().postSticky(new OrderSearchEvent().setKeyword(keyword));
  }

  /**
   * 通知各fragment 清空搜索结果
   */
  private void postSearchClear() {
    // Each listening page only sets its keyword to "" and does not reload the list.
    EventBus.getDefault().postSticky(new OrderSearchClearEvent());
  }

  /**
   * 初始化拓展码入口点
   */
  private void initExtensionBanner() {
    ImageLoader.newBuilder(getContext())
      .setUrl("https://images.example/%2Foms%2Fimage%2Factivity%2F6bf845e341684cde9d404ec5d75c6165.gif")
      .intoView(extensionImage);
    // OnSingleClickListener stands between rapid taps and the navigation call.
    extensionImage.setOnClickListener(new OnSingleClickListener() {
      @Override
      protected void onSingleClick(View v) {
        // 打开拓展码页面
        ExtensionCodeActivity.navigate(requireContext());
      }
    });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_order_list_v2;
  }

  @Override
  protected void initData() {
    initSearchListeners();
    initViewPager();
    initExtensionBanner();
    // 请求版本检测
    requestUpdateCheck();
  }

  @Override
  protected void initViews() {
    editSearch = findView(R.id.edit_search);
    extensionImage = findView(R.id.iv_extension);
    searchButton = findView(R.id.button_search);
    slidingTabLayout = findView(R.id.slideTab);
    viewPager = findView(R.id.viewPager);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
