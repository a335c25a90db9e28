/*
 * Holds the details of one order as flat fields: mostly strings for prices, names, status and
 * device data, plus two nested beans and two string lists. Nearly every member is a getter or
 * setter that stores or returns a field as is, with no checks, parsing or copying. getBusinessType
 * is the exception and converts its int to text. Two derived checks read stored fields: isHonor
 * parses partnerType and compares it with OrderActivity.PARTNER_HONOR, and isTradeIn compares
 * fixType with OrderActivity.TRADE_IN_TYPE. Implementing Serializable lets an instance be written
 * and read with Java serialization.
 */
package com.garrofen.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.garrofen.activity.OrderActivity;
import com.garrofen.bean.order.RecycleInsuredDtoBean;
import com.garrofen.util.ConvertUtils;
import com.garrofen.util.ObjectUtils;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class OrderDetailResponseBean implements Serializable {

    private String tips;//温馨提示
    private String chn;//单号
    private String billNo;//账单号码
    private String billCreateTime;//订单创建时间
    /**
     * Every amount in this group is held as a String, and nothing in this class parses or checks
     * it. Callers that do arithmetic must convert the text themselves and handle null or
     * non-numeric values.
     */
    private String totalPrice;//总价
    private String discountPrice;//优惠金额
    private String couponPrice;//优惠卷价格(是优惠券数量 * 价格之和)
    private String couponValue;//优惠卷价格信息
    private String transactionPrice;//实际支付价格
    private String assessment;//定价
    private String bargainPrice;//议价
    private String appValuations;//线上评估价
    private String customerName;//客户姓名
    private String customerPhone;//客户电话号码
    private String accountNum;//客户开户行账号
    private String nikeName;
    private String identityNum;
    /**
     * Stored as an int but returned as a String by getBusinessType, while the setter takes an int.
     * An unset value reads as 0.
     */
    private int businessType;//客户所属机构性质(企业)
    /**
     * A primitive int, so an order whose status was never set reports 0 rather than null.
     */
    private int statusId;       //订单状态
    private String statusName; //订单状态名
    /**
     * Held as text, not a boolean, so callers must compare it with whatever string value they
     * expect.
     */
    private String show;        //是否能更改订单状态

    private String payMethod;
    private String imei;        //设备IMEI号
    private String productId;   //商品pid（代表商品型号，如type-c v2.0接口 数据线）
    private String refundState;//退款状态

    private String system;      //系统版本
    private String brandName;   //品牌名
    private String rejectReason;//驳回理由
    private String imgUrl;      //旧机型图片
    private String recycleType;  //回收方式
    private String storeName;   //门店名称
    private String employeeName; //员工名称
    private String detailAddress;//回收地址（上门回收地址）
    /**
     * A primitive boolean that defaults to false; the getter boxes it and the setter unboxes its
     * Boolean argument.
     */
    private boolean refundButton;//是否展示申请退款
    /**
     * Both lists are stored and returned by reference, so a caller that changes a returned list
     * also changes the list held by this bean.
     */
    private List<String> tianMaoImgList;
    private List<String> tianMaoContentList;
    /**
     * A primitive int; zero when never set.
     */
    private int resetInspectCount;//复检次数
    private String recycleExchangeTrialAllSuccess;
    private RecycleExchangeInfo recycleExchangeInfo;

    private String price;//旧机估价
    private String fxExtra;//手动检验原因(初检)
    private String terminalName;
    private String brandDesc;
    private String partnerType;
    private String guideUrl;
    private String fixType;//订单类型
    private String headImgUrl;
    private String homeRecycleTimeRegion;
    private String homeRecycleTime;
    private String accountName;

    private String auxiliaryOperatorPhone;//辅助电话

    private String auxiliaryOperator;

    private RecycleInsuredDtoBean recycleInsuredDto;
    /**
     * Defaults to false until setConfirmBuy is called.
     */
    private boolean confirmBuy;//是否第一次指定商品

    public boolean isConfirmBuy() {
        return confirmBuy;
    }

    public void setConfirmBuy(boolean confirmBuy) {
        this.confirmBuy = confirmBuy;
    }

    public String getAuxiliaryOperatorPhone() {
        return auxiliaryOperatorPhone;
    }

    public void setAuxiliaryOperatorPhone(String auxiliaryOperatorPhone) {
        this.auxiliaryOperatorPhone = auxiliaryOperatorPhone;
    }

    public void setAuxiliaryOperator(String auxiliaryOperator) {
        this.auxiliaryOperator = auxiliaryOperator;
    }

    public String getAuxiliaryOperator() {
        return auxiliaryOperator;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * Declared below this getter; the class has no setter for it, and nothing here assigns it.
     */
    public String getActivityCouponDesc() {
        return activityCouponDesc;
    }

    private String activityCouponDesc;

    public String getActivityCouponValue() {
        return activityCouponValue;
    }

    private String activityCouponValue;
    /**
     * The only field in this group with a setter; activityCouponValue and activityRemark can only
     * be read here.
     */
    private String advanceCouponValue;//尾款优惠金额

    private String activityRemark;

    public String getActivityRemark() {
        return activityRemark;
    }

    public String getAdvanceCouponValue() {
        return advanceCouponValue;
    }

    public void setAdvanceCouponValue(String value) {
        advanceCouponValue = value;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public String getHomeRecycleTimeRegion() {
        return homeRecycleTimeRegion;
    }

    public void setHomeRecycleTimeRegion(String homeRecycleTimeRegion) {
        this.homeRecycleTimeRegion = homeRecycleTimeRegion;
    }

    public String getHomeRecycleTime() {
        return homeRecycleTime;
    }

    public void setHomeRecycleTime(String homeRecycleTime) {
        this.homeRecycleTime = homeRecycleTime;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getFixType() {
        return fixType;
    }

    public void setFixType(String fixType) {
        this.fixType = fixType;
    }

    public String getGuideUrl() {
        return guideUrl;
    }

    public void setGuideUrl(String guideUrl) {
        this.guideUrl = guideUrl;
    }

    public String getPartnerType() {
        return partnerType;
    }

    /**
     * Returns true only when partnerType parses to an int equal to OrderActivity.PARTNER_HONOR. A
     * null or non-numeric partnerType goes through ConvertUtils.toInt with -1 as its second
     * argument before the comparison.
     */
    public boolean isHonor(){
        // A local boolean could not be assigned from inside the lambdas, because captured locals
        // must be effectively final, so the result is carried out through this AtomicBoolean.
        AtomicBoolean temp = new AtomicBoolean(false);
        // This local shadows the partnerType field. It is an int, and it is boxed to an Integer
        // when passed to ifNullOrElse.
        int partnerType = ConvertUtils.toInt(getPartnerType(),-1);
        ObjectUtils.ifNullOrElse(partnerType,integer -> {
            temp.set(OrderActivity.PARTNER_HONOR == integer);
        },()->{
            temp.set(false);
        });
        return temp.get();
    }

    /**
     * TextUtils.equals returns true when both sides are null and false when only one is, so a
     * missing fixType is not a trade-in unless TRADE_IN_TYPE is null as well.
     */
    public boolean isTradeIn(){
        return TextUtils.equals(OrderActivity.TRADE_IN_TYPE,getFixType());
    }

    public String getBrandDesc() {
        return brandDesc;
    }

    public void setBrandDesc(String brandDesc) {
        this.brandDesc = brandDesc;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public List<String> getTianMaoContentList() {
        return tianMaoContentList;
    }

    public void setTianMaoContentList(List<String> tianMaoContentList) {
        this.tianMaoContentList = tianMaoContentList;
    }

    public List<String> getTianMaoImgList() {
        return tianMaoImgList;
    }

    public void setTianMaoImgList(List<String> tianMaoImgList) {
        this.tianMaoImgList = tianMaoImgList;
    }

    public RecycleInsuredDtoBean getRecycleInsuredDto() {
        return recycleInsuredDto;
    }

    public void setRecycleInsuredDto(RecycleInsuredDtoBean recycleInsuredDto) {
        this.recycleInsuredDto = recycleInsuredDto;
    }

    /**
     * Returns the primitive field boxed to Boolean, so the result is never null.
     */
    public Boolean getRefundButton() {
        return refundButton;
    }

    /**
     * The Boolean is unboxed into a primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setRefundButton(Boolean refundButton) {
        this.refundButton = refundButton;
    }


    public boolean isRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(boolean recordStatus) {
        this.recordStatus = recordStatus;
    }

    /**
     * Declared after its accessors; a primitive boolean that defaults to false, which means not
     * editable.
     */
    private boolean recordStatus;//录入我来卖订单，true 可以编辑  false 不可以编辑

    public int getResetInspectCount() {
        return resetInspectCount;
    }

    public void setResetInspectCount(int resetInspectCount) {
        this.resetInspectCount = resetInspectCount;
    }

    /**
     * There is no setter for tips in this class, so callers must handle the null the annotation
     * allows.
     */
    @Nullable
    public String getTips() {
        return this.tips;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public String getIdentityNum() {
        return identityNum;
    }

    public void setIdentityNum(String identityNum) {
        this.identityNum = identityNum;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }

    public String getTransactionPrice() {
        return transactionPrice;
    }

    public void setTransactionPrice(String transactionPrice) {
        this.transactionPrice = transactionPrice;
    }

    public String getAppValuations() {
        return appValuations;
    }

    public void setAppValuations(String appValuations) {
        this.appValuations = appValuations;
    }

    public String getFxExtra() {
        return fxExtra;
    }

    public void setFxExtra(String fxExtra) {
        this.fxExtra = fxExtra;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Converts with String.valueOf, so a businessType of 2 returns "2" and an unset value returns
     * "0", never null.
     */
    public String getBusinessType() {
        return String.valueOf(businessType);
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getBillCreateTime() {
        return billCreateTime;
    }

    public void setBillCreateTime(String billCreateTime) {
        this.billCreateTime = billCreateTime;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getRefundState() {
        return refundState;
    }

    public void setRefundState(String refundState) {
        this.refundState = refundState;
    }

    public String getRecycleType() {
        return recycleType;
    }

    public void setRecycleType(String recycleType) {
        this.recycleType = recycleType;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public String getChn() {
        return chn;
    }

    public void setChn(String chn) {
        this.chn = chn;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getAssessment() {
        return assessment;
    }

    public void setAssessment(String assessment) {
        this.assessment = assessment;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getBargainPrice() {
        return bargainPrice;
    }

    public void setBargainPrice(String bargainPrice) {
        this.bargainPrice = bargainPrice;
    }

    public RecycleExchangeInfo getRecycleExchangeInfo() {
        return recycleExchangeInfo;
    }

    public void setRecycleExchangeInfo(RecycleExchangeInfo recycleExchangeInfo) {
        this.recycleExchangeInfo = recycleExchangeInfo;
    }

    public String getRecycleExchangeTrialAllSuccess() {
        return recycleExchangeTrialAllSuccess;
    }

    public void setRecycleExchangeTrialAllSuccess(String recycleExchangeTrialAllSuccess) {
        this.recycleExchangeTrialAllSuccess = recycleExchangeTrialAllSuccess;
    }
}
