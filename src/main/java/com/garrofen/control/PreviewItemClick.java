package com.garrofen.control;

/**
 * Called with the index of the tapped preview item.
 */
public interface PreviewItemClick {

    /**
     * 当前预览图片item的回调
     *
     * @param position 当前的位置
     */
    void onItemClick(int position);
}
