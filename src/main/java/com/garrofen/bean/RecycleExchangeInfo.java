/*
 * Holds one recycle-and-exchange bill's amounts as strings and derives from the signed
 * customerToRecycleAmount which way the price difference goes. isMakeUp and isExcess both parse
 * that same field through StringUtils.toBigDecimal and compare it with zero. At most one of them
 * can be true, and at exactly zero both are false.
 */
package com.garrofen.bean;

import androidx.annotation.Keep;

import com.garrofen.util.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;

@Keep
public class RecycleExchangeInfo implements Serializable {
    String billNo;
    /**
     * Signed difference kept as text: positive means the customer pays more, negative means the
     * customer gets money back. Only isMakeUp and isExcess parse it.
     */
    String customerToRecycleAmount;
    String fullPurchaseAmount;
    String mallProductName;
    String newPhoneSubsidies;
    String oldMachineDeductionAmount;

    public String getBillNo() {
        return billNo;
    }

    public String getCustomerToRecycleAmount() {
        return customerToRecycleAmount;
    }

    public String getFullPurchaseAmount() {
        return fullPurchaseAmount;
    }

    public String getMallProductName() {
        return mallProductName;
    }

    public String getNewPhoneSubsidies() {
        return newPhoneSubsidies;
    }

    public String getOldMachineDeductionAmount() {
        return oldMachineDeductionAmount;
    }

    // 计算是否需要补差价
    // 客户需补的差价金额
    // customerToRecycleAmount
    // 正数则需要客户补缴补差价金额
    // 负数则不需要客户补差价，给回客户差价金额
    public boolean isMakeUp() {
        // compareTo ignores scale, so "0.00" and "0" both count as zero and give false, while
        // "12.50" gives true.
        return StringUtils.toBigDecimal(customerToRecycleAmount).compareTo(BigDecimal.ZERO) > 0;
    }

    // 多退(需要给回客户差价金额)
    public boolean isExcess() {
        // For "-3.00", compareTo returns -1, so this gives true while isMakeUp gives false for the
        // same value.
        return StringUtils.toBigDecimal(customerToRecycleAmount).compareTo(BigDecimal.ZERO) < 0;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setCustomerToRecycleAmount(String customerToRecycleAmount) {
        this.customerToRecycleAmount = customerToRecycleAmount;
    }

    public void setFullPurchaseAmount(String fullPurchaseAmount) {
        this.fullPurchaseAmount = fullPurchaseAmount;
    }

    public void setMallProductName(String mallProductName) {
        this.mallProductName = mallProductName;
    }

    public void setNewPhoneSubsidies(String newPhoneSubsidies) {
        this.newPhoneSubsidies = newPhoneSubsidies;
    }

    public void setOldMachineDeductionAmount(String oldMachineDeductionAmount) {
        this.oldMachineDeductionAmount = oldMachineDeductionAmount;
    }
}
