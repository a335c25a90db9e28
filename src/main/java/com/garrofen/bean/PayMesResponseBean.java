/*
 * Holds the payment details returned for an order: method code, method name, payment order number
 * and payment URL. equals and hashCode are defined over the same four fields, so two instances
 * with matching values behave as one key in hash-based collections.
 */
package com.garrofen.bean;

import androidx.annotation.Keep;

import java.util.Objects;

@Keep
public class PayMesResponseBean {

    private String payMethod;
    private String payOrderNo;
    private String payMethodName;
    private String payUrl;

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getPayOrderNo() {
        return payOrderNo;
    }

    public void setPayOrderNo(String payOrderNo) {
        this.payOrderNo = payOrderNo;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals. The order of arguments differs from the order in
        // equals, but that does not affect consistency, because equal objects still hash alike.
        // Objects.hash accepts null fields.
        return Objects.hash(payOrderNo, payMethod, payMethodName,payUrl);
    }

    @Override
    public boolean equals(Object obj) {
        // The getClass comparison makes an instance of a subclass never equal to this class. The
        // null test comes first, so obj.getClass() is never called on null.
        if (obj == null || getClass() != obj.getClass()) return false;
        if (this == obj) return true;
        final PayMesResponseBean other = (PayMesResponseBean) obj;
        return  Objects.equals(payOrderNo, other.payOrderNo) &&
                Objects.equals(payMethod, other.payMethod) &&
                Objects.equals(payMethodName, other.payMethodName) &&
                Objects.equals(payUrl, other.payUrl);

    }
}
