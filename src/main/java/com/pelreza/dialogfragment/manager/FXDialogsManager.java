/*
 * Shows queued dialog builders one at a time from a single shared instance. enqueue shows a
 * wrapper at once when nothing is showing. Otherwise the wrapper waits until onDialogDismissed
 * clears the showing flag and pulls the next one, so every dismissal must be reported or the queue
 * stalls.
 */
package com.pelreza.dialogfragment.manager;

import com.pelreza.dialogfragment.FXFragmentDialog;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 功能描述:使dialog队列显示
 */
public class FXDialogsManager {

    // 当前DialogFragment是否正在展示
    private volatile boolean showing = false;

    /**
     * 存放待显示的Dialog
     */
    private final ConcurrentLinkedQueue<DialogWrapper> queue = new ConcurrentLinkedQueue<>();

    /**
     * 私有构造器
     */
    private FXDialogsManager() {

    }

    private static class DialogHolder {
        /**
         * Built when DialogHolder is first loaded, which happens on the first getInstance call.
         */
        private final static FXDialogsManager instance = new FXDialogsManager();
    }

    /**
     * 单例获取
     */
    public static FXDialogsManager getInstance() {
        return DialogHolder.instance;
    }

    /**
     * 如果当前没有需要展示的DialogFragment,展示下一个
     */
    private synchronized void showNextIfIdle() {
        if (!showing) {
            showNext();
        }
    }

    /**
     * 显示下一个Dialog
     */
    private synchronized void showNext() {
        DialogWrapper wrapper = queue.poll();
        if (wrapper == null) {
            return;
        }
        FXFragmentDialog.Builder where = wrapper.getBuilder();
        if (where != null) {
            showing = true;
            where.show();
        } else {
            // A wrapper holding no builder is dropped and the next one is tried.
            showNext();
        }
    }

    /**
     * 同步Dialog 当前FX的销毁
     */
    public synchronized void onDialogDismissed() {
        // 当前参数置为false
        showing = false;
        // 展示下一个
        showNext();
    }

    /**
     * 将Dialog加入队列,空闲时展示
     *
     * @param wrapper dialog的包装类
     * @return 是否成功放入队列
     */
    public synchronized boolean enqueue(DialogWrapper wrapper) {
        // offer throws NullPointerException on a null wrapper and otherwise returns true.
        boolean offer = queue.offer(wrapper);
        // 展示
        showNextIfIdle();
        return offer;
    }

}
