package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The order tabs (paged, by type and keyword), the vendor login code that opens an order,
 * feedback on an order, and the app's own release that the update check finds.
 */
final class OrderApi {
    private OrderApi() {
    }

    static void register(ApiServer s) {
        Orders orders = s.store.orders;
        s.route("scfront/recycle/gunApp/urlsForOrders", c -> {
            int page = Math.max(intParam(c, "page", 1), 1);
            int rows = Math.max(intParam(c, "rows", 15), 1);
            List<Orders.Order> found = orders.find(c.worker.code, intParam(c, "type", Orders.TYPE_ALL), c.param("searchText"));
            List<Map<String, Object>> pageRows = new ArrayList<>();
            for (int i = (page - 1) * rows; i < Math.min(page * rows, found.size()); i++) {
                pageRows.add(found.get(i).row());
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rows", pageRows);
            data.put("total", found.size());
            data.put("totalPage", (found.size() + rows - 1) / rows);
            return ApiServer.ok1(data);
        });
        s.route("scfront/recycle/gunApp/urlCodeParam", c -> {
            String vendorCode = c.param("vendorCode");
            if (!c.worker.code.equals(c.param("code"))) {
                return ApiServer.fail(0, "工号与登录账号不一致");
            }
            if (vendorCode == null || vendorCode.isEmpty()) {
                return ApiServer.fail(0, "回收商不能为空");
            }
            return ApiServer.ok1("code=" + orders.issueLoginCode(c.worker.code, vendorCode));
        });
        s.route("scfront/recycle/gunApp/getFeedbackReason", c -> ApiServer.ok1(orders.reasons));
        s.route("scfront/recycle/gunApp/updateFeedbackReason", c -> {
            Orders.Order o = orders.of(c.worker.code, c.param("orderId"));
            Orders.Reason reason = orders.reason(c.param("feedbackReasonCode"));
            if (o == null) {
                return ApiServer.fail(0, "订单不存在");
            }
            if (reason == null) {
                return ApiServer.fail(0, "请选择反馈理由");
            }
            if (!o.canFeedback) {
                return ApiServer.fail(0, "该订单已反馈");
            }
            o.feedbackReason = reason.reason;
            o.feedbackRemark = c.param("feedbackRemark");
            o.canFeedback = false;
            return ApiServer.ok1(null);
        });
        // the version this build of the app carries (manifest versionName 2.2.2)
        Releases.publish(s, "2.2.2", false, "当前版本");
    }

    private static int intParam(ApiServer.Call c, String name, int def) {
        try {
            return Integer.parseInt(c.param(name));
        } catch (RuntimeException e) {
            return def;
        }
    }
}
