/*
 * Event request that combines a Common block with an operate label and code. operateSub has no
 * constructor parameter or setter here, so it stays null.
 */
package com.garrofen.bean.request;

import androidx.annotation.Keep;

@Keep
public class TrackIngEventRequestBean {

    Common common;
    String operate;
    String operateCode;

    OperateSub operateSub;

    public TrackIngEventRequestBean(Common common, String operate, String operateCode) {
        this.common = common;
        this.operate = operate;
        this.operateCode = operateCode;
    }

}
