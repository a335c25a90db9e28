/*
 * Maps each photo-check item type constant from ItemTakePhotoView to its display text,
 * description, icon resource, media string resource and a JSON string with top_width,
 * bottom_width, height and title fields. Each constant's first constructor argument is stored as
 * title and is the key for every lookup. The second argument is the display text. The public
 * static getters take that key and search the constants through findByTitle. For keys that match
 * no constant, they hand NOUMENON as the default to findOrDefault.
 */
package com.garrofen.widget.takePhoneView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.garrofen.R;
import com.garrofen.util.ObjectUtils;

public enum TakePhoneRes {
    //关于本机
    NOUMENON(ItemTakePhotoView.noumenonType, "关于本机", "关于本机详细描述", R.mipmap.noumenon, R.string.media_url_mp4, "{\"top_width\":232,\"bottom_width\":232,\"height\":418,\"title\":\"关于本机\"}"),
    //机身屏幕
    SCREEN(ItemTakePhotoView.screenType, "机身屏幕", "", R.mipmap.screen, R.string.media_url_mp4, "{\"top_width\":232,\"bottom_width\":232,\"height\":418,\"title\":\"机身屏幕\"}"),
    //机身顶部
    TOP(ItemTakePhotoView.topPosition, "机身顶部", "", R.mipmap.top, R.string.media_url_mp4, "{\"top_width\":300,\"bottom_width\":300,\"height\":48,\"title\":\"机身顶部\"}"),
    //机身底部
    BOTTOM(ItemTakePhotoView.bottomPosition, "机身底部", "", R.mipmap.bottom, R.string.media_url_mp4, "{\"top_width\":300,\"bottom_width\":300,\"height\":48,\"title\":\"机身底部\"}"),
    //机身左侧
    LEFT_SIDE(ItemTakePhotoView.leftSidePosition, "机身左侧", "", R.mipmap.left_side, R.string.media_url_mp4, "{\"top_width\":54,\"bottom_width\":54,\"height\":414,\"title\":\"机身左侧\"}"),
    //机身右侧
    RIGHT_SIDE(ItemTakePhotoView.rightSidePosition, "机身右侧", "", R.mipmap.rightside, R.string.media_url_mp4, "{\"top_width\":54,\"bottom_width\":54,\"height\":414,\"title\":\"机身右侧\"}"),
    //背板
    BACK(ItemTakePhotoView.backType, "背板", "", R.mipmap.phone_back, R.string.media_url_mp4, "{\"top_width\":232,\"bottom_width\":232,\"height\":418,\"title\":\"背板\"}"),
    //IMEI
    IMEI(ItemTakePhotoView.imeiType, "用手机拨打*#06#IMEI的照片", "IMEI详细描述", R.mipmap.imei, R.string.media_url_mp4, "{\"top_width\":232,\"bottom_width\":232,\"height\":418,\"title\":\"用手机拨打*#06#IMEI的照片\"}"),
    //恢复出厂设置
    RESET(ItemTakePhotoView.resetType, "恢复出厂设置", "", R.mipmap.icon_phone_style, R.string.media_url_mp4, "{\"top_width\":232,\"bottom_width\":232,\"height\":418,\"title\":\"恢复出厂设置\"}"),
    //云账号退出
    RETURN_ACCOUNT(ItemTakePhotoView.accountExitType, "云账号退出", "", 0, R.string.media_url_mp4, "{\"top_width\":232,\"bottom_width\":232,\"height\":418,\"title\":\"云账号退出\"}"),
    //原彩显示
    ORIGINAL_COLOR(ItemTakePhotoView.originalColorType, "原彩显示", "", 0, R.string.media_url_mp4, "{\"top_width\":232,\"bottom_width\":232,\"height\":418,\"title\":\"原彩显示\"}");

    private final String title;
    private final String name;
    /**
     * Public as well as returned by getDescription. Only NOUMENON and IMEI carry a non-empty
     * value; every other constant passes an empty string.
     */
    public final String description;
    /**
     * RETURN_ACCOUNT and ORIGINAL_COLOR pass 0 here, so getIconRes returns 0 for those keys.
     */
    @DrawableRes
    private final int iconRes;
    @StringRes
    private final int urlRes;
    /**
     * Per-constant JSON text whose title field repeats the display name. For example, TOP gives
     * top_width 300, bottom_width 300 and height 48, while LEFT_SIDE gives 54, 54 and 414.
     */
    private final String json;

    TakePhoneRes(String title, String name, String description, @DrawableRes int iconRes, @StringRes int urlRes, String json) {
        this.title = title;
        this.name = name;
        this.description = description;
        this.iconRes = iconRes;
        this.urlRes = urlRes;
        this.json = json;
    }

    /**
     * Shared by the getters below. A key that findByTitle cannot match goes to findOrDefault with
     * NOUMENON as the default.
     */
    private static TakePhoneRes findOrNoumenon(String title) {
        return findOrDefault(title, TakePhoneRes.NOUMENON);
    }

    /**
     * findByTitle yields null when nothing matches. That null is passed with def to
     * ObjectUtils.defaultIfNull.
     */
    public static TakePhoneRes findOrDefault(String title, TakePhoneRes def) {
        return ObjectUtils.defaultIfNull(findByTitle(title), def);
    }

    /**
     * 根据标题查询
     *
     * @return Nullable
     */
    @Nullable
    private static TakePhoneRes findByTitle(String title) {
        TakePhoneRes r = null;
        // Scans every constant without stopping early, so if two constants shared a key, the later
        // one in declaration order would be returned. A null key matches nothing because equals is
        // called on the stored key, not on the argument.
        for (TakePhoneRes e : TakePhoneRes.values()) {
            if (e.title.equals(title)) {
                r = e;
            }
        }
        return r;
    }

    public static String getDisplayName(String title) {
        // Unlike the other getters, this calls equals on title itself, so a null key throws
        // NullPointerException. The IMEI key returns the short text "IMEI" instead of the long
        // dialing instruction stored as that constant's name.
        if (title.equals(IMEI.title)) {
            return "IMEI";
        } else {
            return findOrNoumenon(title).name;
        }
    }

    public static String getJson(String title) {
        return findOrNoumenon(title).json;
    }

    public static String getDescription(String title) {
        return findOrNoumenon(title).description;
    }

    public static int getUrlRes(String title) {
        return findOrNoumenon(title).urlRes;
    }

    public static int getIconRes(String title) {
        return findOrNoumenon(title).iconRes;
    }

    public static String getName(String title) {
        return findOrNoumenon(title).name;
    }
}
