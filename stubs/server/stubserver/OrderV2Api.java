package stubserver;

/**
 * What the V2 order pages ask beyond the native order screen's endpoints (DetailApi), which both
 * share: a phone that can't be checked ("exception" in the system choice) is synced with the fixed
 * code the app sends for it, which names no check report, so the order keeps its own model.
 */
final class OrderV2Api {
    /** The unique code the system choice sends for a phone that can't be checked. */
    static final String EXCEPTION_CODE = "8c7cc43a5d1040ccba4f4ee59ad1c6e0";

    private OrderV2Api() {
    }

    static void register(ApiServer s) {
        String path = "api/front/recycle/client/app-manage/order/associationUniqueCode";
        ApiServer.Handler associate = s.handler(path);
        s.route(path, c -> {
            if (!EXCEPTION_CODE.equals(c.param("uniqueCode"))) {
                return associate.handle(c);
            }
            Orders.Order o = s.store.orders.of(c.worker.code, c.param("billNo"));
            if (o == null) {
                return ApiServer.fail(DetailApi.FAILED, "订单不存在");
            }
            synchronized (o) {
                if (o.statusId != Orders.WAIT_COME) {
                    return ApiServer.fail(DetailApi.FAILED, "订单当前状态不可同步");
                }
                s.store.details.syncedCodes.put(o.billNo, EXCEPTION_CODE);
                return ApiServer.ok0(o.statusName);
            }
        });
    }
}
