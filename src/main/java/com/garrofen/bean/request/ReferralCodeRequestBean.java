/*
 * Request body holding a job number and the qd value, both set only by the constructor.
 */
package com.garrofen.bean.request;

import androidx.annotation.Keep;

@Keep
public class ReferralCodeRequestBean {

    String jobNo;
    String qd;

    public ReferralCodeRequestBean(String jobNo, String qd) {
        this.jobNo = jobNo;
        this.qd = qd;
    }
}
