package com.garrofen.business.order.bean

/**
 * statusId holds each status's numeric code. Codes are sparse, so match on statusId, never on
 * ordinal.
 */
enum class OrderStatus(val statusId:Int) {
    WAIT_REVIEW_FULL_PURCHASE(1021),//待评估/未估价
    REVIEWED_FULL_PURCHASE(1031),////已估价/待买机

    AFTER_SCAN(1071),// 扫码后
    AFTER_SYNC(1072), // 同步后
    SYNC_FINISH(1073), // 带买机扫描同步完成
    WAIT_COME_FULL(1074), // 待来店
    CANCEL(2),//已取消
    WAIT_COME(3),//待来店
    WAIT_REVIEW(5),//未估价
    REVIEWED(6),//已估价
    WAIT_OPERATOR_MAKE_UP(7),//待处理
    RESET_SYSTEM(8),//已重置系统
    WAIT_MONEY(10),//待打款
    FAIL_INCORRECT_PAYMENT_INFORMATION(11),
    COMPLETE(12),//已完成
    COMPLETE_ISSUED(100),//全额打款完成
    RETURN(104),//退货
}
