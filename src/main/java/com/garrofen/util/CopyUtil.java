/*
 * Puts text on the system clipboard as a plain-text clip labelled "fx" and shows a short success
 * toast.
 */
package com.garrofen.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;

public class CopyUtil {
    /**
     * 拷贝文本
     */
    public static void copyText(Context context, @NonNull String text) {
        // Unlike copyTextViewContent, this copies even an empty string and still shows the toast.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("fx", text);
        clipboard.setPrimaryClip(clip);
        ToastUtils.showShort("复制成功");
    }

    public static void copyTextViewContent(TextView view) {
        // Null or empty view text skips both the copy and the toast, so the user gets no sign that
        // nothing was copied.
        if (!TextUtils.isEmpty(view.getText())) {
            ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("fx", view.getText());
            clipboard.setPrimaryClip(clip);
            ToastUtils.showShort("复制成功");
        }
    }
}
