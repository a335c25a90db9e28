package com.garrofen.bean.person;

import androidx.annotation.Keep;

/**
 * Body of the promotion-link request (scfront/recycle/gunApp/promoteLink): the worker's job number.
 */
@Keep
public class ReferralCodeRequestV2Bean {
    String jobNo;

    public void setJobNo(String jobNo) {
        this.jobNo = jobNo;
    }
}
