package com.garrofen.bean.reward;

import androidx.annotation.Keep;

/**
 * Body of the reward certification-status request (scfront/recycle/gunApp/yNoJunRunSign): the
 * worker's code.
 */
@Keep
public class RewardSignRequestBean {
    String code;

    public void setCode(String code) {
        this.code = code;
    }
}
