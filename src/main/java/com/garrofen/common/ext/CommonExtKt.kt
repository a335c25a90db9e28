/*
 * Shared top-level extension helpers: null checks, dp conversion, lazily resolved views and
 * loading helper, RxJava operators that repost callbacks to the main thread, int-to-enum lookups
 * for order data, actions started from the current top activity (dial, open URL, copy), and
 * trimming of numeric strings. Most helpers extend Any only so they can be called from any class;
 * the receiver itself is never read. The lazy helpers run their lookup once on first access and
 * cache that result, so first access must come after the view exists.
 */
package com.garrofen.common.ext

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils
import com.garrofen.business.order.bean.ChannelType
import com.garrofen.business.order.bean.OrderStatus
import com.garrofen.business.order.bean.RecycleType
import com.garrofen.common.AppActivityLifecycleManager
import com.garrofen.dialog.common.LoadingV2Helper
import com.garrofen.mvp.base.BaseMVPFragmentDialog
import com.garrofen.util.ColorUtils
import com.garrofen.util.DimenUtils
import com.garrofen.util.ThreadUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

// 通用拓展函数

val Any?.isNull: Boolean get() = this == null
val Any?.isNotNull: Boolean get() = this != null

//将dp值转换成px
infix fun Any.dpToPx(value: Float): Int {
    // The receiver is ignored; only the value reaches DimenUtils.dp2px, so `this dpToPx 8f` and
    // `"" dpToPx 8f` give the same pixels.
    return DimenUtils.dp2px(value);
}

fun Activity.contentViewLazy(): Lazy<ViewGroup> {
    // android.R.id.content is looked up on the first read of the returned Lazy, and that same
    // ViewGroup is returned on every later read.
    return lazy {
        findViewById(android.R.id.content)
    }
}

fun <T : View?> Activity.lazyActivityView(@IdRes id: Int) = lazy {
    findViewById<T>(id)
}

fun <T : View?> View.lazyView(@IdRes id: Int) = lazy {
    findViewById<T>(id)
}

fun <T : View?> Fragment.lazyFragmentView(@IdRes id: Int) = lazy {
    // The fragment view is null before onCreateView and after onDestroyView; a first read in that
    // window caches null for good, and after the view is recreated the cached reference still
    // points at the old view.
    view?.findViewById<T>(id)
}

/**
 * The lookup goes through the dialog's findView, deferred to first access like the other view
 * helpers.
 */
fun <T : View?> BaseMVPFragmentDialog.lazyDialogView(@IdRes id: Int) = lazy {
    findView<T>(id)
}

/**
 * 延迟初始化，真正第一次用到的时候才会进行初始化
 */
fun Any.loadingHelper(context: Context) : Lazy<LoadingV2Helper> {
    // The context is captured now, but LoadingV2Helper is only constructed when the Lazy is first
    // read.
    return lazy {
        LoadingV2Helper(context)
    }
}

//----------------------------- Observable ---------------------------------------

/**
 * 发布到主线程接收
 */
infix fun <T : Any?> Observable<T>.subscribeUI(block: (T) -> Unit): Disposable =
        this.subscribe { ThreadUtils.postOnMainThread { block(it) } }

/**
 * 响应完成时再发布到主线程接收
 */
infix fun <T> Observable<T>.doOnCompleteUI(block: () -> Unit): Observable<T> =
        doOnComplete { ThreadUtils.postOnMainThread { block() } }

/**
 * 响应取消/断开连接(失败/完成)时再发布到主线程接收
 */
infix fun <T> Observable<T>.doOnDisposeUI(block: () -> Unit): Observable<T> =
        doOnDispose { ThreadUtils.postOnMainThread { block() } }

/**
 * 响应出错时再发布到主线程接收
 */
infix fun <T> Observable<T>.doOnErrorUI(block: () -> Unit): Observable<T> =
        doOnError { ThreadUtils.postOnMainThread { block() } }

/**
 * 任务完成时再发布到主线程接收
 */
infix fun <T> Observable<T>.doFinallyUI(block: () -> Unit): Observable<T> =
        doFinally { ThreadUtils.postOnMainThread { block() } }

/**
 * 发布到主线程接收
 */
infix fun <T> Observable<T>.doUISubscribe(block: () -> Unit): Observable<T> =
        doOnSubscribe { ThreadUtils.postOnMainThread { block() } }

/**
 * 发布到主线程接收
 */
fun <T> Observable<T>.subscribeUIWithError(
        block: (T) -> Unit,
        error: (Throwable) -> Unit
): Disposable = subscribe(
        { i -> ThreadUtils.postOnMainThread { block(i) } },
        { t -> ThreadUtils.postOnMainThread { error(t) } }
)

/**
 * 数据出来后再发布到主线程接收
 */
infix fun <T> Observable<T>.doUIAfterNext(block: () -> Unit): Observable<T> =
        doAfterNext { ThreadUtils.postOnMainThread { block() } }


//-------------------------------------------------------------------------------------

/**
 * 将订单渠道数字转换成对应的渠道枚举
 */
fun Any.toChannelType(type: Int?): ChannelType? {
    // A null or any value other than TM's type yields null, so callers must handle an unmapped
    // channel.
    return when (type) {
        ChannelType.TM.getType() -> {
            ChannelType.TM
        }
        else -> {
            null
        }
    }
}

/**
 * 将订单状态数字转换为状态成对应的状态枚举
 */
fun Any.toOrderStatus(status: Int?): OrderStatus? {
    // Branches are checked top to bottom with equals, so if two statuses shared an id the earlier
    // one listed would win; null or an unknown id gives null.
    return when (status) {
        OrderStatus.WAIT_REVIEW_FULL_PURCHASE.statusId -> {
            OrderStatus.WAIT_REVIEW_FULL_PURCHASE
        }
        OrderStatus.REVIEWED_FULL_PURCHASE.statusId->{
            OrderStatus.REVIEWED_FULL_PURCHASE
        }
        OrderStatus.AFTER_SCAN.statusId -> {
            OrderStatus.AFTER_SCAN
        }
        OrderStatus.AFTER_SYNC.statusId -> {
            OrderStatus.AFTER_SYNC
        }
        OrderStatus.SYNC_FINISH.statusId -> {
            OrderStatus.SYNC_FINISH
        }
        OrderStatus.WAIT_COME_FULL.statusId -> {
            OrderStatus.WAIT_COME_FULL
        }
        OrderStatus.CANCEL.statusId -> {
            OrderStatus.CANCEL
        }
        OrderStatus.WAIT_COME.statusId -> {
            OrderStatus.WAIT_COME
        }
        OrderStatus.WAIT_REVIEW.statusId -> {
            OrderStatus.WAIT_REVIEW
        }
        OrderStatus.REVIEWED.statusId -> {
            OrderStatus.REVIEWED
        }
        OrderStatus.WAIT_OPERATOR_MAKE_UP.statusId -> {
            OrderStatus.WAIT_OPERATOR_MAKE_UP
        }
        OrderStatus.RESET_SYSTEM.statusId -> {
            OrderStatus.RESET_SYSTEM
        }
        OrderStatus.WAIT_MONEY.statusId -> {
            OrderStatus.WAIT_MONEY
        }
        OrderStatus.FAIL_INCORRECT_PAYMENT_INFORMATION.statusId -> {
            OrderStatus.FAIL_INCORRECT_PAYMENT_INFORMATION
        }
        OrderStatus.COMPLETE.statusId -> {
            OrderStatus.COMPLETE
        }
        OrderStatus.COMPLETE_ISSUED.statusId -> {
            OrderStatus.COMPLETE_ISSUED
        }
        OrderStatus.RETURN.statusId -> {
            OrderStatus.RETURN
        }
        else -> {
            null
        }
    }
}

/**
 * 将回收类型的数字code转化成为枚举
 */
fun Any.toRecycleType(type: Int?): RecycleType? {
    // Only the three listed codes map; anything else, including null, returns null.
    return when(type){
        RecycleType.IN_DOOR_RECYCLER_TYPE.code -> {
            RecycleType.IN_DOOR_RECYCLER_TYPE
        }
        RecycleType.TRADE_IN_TYPE.code -> {
            RecycleType.TRADE_IN_TYPE
        }
        RecycleType.STORE_RECYCLER_TYPE.code -> {
            RecycleType.STORE_RECYCLER_TYPE
        }
        else -> {
            null
        }
    }
}

/**
 * 将颜色字符串转换成颜色数值code
 */
fun Any.parseColor(colorStr: String?): Int {
    // Pure delegation; the receiver plays no part in the result.
    return ColorUtils.parseColor(colorStr)
}

/**
 * 任意对象调用拨号界面
 */
fun Any.callPhone(phoneNum: String?){
    // With no top activity or an empty number the call does nothing and reports nothing to the
    // caller.
    var activity =  AppActivityLifecycleManager.instance.getTopActivity()
    if (activity != null && !phoneNum.isNullOrEmpty()){
        try {
            var intent = Intent()
            // ACTION_DIAL only fills in the dialer and leaves placing the call to the user, so no
            // call permission is needed; a missing dialer app throws and is caught below.
            intent.action = Intent.ACTION_DIAL
            intent.data = Uri.parse("tel:${phoneNum}")
            activity.startActivity(intent);
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}

/**
 * 统一打开URL的方法（跳转到其他应用）
 */
fun Any.openUrl(jumUrl: String?){
    var activity =  AppActivityLifecycleManager.instance.getTopActivity()
    if (activity != null && !jumUrl.isNullOrEmpty()){
        try {
            var intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // Uri.parse does no validation, so a string without a scheme may match no app; the
            // resulting exception is printed and swallowed.
            intent.data = Uri.parse(jumUrl)
            activity.startActivity(intent)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}

/**
 * 统一复制
 */
fun Any.copyToClipboard(content: String?, showToast: Boolean = false) {
    var activity =  AppActivityLifecycleManager.instance.getTopActivity()
    if (activity != null && !content.isNullOrEmpty()){
        try {
            // The safe cast means a missing clipboard service skips setPrimaryClip silently
            // instead of throwing.
            val clipboardManager =
                activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager?
            clipboardManager?.setPrimaryClip(
                ClipData.newPlainText("com.fx_mall_recycle_app", content)
            )
            // The toast follows any run that did not throw, including one where the clipboard
            // manager was null and nothing was copied.
            if (showToast){
                ToastUtils.showShort("复制成功")
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}

/**
 * 截取小数点后一位。如果是整数则保持不变
 */
fun Any.truncateToOneDecimal(input: String?): String? {
    // Truncates rather than rounds: "1.99" becomes "1.9", "12." becomes "12.0", "12" stays "12",
    // and null stays null.
    var ret: String? = input
    if (ret != null && ret.contains(".")){
        // Only the first two pieces of the split are used, so "1.2.3" becomes "1.2".
        var list = ret.split(".")
        ret = list[0] + "." + if (list[1].isNotEmpty()) list[1].substring(0, 1) else "0"
    }
    return ret
}

/**
 * 截取小数点后两位，不足两位补0。如果是整数则保持不变
 */
fun Any.truncateToTwoDecimals(input: String?): String? {
    var ret: String? = input
    if (ret != null && ret.contains(".")){
        var list = ret.split(".")
        // Keeps two digits without rounding: "3.456" becomes "3.45", "3.1" is padded to "3.10",
        // and "3." becomes "3.00".
        ret = list[0] + "." + if (list[1].length >= 2) list[1].substring(0, 2) else list[1].padEnd(2, '0')
    }
    return ret
}

/**
 * 处理多余的0
 */
fun Any.normalizeInteger(input: String?): String? {
    // Only strings that parse as an Int are rewritten: "007" becomes "7" and "-0" becomes "0".
    // Decimals such as "1.50", values outside the Int range and other non-numeric text come back
    // unchanged, and null stays null.
    val clearNumber = input?.toIntOrNull()?.toString() ?: input
    return clearNumber
}
