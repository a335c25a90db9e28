package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * The server's orders, in memory: each worker's orders with every field the app's order beans read
 * (the list row, the V1 detail {@code OrderDetailResponseBean} and the V2 detail {@code OrderDetailV2Bean}),
 * the vendor login codes handed out to open them and the feedback reasons.
 */
public final class Orders {
    /** Order statuses (statusId / recycleStatus), as the app's OrderStatus enum numbers them. */
    public static final int CANCEL = 2, WAIT_COME = 3, WAIT_REVIEW = 5, REVIEWED = 6, WAIT_OPERATOR_MAKE_UP = 7,
            RESET_SYSTEM = 8, WAIT_MONEY = 10, COMPLETE = 12, COMPLETE_ISSUED = 100, RETURN = 104, AFTER_SCAN = 1071;
    /** The list types the order tabs ask for. */
    public static final int TYPE_ALL = 1, TYPE_DONE = 2, TYPE_TODO = 3;
    /** Vendor codes the app tells apart when opening an order. */
    public static final List<String> VENDORS = Arrays.asList("tcb", "gm", "hsb", "SSH", "OSD", "OSDV2");

    private static final Map<Integer, String> STATUS_NAMES = new LinkedHashMap<>();

    static {
        STATUS_NAMES.put(CANCEL, "已取消");
        STATUS_NAMES.put(WAIT_COME, "待来店");
        STATUS_NAMES.put(WAIT_REVIEW, "未估价");
        STATUS_NAMES.put(REVIEWED, "已估价");
        STATUS_NAMES.put(WAIT_OPERATOR_MAKE_UP, "待处理");
        STATUS_NAMES.put(RESET_SYSTEM, "已重置系统");
        STATUS_NAMES.put(WAIT_MONEY, "待打款");
        STATUS_NAMES.put(COMPLETE, "已完成");
        STATUS_NAMES.put(COMPLETE_ISSUED, "全额打款完成");
        STATUS_NAMES.put(RETURN, "退货");
        STATUS_NAMES.put(AFTER_SCAN, "扫码后");
    }

    /** A trade-in order's new-phone side (V1 RecycleExchangeInfo / V2 RecycleExchangeInfoV2). */
    public static final class Exchange {
        public String billNo;
        public String mallProductName;
        public String fullPurchaseAmount;
        public String oldMachineDeductionAmount;
        public String customerToRecycleAmount;
        public String newPhoneSubsidies;
    }

    /** Price-protection info (RecycleInsuredDtoBean / RecycleInsuredDtoV2Bean). */
    public static final class Insured {
        public String emCompareCheck;
        public String priceInsureCompareImg;
        public String priceInsuredDes;
    }

    /** An order, under the field names of the detail beans; {@link #row()} gives the list row. */
    public static final class Order {
        public String billNo;
        public String chn;
        public String billCreateTime;
        public int statusId;
        public String statusName;
        public int businessType;
        public String fixType;
        public String recycleType;
        public String fxExtra;
        public String partnerType;
        public boolean confirmBuy;
        public boolean recordStatus;
        public String show;
        public String tips;
        public String totalPrice;
        public String price;
        public String assessment;
        public String appValuations;
        public String discountPrice;
        public String couponPrice;
        public String couponValue;
        public String transactionPrice;
        public String bargainPrice;
        public String activityCouponDesc;
        public String activityCouponValue;
        public String advanceCouponValue;
        public String activityRemark;
        public String productId;
        public String terminalName;
        public String brandName;
        public String brandDesc;
        public String imgUrl;
        public String imei;
        public String system;
        public String customerName;
        public String customerPhone;
        public String nikeName;
        public String identityNum;
        public String accountName;
        public String accountNum;
        public String payMethod;
        public String refundState;
        public boolean refundButton;
        public String rejectReason;
        public String detailAddress;
        public String homeRecycleTime;
        public String homeRecycleTimeRegion;
        public String storeName;
        public String employeeName;
        public String headImgUrl;
        public String auxiliaryOperator;
        public String auxiliaryOperatorPhone;
        public String guideUrl;
        public int resetInspectCount;
        public String recycleExchangeTrialAllSuccess;
        public List<String> tianMaoImgList = new ArrayList<>();
        public List<String> tianMaoContentList = new ArrayList<>();
        public Exchange recycleExchangeInfo;
        public Insured recycleInsuredDto;
        // list-only fields
        public String vendorCode;
        public String vendorName;
        public String logisticsNo;
        public String feedbackReason;
        public String feedbackRemark;
        public boolean canFeedback;
        /** The worker the order belongs to. */
        transient String workerCode;

        /** True for the "待处理" tab: not yet finished, cancelled or returned. */
        public boolean pending() {
            return statusId != COMPLETE && statusId != COMPLETE_ISSUED && statusId != CANCEL && statusId != RETURN;
        }

        /** Sets the status and its name together. */
        public Order status(int statusId) {
            this.statusId = statusId;
            this.statusName = STATUS_NAMES.getOrDefault(statusId, String.valueOf(statusId));
            return this;
        }

        /** The row the order tabs read (OrderItemBean). */
        public Map<String, Object> row() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderSn", billNo);
            m.put("createdTime", billCreateTime);
            m.put("feedbackReason", feedbackReason);
            m.put("logisticsNo", logisticsNo);
            m.put("vendorCode", vendorCode);
            m.put("vendorName", vendorName);
            m.put("recycleStatus", statusId);
            m.put("recycleStatusName", statusName);
            m.put("oldDeviceName", terminalName);
            m.put("oldDeviceAssessPrice", price);
            m.put("userMobile", customerPhone);
            m.put("canFeedback", String.valueOf(canFeedback));
            m.put("orderType", "15".equals(fixType) ? "reNew" : "recycle");
            return m;
        }

        boolean matches(String keyword) {
            return keyword == null || keyword.isEmpty() || contains(billNo, keyword) || contains(customerPhone, keyword)
                    || contains(terminalName, keyword) || contains(logisticsNo, keyword);
        }

        private static boolean contains(String s, String keyword) {
            return s != null && s.toLowerCase().contains(keyword.toLowerCase());
        }
    }

    /** A reason a worker can give as feedback on an order. */
    public static final class Reason {
        public final String code;
        public final String reason;

        Reason(String code, String reason) {
            this.code = code;
            this.reason = reason;
        }
    }

    /** A vendor login code handed out for a worker. */
    public static final class LoginCode {
        public final String workerCode;
        public final String vendorCode;

        LoginCode(String workerCode, String vendorCode) {
            this.workerCode = workerCode;
            this.vendorCode = vendorCode;
        }
    }

    public final Map<String, Order> byBillNo = new ConcurrentHashMap<>();
    public final Map<String, LoginCode> loginCodes = new ConcurrentHashMap<>();
    public final List<Reason> reasons = Arrays.asList(
            new Reason("R01", "用户不在家"),
            new Reason("R02", "用户不想回收了"),
            new Reason("R03", "机器与描述不符"),
            new Reason("R04", "价格未谈拢"),
            new Reason("R05", "其他原因"));

    private static final String[] DEVICES = {"iPhone 13", "华为 Mate 40", "小米 12", "OPPO Reno8", "vivo X80", "iPhone 12 Pro", "荣耀 Magic4"};
    private static final String[] BRANDS = {"苹果", "华为", "小米", "OPPO", "vivo", "苹果", "荣耀"};
    private static final int[] TODO_STATUSES = {WAIT_COME, WAIT_OPERATOR_MAKE_UP, WAIT_REVIEW, WAIT_MONEY, REVIEWED, AFTER_SCAN, RESET_SYSTEM};
    private static final int[] DONE_STATUSES = {COMPLETE, CANCEL, COMPLETE_ISSUED, RETURN};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * The seed worker's orders: 22 to do and 18 done, the vendors taken in turn and the statuses in
     * turn, so that each tab pages and each vendor kind comes with and without the confirm step.
     */
    void seedFor(Store.Worker worker) {
        LocalDateTime start = LocalDateTime.now().withNano(0).minusDays(1);
        for (int i = 0; i < 40; i++) {
            boolean todo = i < 22;
            int status = todo ? TODO_STATUSES[i % TODO_STATUSES.length] : DONE_STATUSES[(i - 22) % DONE_STATUSES.length];
            add(worker, VENDORS.get(i % VENDORS.size()), status, i % 5 == 4, start.minusHours(i));
        }
    }

    /** Adds an order for a worker; its number, customer and prices follow from the count of orders held. */
    public Order add(Store.Worker worker, String vendorCode, int status, boolean tradeIn, LocalDateTime created) {
        int n = byBillNo.size() + 1;
        int d = n % DEVICES.length;
        int price = 800 + (n * 137) % 3000;
        Order o = new Order().status(status);
        o.workerCode = worker.code;
        o.billNo = String.format("RC%s%04d", created.format(DateTimeFormatter.ofPattern("yyyyMMdd")), n);
        o.chn = "CHN" + String.format("%06d", n);
        o.billCreateTime = created.format(TIME);
        o.vendorCode = vendorCode;
        o.vendorName = vendorCode.toUpperCase() + "回收";
        o.businessType = n % 7 == 3 ? 1 : 0;
        o.fixType = tradeIn ? "15" : (n % 2 == 0 ? "11" : "16");
        o.recycleType = "11".equals(o.fixType) ? "上门回收" : "到店回收";
        o.partnerType = n % 3 == 0 ? "1" : "0";
        o.confirmBuy = o.businessType == 1;
        o.recordStatus = false;
        o.show = "1";
        o.tips = "请核对机器信息后再操作";
        o.fxExtra = "";
        o.price = price + ".00";
        o.assessment = o.price;
        o.appValuations = o.price;
        o.totalPrice = o.price;
        o.bargainPrice = "";
        o.discountPrice = "0.00";
        o.couponPrice = "0.00";
        o.couponValue = "";
        o.transactionPrice = o.price;
        o.activityCouponDesc = "";
        o.activityCouponValue = "0.00";
        o.advanceCouponValue = "0.00";
        o.activityRemark = "";
        o.productId = "P" + (10000 + d);
        o.terminalName = DEVICES[d];
        o.brandName = BRANDS[d];
        o.brandDesc = BRANDS[d];
        o.system = BRANDS[d].equals("苹果") ? "iOS" : "android";
        o.imgUrl = "";
        o.imei = String.format("86%013d", 1234500000L + n);
        o.customerName = "客户" + n;
        o.customerPhone = String.format("1390000%04d", n);
        o.nikeName = o.customerName;
        o.identityNum = "";
        o.accountName = o.customerName;
        o.accountNum = "";
        o.payMethod = "";
        o.refundState = "";
        o.refundButton = false;
        o.rejectReason = status == WAIT_OPERATOR_MAKE_UP ? "照片不清晰，请重拍" : "";
        o.detailAddress = worker.area + worker.section + n + "号";
        o.homeRecycleTime = created.plusDays(1).format(TIME);
        o.homeRecycleTimeRegion = "09:00-12:00";
        o.storeName = worker.section;
        o.employeeName = worker.name;
        o.headImgUrl = "";
        o.auxiliaryOperator = worker.name;
        o.auxiliaryOperatorPhone = worker.mobile;
        o.guideUrl = "";
        o.resetInspectCount = 0;
        o.recycleExchangeTrialAllSuccess = "";
        o.logisticsNo = status == COMPLETE || status == RETURN ? "SF" + (1000000000L + n) : "";
        o.feedbackReason = "";
        o.canFeedback = o.pending();
        if (tradeIn) {
            Exchange e = new Exchange();
            e.billNo = "EX" + o.billNo.substring(2);
            e.mallProductName = "iPhone 15 128G";
            e.fullPurchaseAmount = "5999.00";
            e.oldMachineDeductionAmount = o.price;
            e.customerToRecycleAmount = String.format("%d.00", 5999 - price);
            e.newPhoneSubsidies = "200.00";
            o.recycleExchangeInfo = e;
        }
        if (o.businessType == 1) {
            o.tianMaoContentList.add("天猫订单，请按天猫流程完成");
        }
        Insured insured = new Insured();
        insured.emCompareCheck = "0";
        insured.priceInsureCompareImg = "";
        insured.priceInsuredDes = "价格保护期内如有降价，差价退还";
        o.recycleInsuredDto = insured;
        byBillNo.put(o.billNo, o);
        return o;
    }

    /** A worker's orders of a list type (1 all, 2 done, 3 to do) matching a keyword, newest first. */
    public List<Order> find(String workerCode, int type, String keyword) {
        return byBillNo.values().stream()
                .filter(o -> o.workerCode.equals(workerCode))
                .filter(o -> type == TYPE_ALL || (type == TYPE_TODO) == o.pending())
                .filter(o -> o.matches(keyword))
                .sorted(Comparator.comparing((Order o) -> o.billCreateTime).reversed().thenComparing(o -> o.billNo))
                .collect(Collectors.toList());
    }

    /** The worker's order with this number, or null. */
    public Order of(String workerCode, String billNo) {
        Order o = billNo == null ? null : byBillNo.get(billNo);
        return o != null && o.workerCode.equals(workerCode) ? o : null;
    }

    /** Hands out a one-off login code with which a vendor's page signs the worker in. */
    public String issueLoginCode(String workerCode, String vendorCode) {
        String code = UUID.randomUUID().toString().replace("-", "");
        loginCodes.put(code, new LoginCode(workerCode, vendorCode));
        return code;
    }

    public Reason reason(String code) {
        for (Reason r : reasons) {
            if (r.code.equals(code)) {
                return r;
            }
        }
        return null;
    }
}
