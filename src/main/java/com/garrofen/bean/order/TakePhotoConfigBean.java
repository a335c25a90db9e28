/*
 * Pairs a photo list with a boolean flag, but the accessor names differ from the fields:
 * getPhotoList and setPhotoList use recycleUpDoorImgVOS, while isShowRemark and setShowRemark use
 * abnormalMachine.
 */
package com.garrofen.bean.order;

import androidx.annotation.Keep;

import com.garrofen.bean.ItemPhotoBean;

import java.util.List;

@Keep
public class TakePhotoConfigBean {

    /**
     * Defaults to false; the list defaults to null, not empty.
     */
    private boolean abnormalMachine;
    private List<ItemPhotoBean> recycleUpDoorImgVOS;

    public List<ItemPhotoBean> getPhotoList() {
        return recycleUpDoorImgVOS;
    }

    public boolean isShowRemark() {
        return abnormalMachine;
    }

    public void setPhotoList(List<ItemPhotoBean> recycleUpDoorImgVOS) {
        this.recycleUpDoorImgVOS = recycleUpDoorImgVOS;
    }

    public void setShowRemark(boolean abnormalMachine) {
        this.abnormalMachine = abnormalMachine;
    }
}
