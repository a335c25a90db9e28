package com.garrofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garrofen.activity.PrePhonePicActivity;
import com.garrofen.activity.RewardActivity;
import com.garrofen.bean.PrePhonePicBean;
import com.garrofen.bean.UrlsForBonusRequestBean;
import com.garrofen.bean.YearBean;
import com.garrofen.business.user.ExtensionCodeActivity;
import com.garrofen.business.user.PersonV2Fragment;
import com.garrofen.dialog.YearMonthCalenderDialog;
import com.garrofen.widget.common.ExpandableTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rewards and promotion, from the Me tab, against the server's data of the seed worker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardTest {
    private static final YearMonth NOW = YearMonth.now();

    /** This month's rewards and total, then last month's in the history mode, then back. */
    @Test
    public void rewardsOfThisMonthAndAnotherMonth() throws Exception {
        try (AppDriver d = new AppDriver()) {
            Activity a = open(d, "回收奖励");
            assertEquals(RewardActivity.class, a.getClass());
            assertEquals(month(NOW), text(a, R.id.text_date));
            assertEquals("40.50", text(a, R.id.tv_month_price));
            assertEquals("121.00", text(a, R.id.tv_all_price));
            assertEquals(2, count(a));

            click(d, a, R.id.tv_change_reward);
            assertEquals("切换成我的回收奖励", text(a, R.id.tv_change_reward));
            Dialog picker = openPicker(d, a);
            pick(d, picker, NOW.minusMonths(1));
            click(d, picker.findViewById(R.id.text_confirm));
            d.settleUntil(() -> count(a) == 3, 15000);
            assertEquals(month(NOW.minusMonths(1)), text(a, R.id.text_date));
            assertEquals(month(NOW.minusMonths(1)) + "历史奖励(元)", text(a, R.id.tv_month_reward_hint));
            assertEquals("62.50", text(a, R.id.tv_month_price));
            assertEquals(View.GONE, a.findViewById(R.id.tv_all_price).getVisibility());
            assertEquals(3, count(a));
            // an earlier month's reward is not paid while the worker is not certified
            View row = ((RecyclerView) a.findViewById(R.id.recycler_reward)).getChildAt(0);
            assertEquals("发放失败", text(row, R.id.tv_order_status));
            assertEquals("未完成提现认证，无法发放奖励", text(row, R.id.tv_order_hint));

            click(d, a, R.id.tv_change_reward);
            d.settleUntil(() -> "40.50".equals(text(a, R.id.tv_month_price)), 15000);
            assertEquals(month(NOW), text(a, R.id.text_date));
            assertEquals("40.50", text(a, R.id.tv_month_price));
            assertEquals(View.VISIBLE, a.findViewById(R.id.tv_all_price).getVisibility());
        }
    }

    /**
     * Certification (dialog with the link's QR code, "go" opens it), then the bind-bank guide
     * that the server asks for once certified, whose "bind" opens the bank page; the reward
     * description dialog.
     */
    @Test
    public void certificationAndBindBankGuide() throws Exception {
        try (AppDriver d = new AppDriver()) {
            Activity a = open(d, "回收奖励");
            assertEquals(View.VISIBLE, a.findViewById(R.id.reward_note).getVisibility());
            assertNull("no guide before certification", dialogFragment(a));
            click(d, a, R.id.tv_certification);
            Dialog cert = ShadowDialog.getLatestDialog();
            assertNotNull(((android.widget.ImageView) cert.findViewById(R.id.iv_code)).getDrawable());
            click(d, cert.findViewById(R.id.tv_go_certification));
            String signUrl = browsed(d);
            assertTrue(signUrl, signUrl.startsWith(d.server.url() + "/h5/junrun/sign"));
            OrderDetailTest.visit(signUrl);

            a = reopen(d, a, "回收奖励");
            Activity certified = a;
            d.settleUntil(() -> "已提现认证".equals(text(certified, R.id.tv_certification)) && dialogFragment(certified) != null, 15000);
            assertEquals("已提现认证", text(a, R.id.tv_certification));
            assertEquals(View.GONE, a.findViewById(R.id.reward_note).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.tv_change_bank).getVisibility());
            DialogFragment guide = dialogFragment(a);
            assertNotNull("the bind-bank guide shows once certified", guide);
            click(d, guide.getDialog().findViewById(R.id.tv_bind));
            String bankUrl = browsed(d);
            assertTrue(bankUrl, bankUrl.startsWith(d.server.url() + "/h5/junrun/bank"));
            OrderDetailTest.visit(bankUrl);

            a = reopen(d, a, "回收奖励");
            assertNull("no guide once a card is bound", dialogFragment(a));
            click(d, a, R.id.tv_certification);
            assertEquals("已完成提现认证", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_content)).getText().toString());
            click(d, a.findViewById(R.id.reward_title).findViewById(R.id.tv_now_mode));
            assertNotNull(((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("FXFragmentDialog"));
        }
    }

    /** Promotion: figures, the whole hint, speech tabs and copy, the poster (preview, save) and the link. */
    @Test
    public void promotionPosterAndLink() throws Exception {
        try (AppDriver d = new AppDriver()) {
            Activity a = open(d, "我的推广");
            assertEquals(ExtensionCodeActivity.class, a.getClass());
            assertEquals("35.00", text(a, R.id.tv_extension_price));
            assertEquals("3", text(a, R.id.tv_extension_num));
            assertEquals("4", text(a, R.id.tv_extension_order));

            more(d, a.findViewById(R.id.tv_expand_hint));
            assertTrue(text(shownDialog(a).findViewById(R.id.tv_content)).startsWith("1. 把您的推广码"));
            click(d, shownDialog(a).findViewById(R.id.tv_known));

            click(d, a, R.id.tv_extension_speech_two);
            String speech = ((ExpandableTextView) a.findViewById(R.id.tv_expand_speech)).getOrigText();
            assertTrue(speech, speech.startsWith("换新机时旧机也能抵钱"));
            click(d, a, R.id.tv_extension_speech_copy);
            assertEquals(speech, clip(a));
            more(d, a.findViewById(R.id.tv_expand_speech));
            assertEquals(speech, text(shownDialog(a).findViewById(R.id.tv_content)));
            click(d, shownDialog(a).findViewById(R.id.iv_close));

            a.findViewById(R.id.iv_extension_code).performClick();
            // the picture preview is OrderDetailTest's screen; here only what it is asked to show
            Intent preview = shadowOf(AppDriver.app()).getNextStartedActivity();
            assertEquals(PrePhonePicActivity.class.getName(), preview.getComponent().getClassName());
            List<PrePhonePicBean> pictures = preview.getParcelableArrayListExtra("extra_pic_info_list");
            assertEquals(d.server.url() + "/promote/poster?jobNo=10001", pictures.get(0).getPicUrl());
            d.settle(500);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            assertTrue(a.findViewById(R.id.tv_save).performClick());
            allowStorage(d);
            assertTrue(toasted("保存成功,请在相册最新位置查看"));
            List<String> saved = new ArrayList<>(ShadowMediaScannerConnection.getSavedPaths());
            assertEquals(1, saved.size());
            File poster = new File(saved.get(0));
            assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), poster.getParentFile());
            assertTrue(poster.length() > 0);

            click(d, a, R.id.tv_link);
            assertEquals(View.GONE, a.findViewById(R.id.tv_save).getVisibility());
            assertEquals(d.server.url() + "/promote/h5?jobNo=10001", text(a, R.id.tv_url));
            click(d, a, R.id.tv_url_copy);
            assertEquals(d.server.url() + "/promote/h5?jobNo=10001", clip(a));
        }
    }

    /**
     * The month rules: in the history mode a month with no reward shows the empty state and 0.00,
     * the total is hidden; back in my rewards this month and the total come back.
     */
    @Test
    public void emptyMonthAndBackToThisMonth() throws Exception {
        try (AppDriver d = new AppDriver()) {
            Activity a = open(d, "回收奖励");
            assertFalse("the date picks nothing in my rewards", a.findViewById(R.id.text_date).isClickable());
            click(d, a, R.id.tv_change_reward);
            assertTrue(a.findViewById(R.id.text_date).isClickable());
            Dialog picker = openPicker(d, a);
            pick(d, picker, NOW.minusMonths(2));
            click(d, picker.findViewById(R.id.text_confirm));
            d.settleUntil(() -> a.findViewById(R.id.group_empty).getVisibility() == View.VISIBLE, 15000);
            assertEquals(month(NOW.minusMonths(2)), text(a, R.id.text_date));
            assertEquals("0.00", text(a, R.id.tv_month_price));
            assertEquals(View.VISIBLE, a.findViewById(R.id.group_empty).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.recycler_reward).getVisibility());

            click(d, a, R.id.tv_change_reward);
            d.settleUntil(() -> "40.50".equals(text(a, R.id.tv_month_price)) && count(a) == 2, 15000);
            assertEquals("40.50", text(a, R.id.tv_month_price));
            assertEquals(View.GONE, a.findViewById(R.id.group_empty).getVisibility());
            assertEquals(2, count(a));
            assertFalse("the date picks nothing in my rewards", a.findViewById(R.id.text_date).isClickable());
        }
    }

    /**
     * The picker's rules: years newest first; a month is kept by its place when the year changes,
     * and a place the new year has not is refused until a month is picked.
     */
    @Test
    public void monthPickerKeepsTheMonthPlaceAndRefusesOneOutOfRange() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<YearBean> years = new ArrayList<>(Arrays.asList(
                new YearBean(2025, Arrays.asList(10, 11, 12)), new YearBean(2026, Arrays.asList(1, 2))));
        List<Object[]> picked = new ArrayList<>();
        new YearMonthCalenderDialog().show(a, 0, 0, years, (y, m, bean) -> picked.add(new Object[]{y, m, bean}));
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2026, years.get(0).getYear());

        tap(row(dialog, R.id.recycler_year, "2025年"));
        tap(row(dialog, R.id.recycler_month, "12月"));
        tap(row(dialog, R.id.recycler_year, "2026年"));
        tap(dialog.findViewById(R.id.text_confirm));
        assertEquals("请点击选择月份", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(picked.isEmpty());

        tap(row(dialog, R.id.recycler_month, "2月"));
        tap(row(dialog, R.id.recycler_year, "2025年"));
        tap(dialog.findViewById(R.id.text_confirm));
        assertFalse(dialog.isShowing());
        assertEquals(new UrlsForBonusRequestBean(2025, 11), picked.get(0)[2]);
        assertEquals(Arrays.asList(1, 1), Arrays.asList(picked.get(0)[0], picked.get(0)[1]));
    }

    /** Error path: with the server out of reach the screens say so and keep their empty state. */
    @Test
    public void serverOutOfReach() throws Exception {
        try (AppDriver d = new AppDriver()) {
            Activity me = me(d);
            d.server.stop();
            Activity a = openFrom(d, me, "回收奖励",
                    () -> toasted("请求佣金奖励总值失败") && toasted("请求月份信息失败") && toasted("获取员工认证信息失败..."));
            assertTrue(toasted("请求佣金奖励总值失败"));
            assertTrue(toasted("请求月份信息失败"));
            assertTrue(toasted("获取员工认证信息失败..."));
            assertEquals("", text(a, R.id.text_date));
            a.findViewById(R.id.text_date).performClick();
            assertEquals(0, ShadowDialog.getShownDialogs().size());
            a.finish();
            d.settle(300);

            a = openFrom(d, me, "我的推广", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取推广信息接口异常"));
            assertEquals(View.INVISIBLE, a.findViewById(R.id.scrollView).getVisibility());
            String last = ShadowToast.getTextOfLatestToast();
            assertTrue(last, last.startsWith("获取推广信息接口异常, msg:"));
        }
    }

    // --- the way there: log in, Me tab, a menu item ---

    private static Activity open(AppDriver d, String item) throws Exception {
        return openFrom(d, me(d), item, () -> loaded(d.top()));
    }

    /** Logs in as the seed worker and taps the Me tab; returns the main screen. */
    private static Activity me(AppDriver d) throws Exception {
        Activity main = d.login("10001", "SF10001");
        main.findViewById(R.id.cl_right).performClick();
        d.settle(1000);
        return main;
    }

    /** Whether a screen opened from the Me tab shows the server's answers. */
    private static boolean loaded(Activity a) {
        return a instanceof RewardActivity ? !text(a, R.id.text_date).isEmpty() && !"0.00".equals(text(a, R.id.tv_month_price))
                && !text(a, R.id.tv_all_price).isEmpty() && OrderDetailTest.rows(a, R.id.recycler_reward) > 0
                : a instanceof ExtensionCodeActivity && a.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE;
    }

    /** Taps an item of the Me tab's menu; returns the screen it opens, once it shows the awaited state. */
    private static Activity openFrom(AppDriver d, Activity main, String item, java.util.function.BooleanSupplier shown) {
        Fragment person = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PersonV2Fragment).findFirst().orElseThrow(AssertionError::new);
        RecyclerView menu = person.getView().findViewById(R.id.rv);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (item.equals(text(menu.getChildAt(i), R.id.tv_hint))) {
                assertTrue(menu.getChildAt(i).performClick());
                return d.settleUntil(() -> d.top() != main && shown.getAsBoolean(), 15000);
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /** Leaves the screen and opens it again from the Me tab. */
    private static Activity reopen(AppDriver d, Activity a, String item) {
        a.finish();
        d.settle(500);
        return openFrom(d, d.top(), item, () -> loaded(d.top()));
    }

    // --- helpers ---

    private static Dialog openPicker(AppDriver d, Activity a) {
        click(d, a, R.id.text_date);
        return ShadowDialog.getLatestDialog();
    }

    /** Picks a month in the picker by its year and month rows, as a user taps them. */
    private static void pick(AppDriver d, Dialog picker, YearMonth m) {
        click(d, row(picker, R.id.recycler_year, m.getYear() + "年"));
        click(d, row(picker, R.id.recycler_month, m.getMonthValue() + "月"));
    }

    private static View row(Dialog dialog, int list, String label) {
        RecyclerView rv = dialog.findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (label.equals(text(rv.getChildAt(i).findViewById(R.id.text_year)))) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static void tap(View v) {
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int count(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recycler_reward)).getAdapter().getItemCount();
    }

    /** The permission screen asks the system for the storage permissions, and the user allows them. */
    private static void allowStorage(AppDriver d) {
        Activity asker = d.settle(300);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", d.startedElsewhere.get(d.startedElsewhere.size() - 1).getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(asker).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(AppDriver.app()).grantPermissions(asked.requestedPermissions);
        asker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        d.settleUntil(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty(), 15000); // the poster is saved
    }

    /** Taps the "more" at the end of a cut text. */
    private static void more(AppDriver d, TextView cut) {
        Spanned shown = (Spanned) cut.getText();
        shown.getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(cut);
        d.settle(300);
    }

    /** The dialog of the app's dialog fragments (BaseMVPFragmentDialog) now shown. */
    private static Dialog shownDialog(Activity a) {
        return dialogFragment(a).getDialog();
    }

    /** The app's dialog fragment now shown (BaseMVPFragmentDialog's tag), or null. */
    private static DialogFragment dialogFragment(Activity a) {
        return (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("dialog_fragment_Tag");
    }

    /** The URL the app last handed to the browser. */
    private static String browsed(AppDriver d) {
        Intent i = d.startedElsewhere.get(d.startedElsewhere.size() - 1);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    /** Whether a toast said this: the app's own toasts, or blankj's, whose text is in their view. */
    private static boolean toasted(String text) {
        for (Toast t : shadowOf(AppDriver.app()).getShownToasts()) {
            TextView message = t.getView() == null ? null : t.getView().findViewById(android.R.id.message);
            if (message != null && text.contentEquals(message.getText())) {
                return true;
            }
        }
        return ShadowToast.showedToast(text);
    }

    private static String clip(Activity a) {
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Taps a view and lets the app settle past the app's double-tap guard. */
    private static void click(AppDriver d, Activity a, int id) {
        click(d, a.findViewById(id));
    }

    private static void click(AppDriver d, View v) {
        assertTrue(v.performClick());
        d.settle(600);
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v, int id) {
        return text(v.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String month(YearMonth m) {
        return String.format("%d年%02d月", m.getYear(), m.getMonthValue());
    }
}
