package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * An order's native detail screen and what its actions ask of the server: the detail, cancel,
 * bargain, the trade-in choice and its make-up payment, confirm recycle, the quality-code sync,
 * the inspection photos (rules, upload, commit for review, retake), the back office's review, the
 * factory-reset photo, the check code and express number, and the refund. Each call moves the
 * order ({@link Orders.Order}) through its statuses as the real server would.
 */
public final class DetailApi {
    private static final String ORDER = "api/front/recycle/client/app-manage/order/";
    private static final String OSD = "api/front/recycle/client/app-manage/osd/order/";
    private static final String EXCHANGE = "api/front/recycleExchange/client/app-manage/";
    /** Business failure on the /api/ endpoints (neither 0 nor the gunApp success 1). */
    static final int FAILED = 2;
    /** The product id of a phone whose model the server doesn't know (the app's Config.getMallAppId). */
    static final String UNKNOWN_MODEL = "0";

    /** A photo slot of the inspection, under the field names of the app's ItemPhotoBean. */
    public static final class Photo {
        public String type;
        public String title;
        public String image;
        public String remark;
        public String opinion;
        public String sampleGraph;
        public String tipStr;
        public boolean required;
        public boolean display;

        Photo copy() {
            return new Gson().fromJson(new Gson().toJson(this), Photo.class);
        }
    }

    /** A quality report of the phone check tool, by its quality code (the app's QrResponseBean). */
    public static final class Report {
        public String productId;
        public String brandName;
        public String terminalName;
        public String price;
        public String assessment;
        public String imgUrl;
        public String state;
        public String originModel;
        public String autoValuations;
    }

    /** A line of the review result (the app's ReviewInfoItemBean). */
    public static final class ReviewItem {
        public String title;
        public boolean match;
        public List<String> billValuationValues = new ArrayList<>();
        public List<String> originValuationValues = new ArrayList<>();
        public List<String> diffImg = new ArrayList<>();
    }

    /** A make-up payment of a trade-in (the app's PayMesResponseBean), paid through its pay page. */
    public static final class PayOrder {
        public String payMethod = "WECHAT";
        public String payMethodName = "微信支付";
        public String payOrderNo;
        public String payUrl;
        transient String billNo;
        transient String amount;
        transient boolean paid;
    }

    /** This area's data (Store.details), by bill number unless said otherwise. */
    public static final class Data {
        /** The photos committed for review. */
        public final Map<String, List<Photo>> photos = new ConcurrentHashMap<>();
        /** The worker number each order's photos were last committed with ("" when none was sent). */
        public final Map<String, String> committedBy = new ConcurrentHashMap<>();
        /** The photos the back office rejected, to be taken again. */
        public final Map<String, List<Photo>> rejected = new ConcurrentHashMap<>();
        public final Map<String, List<ReviewItem>> reviews = new ConcurrentHashMap<>();
        /** The quality reports by quality code, and the code each order was synced with. */
        public final Map<String, Report> reports = new ConcurrentHashMap<>();
        public final Map<String, String> syncedCodes = new ConcurrentHashMap<>();
        /** The trade-in choice "recycleAction/buyAction" the customer made. */
        public final Map<String, String> tradeChoices = new ConcurrentHashMap<>();
        public final Map<String, PayOrder> payOrders = new ConcurrentHashMap<>();
        /** Orders whose customer asked for a better price (bargain), until the next review. */
        public final Map<String, Boolean> bargaining = new ConcurrentHashMap<>();
        /** The factory-reset photo each order was completed with. */
        public final Map<String, String> resetPhotos = new ConcurrentHashMap<>();
        /** Uploaded pictures by their path on this server. */
        public final Map<String, byte[]> files = new ConcurrentHashMap<>();
        private final AtomicInteger sequence = new AtomicInteger();
        private Orders orders;
        private ApiServer server;

        /**
         * The back office reviews the committed photos of an order waiting for review: it passes
         * the order at a price that follows from the remarks on the photos (a phone that can't boot
         * loses 40 %, a broken screen 20 %; a bargain adds 5 %), or rejects the named photo types,
         * which the worker then takes again.
         */
        public synchronized Orders.Order review(String billNo, String rejectReason, String... rejectTypes) {
            Orders.Order o = orders.byBillNo.get(billNo);
            if (o == null || o.statusId != Orders.WAIT_REVIEW) {
                throw new IllegalStateException("not waiting for review: " + billNo);
            }
            List<Photo> committed = photos.getOrDefault(billNo, new ArrayList<>());
            if (rejectTypes.length > 0) {
                List<Photo> again = new ArrayList<>();
                for (Photo p : committed) {
                    if (Arrays.asList(rejectTypes).contains(p.type)) {
                        Photo r = p.copy();
                        r.opinion = rejectReason;
                        again.add(r);
                    }
                }
                rejected.put(billNo, again);
                o.rejectReason = rejectReason;
                o.recordStatus = true;
                o.status(Orders.WAIT_OPERATOR_MAKE_UP);
                reviews.put(billNo, reviewItems(committed, rejectTypes));
                return o;
            }
            BigDecimal base = new BigDecimal(o.appValuations);
            BigDecimal factor = BigDecimal.ONE;
            String remarks = remarks(committed);
            if (remarks.contains("无法开机")) {
                factor = factor.subtract(new BigDecimal("0.40"));
            }
            if (remarks.contains("屏幕碎裂")) {
                factor = factor.subtract(new BigDecimal("0.20"));
            }
            BigDecimal price = base.multiply(factor).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal bargain = Boolean.TRUE.equals(bargaining.remove(billNo))
                    ? price.multiply(new BigDecimal("0.05")).setScale(2, BigDecimal.ROUND_HALF_UP) : BigDecimal.ZERO;
            o.price = price.toPlainString();
            o.assessment = o.price;
            o.bargainPrice = bargain.toPlainString();
            o.discountPrice = base.subtract(price).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            o.totalPrice = price.add(bargain).toPlainString();
            o.transactionPrice = o.totalPrice;
            if (o.recycleExchangeInfo != null) {
                Orders.Exchange e = o.recycleExchangeInfo;
                e.oldMachineDeductionAmount = o.totalPrice;
                e.customerToRecycleAmount = new BigDecimal(e.fullPurchaseAmount).subtract(new BigDecimal(e.newPhoneSubsidies))
                        .subtract(price.add(bargain)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            }
            o.rejectReason = "";
            o.recordStatus = false;
            rejected.remove(billNo);
            reviews.put(billNo, reviewItems(committed));
            o.status(Orders.REVIEWED);
            return o;
        }

        /** A quality report of the phone check tool for a phone of this model; returns its code. */
        public String report(String productId, String brandName, String terminalName, String price) {
            String code = String.format("QC%08d", 20240000 + sequence.incrementAndGet());
            Report r = new Report();
            r.productId = productId;
            r.brandName = brandName;
            r.terminalName = terminalName;
            r.originModel = terminalName;
            r.price = price;
            r.assessment = price;
            r.imgUrl = "";
            r.state = "1";
            r.autoValuations = "{\"model\":\"" + terminalName + "\",\"result\":\"正常\"}";
            reports.put(code, r);
            return code;
        }

        String store(String prefix, String suffix, byte[] bytes) {
            String path = "review/img/" + prefix + sequence.incrementAndGet() + "." + suffix;
            files.put(path, bytes);
            server.openRoute(path, c -> files.get(path));
            return server.url() + "/" + path;
        }

        boolean isStored(String url) {
            return url != null && url.startsWith(server.url() + "/") && files.containsKey(url.substring(server.url().length() + 1));
        }
    }

    /** The photo slots the rules ask for: type, title, required, shown. */
    private static final Object[][] SLOTS = {
            {"noumenon", "关于本机", true, true},
            {"screen", "机身屏幕", true, true},
            {"back", "背板", true, true},
            {"IMEI", "用手机拨打*#06#IMEI的照片", true, true},
            {"top", "机身顶部", false, true},
            {"bottom", "机身底部", false, true},
            {"leftSide", "机身左侧", false, true},
            {"rightSide", "机身右侧", false, true},
            {"accountExit", "云账号退出", false, false},
    };

    private DetailApi() {
    }

    static void register(ApiServer s) {
        Orders orders = s.store.orders;
        Data data = s.store.details;
        data.orders = orders;
        data.server = s;
        // the phone check tool's reports for the models of the server's orders
        Map<String, Orders.Order> models = new LinkedHashMap<>();
        orders.byBillNo.values().stream().sorted((a, b) -> a.billNo.compareTo(b.billNo)).forEach(o -> models.putIfAbsent(o.productId, o));
        models.values().forEach(o -> data.report(o.productId, o.brandName, o.terminalName, o.appValuations));
        for (Object[] slot : SLOTS) {
            String path = "review/sample/" + slot[0] + ".png";
            data.files.put(path, sample(slot[0].hashCode()));
            s.openRoute(path, c -> data.files.get(path));
        }

        ApiServer.Handler detail = c -> {
            Orders.Order o = orders.of(c.worker.code, c.param("billNo"));
            return o == null ? ApiServer.fail(FAILED, "订单不存在") : ApiServer.ok0(o);
        };
        s.route(ORDER + "detail", detail);
        s.route(OSD + "detail", detail);
        s.route(ORDER + "cancelOrder", c -> change(orders, c, o -> {
            if (!o.pending() || o.statusId == Orders.RESET_SYSTEM || o.statusId == Orders.WAIT_MONEY) {
                return "订单当前状态不可取消";
            }
            o.status(Orders.CANCEL);
            o.canFeedback = false;
            return null;
        }));
        s.route(ORDER + "bargain", c -> change(orders, c, o -> {
            if (o.statusId != Orders.REVIEWED) {
                return "订单未估价，不能议价";
            }
            data.bargaining.put(o.billNo, true);
            o.status(Orders.WAIT_REVIEW);
            return null;
        }));
        s.route(ORDER + "isReviewCompleted", c -> change(orders, c, o ->
                o.statusId == Orders.WAIT_REVIEW ? "订单审核中，请稍后刷新" : null));
        s.route("api/front/recycle/client/app-manage/anonymous/reviewInfo", c -> {
            Orders.Order o = orders.of(c.worker.code, c.param("billNo"));
            return o == null ? ApiServer.fail(FAILED, "订单不存在") : ApiServer.ok0(data.reviews.getOrDefault(o.billNo, new ArrayList<>()));
        });
        s.route(ORDER + "completeInfo", c -> change(orders, c, o -> {
            if (o.statusId != Orders.REVIEWED) {
                return "订单未估价，不能确认回收";
            }
            if (o.recycleExchangeInfo != null) {
                return "以旧换新订单请确认换新";
            }
            o.status(Orders.RESET_SYSTEM);
            return null;
        }));
        s.route(ORDER + "recycleOldMachine", c -> change(orders, c, o -> {
            if (o.recycleExchangeInfo == null || !"1".equals(o.partnerType)) {
                return "该订单不支持仅回收旧机";
            }
            if (o.statusId != Orders.REVIEWED) {
                return "订单未估价";
            }
            o.recycleExchangeInfo = null;
            o.fixType = "16";
            o.recycleType = "到店回收";
            return null;
        }));
        s.route(EXCHANGE + "tradeAction", c -> change(orders, c, o -> {
            String recycle = c.param("recycleAction");
            String buy = c.param("buyAction");
            if (o.recycleExchangeInfo == null) {
                return "不是以旧换新订单";
            }
            if (o.statusId != Orders.WAIT_COME && o.statusId != Orders.WAIT_REVIEW && o.statusId != Orders.REVIEWED) {
                return "订单当前状态不可操作";
            }
            Orders.Exchange e = o.recycleExchangeInfo;
            if ("recycleOk".equals(recycle) && "buyOk".equals(buy)) {
                if (o.statusId != Orders.REVIEWED) {
                    return "旧机未估价，不能换新";
                }
            } else if ("recycleCancel".equals(recycle) && "buyOk".equals(buy)) {
                // the new phone at its full price, the old phone goes back to the customer
                e.customerToRecycleAmount = new BigDecimal(e.fullPurchaseAmount).subtract(new BigDecimal(e.newPhoneSubsidies))
                        .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            } else if (!("recycleCancel".equals(recycle) && "buyCancel".equals(buy))) {
                return "以旧换新模式错误";
            }
            data.tradeChoices.put(o.billNo, recycle + "/" + buy);
            data.payOrders.remove(o.billNo);
            return null;
        }));
        s.route(EXCHANGE + "tryTrade", c -> {
            Orders.Order o = orders.of(c.worker.code, c.param("billNo"));
            if (o == null || o.recycleExchangeInfo == null) {
                return ApiServer.fail(FAILED, "不是以旧换新订单");
            }
            Map<String, String> m = new LinkedHashMap<>();
            m.put("recycleBillNo", o.billNo);
            m.put("customerMallAmount", o.recycleExchangeInfo.fullPurchaseAmount);
            m.put("customerRecycleAmount", o.recycleExchangeInfo.customerToRecycleAmount);
            return ApiServer.ok0(m);
        });
        s.route(EXCHANGE + "createRecyclePayOrder", c -> {
            Orders.Order o = orders.of(c.worker.code, c.param("billNo"));
            if (o == null || o.recycleExchangeInfo == null) {
                return ApiServer.fail(FAILED, "不是以旧换新订单");
            }
            if (!data.tradeChoices.containsKey(o.billNo)) {
                return ApiServer.fail(FAILED, "请先确认换新方式");
            }
            String amount = o.recycleExchangeInfo.customerToRecycleAmount;
            if (new BigDecimal(amount).signum() <= 0) {
                return ApiServer.fail(FAILED, "无需补款");
            }
            PayOrder p = data.payOrders.get(o.billNo);
            if (p == null) {
                p = new PayOrder();
                p.billNo = o.billNo;
                p.amount = amount;
                p.payOrderNo = "PAY" + o.billNo.substring(2) + data.sequence.incrementAndGet();
                p.payUrl = s.url() + "/recycle/pay?payOrderNo=" + p.payOrderNo;
                data.payOrders.put(o.billNo, p);
            }
            return ApiServer.ok0(p);
        });
        // the customer's phone opens the pay URL of the QR code and pays
        s.openRoute("recycle/pay", c -> {
            for (PayOrder p : data.payOrders.values()) {
                if (p.payOrderNo.equals(c.param("payOrderNo"))) {
                    p.paid = true;
                    return ("已支付 " + p.amount + " 元").getBytes(StandardCharsets.UTF_8);
                }
            }
            return ApiServer.fail(404, "支付单不存在");
        });
        s.route(EXCHANGE + "payStatus", c -> change(orders, c, o -> {
            PayOrder p = data.payOrders.get(o.billNo);
            if (p == null || !p.paid) {
                return "用户尚未完成支付";
            }
            return finishTrade(data, o);
        }));
        s.route(EXCHANGE + "finishOrder", c -> change(orders, c, o -> {
            if (o.recycleExchangeInfo == null) {
                return "不是以旧换新订单";
            }
            String choice = data.tradeChoices.get(o.billNo);
            if ("recycleCancel/buyCancel".equals(choice)) {
                o.status(Orders.CANCEL);
                return null;
            }
            if (choice == null) {
                return "请先确认换新方式";
            }
            PayOrder p = data.payOrders.get(o.billNo);
            if (new BigDecimal(o.recycleExchangeInfo.customerToRecycleAmount).signum() > 0 && (p == null || !p.paid)) {
                return "用户尚未完成补款";
            }
            return finishTrade(data, o);
        }));
        s.route(ORDER + "scanQrCode", c -> {
            Report r = report(s, data, c.param("uniqueCode"));
            return r == null ? ApiServer.fail(FAILED, "质检码不存在") : ApiServer.ok0(r);
        });
        s.route(ORDER + "associationUniqueCode", c -> change(orders, c, o -> {
            String code = c.param("uniqueCode");
            Report r = report(s, data, code);
            if (r == null) {
                return "质检码不存在";
            }
            if (o.statusId != Orders.WAIT_COME) {
                return "订单当前状态不可同步";
            }
            data.syncedCodes.put(o.billNo, code);
            if (UNKNOWN_MODEL.equals(r.productId)) {
                return null; // the phone is known by its check only: the order keeps its model
            }
            o.productId = r.productId;
            o.terminalName = r.terminalName;
            o.brandName = r.brandName;
            o.brandDesc = r.brandName;
            return null;
        }));
        s.route(ORDER + "getVerificationCode", c -> {
            Orders.Order o = orders.of(c.worker.code, c.param("billNo"));
            if (o == null) {
                return ApiServer.fail(FAILED, "订单不存在");
            }
            Map<String, String> m = new LinkedHashMap<>();
            m.put("verificationCode", o.chn.replace("CHN", "8") + o.billNo.substring(o.billNo.length() - 2));
            m.put("mailNo", o.logisticsNo);
            return ApiServer.ok0(m);
        });
        s.route(ORDER + "modifyExpressNo", c -> change(orders, c, o -> {
            String no = c.param("wayBillId");
            if (no == null || no.length() != 15 || !no.toUpperCase().startsWith("SF")) {
                return "物流单号格式错误";
            }
            if (o.statusId != Orders.COMPLETE && o.statusId != Orders.COMPLETE_ISSUED) {
                return "订单未完成，不能修改物流单号";
            }
            o.logisticsNo = no;
            return null;
        }, true));
        s.route(ORDER + "partner/refund", c -> {
            Object answer = change(orders, c, o -> {
                if (o.statusId != Orders.COMPLETE || !o.refundButton) {
                    return "该订单不能退机";
                }
                o.refundButton = false;
                o.refundState = "已退机";
                o.status(Orders.RETURN);
                return null;
            });
            if (answer instanceof Map && Integer.valueOf(0).equals(((Map<?, ?>) answer).get("code"))) {
                Map<String, Object> flag = new LinkedHashMap<>();
                flag.put("flag", true);
                Map<String, Object> ok = ApiServer.ok0(flag);
                ok.put("msg", "退机成功");
                return ok;
            }
            return answer;
        });

        // inspection photos
        s.route("api/front/recycle/client/app-manage/recycle/order/display/rules", c -> {
            Orders.Order o = orders.of(c.worker.code, c.param("billNo"));
            if (o == null) {
                return ApiServer.fail(FAILED, "订单不存在");
            }
            Map<String, Object> rules = new LinkedHashMap<>();
            rules.put("abnormalMachine", true);
            rules.put("recycleUpDoorImgVOS", slots(s, o));
            return ApiServer.ok0(rules);
        });
        s.route("api/manage/upload/uploadReview", c -> {
            byte[][] file = filePart(c);
            if (file == null || file[1].length == 0) {
                return ApiServer.fail(FAILED, "请选择图片");
            }
            String name = new String(file[0], StandardCharsets.UTF_8);
            String suffix = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
            return ApiServer.ok0(new String[]{data.store("p", suffix, file[1])});
        });
        s.route(OSD + "uploadReviewImg", c -> {
            String image = c.param("image");
            if (image == null || !image.contains(",")) {
                return ApiServer.fail(FAILED, "请选择图片");
            }
            return ApiServer.ok0(data.store("b", "png", Base64.getMimeDecoder().decode(image.substring(image.indexOf(',') + 1))));
        });
        ApiServer.Handler commit = c -> change(orders, c, o -> commitForReview(s, data, o, c.body));
        s.route(ORDER + "commitForReview", commit);
        s.route(OSD + "commitForReview", commit);
        s.route(ORDER + "queryBillImageReview", c -> {
            Orders.Order o = orders.of(c.worker.code, c.param("billNo"));
            if (o == null) {
                return ApiServer.fail(FAILED, "订单不存在");
            }
            return ApiServer.ok0(data.rejected.getOrDefault(o.billNo, new ArrayList<>()));
        });
        s.route(ORDER + "submitFactoryResetUrl", c -> change(orders, c, o -> {
            if (o.statusId != Orders.RESET_SYSTEM) {
                return "订单当前状态不需要恢复出厂设置";
            }
            String url = c.param("factoryResetUrl");
            boolean tm = o.businessType == 1 && o.confirmBuy;
            if (!tm && !data.isStored(url)) {
                return "请上传恢复出厂设置后的照片";
            }
            if (url != null) {
                data.resetPhotos.put(o.billNo, url);
            }
            complete(o);
            return null;
        }));
    }

    /**
     * The report of a quality code: the phone check tool's, or one made of the device information
     * the inspection box synced under the code (DeviceApi); such a phone has no product of the
     * server's, so its report names the unknown model (product id "0") and the phone's type.
     */
    private static Report report(ApiServer s, Data data, String code) {
        if (code == null) {
            return null;
        }
        Report r = data.reports.get(code);
        String synced = s.store.devices.valuations.get(code);
        if (r == null && synced != null) {
            java.util.regex.Matcher type = java.util.regex.Pattern.compile("\"ProductType\"\\s*:\\s*\"([^\"]+)\"").matcher(synced);
            r = new Report();
            r.productId = UNKNOWN_MODEL;
            r.brandName = "苹果";
            r.terminalName = type.find() ? type.group(1) : "未知机型";
            r.originModel = r.terminalName;
            r.state = "1";
            r.imgUrl = "";
            r.autoValuations = synced;
        }
        return r;
    }

    /** What an order action does to the order; returns the refusal, or null when done. */
    private interface Change {
        String apply(Orders.Order o);
    }

    private static Object change(Orders orders, ApiServer.Call c, Change change) {
        return change(orders, c, change, false);
    }

    /** Runs an action on the worker's order named by billNo (or orderId); data true or the status name. */
    private static Object change(Orders orders, ApiServer.Call c, Change change, boolean booleanData) {
        String billNo = c.param("billNo") != null ? c.param("billNo") : c.param("orderId");
        Orders.Order o = orders.of(c.worker.code, billNo);
        if (o == null) {
            return ApiServer.fail(FAILED, "订单不存在");
        }
        synchronized (o) {
            String refused = change.apply(o);
            if (refused != null) {
                return ApiServer.fail(FAILED, refused);
            }
            return ApiServer.ok0(booleanData ? (Object) Boolean.TRUE : o.statusName);
        }
    }

    /** The trade is paid or needs no payment: the new phone is handed over. */
    private static String finishTrade(Data data, Orders.Order o) {
        String choice = data.tradeChoices.get(o.billNo);
        if ("recycleCancel/buyOk".equals(choice)) {
            o.recycleType = "全额购机";
            complete(o);
        } else {
            o.status(Orders.RESET_SYSTEM);
        }
        return null;
    }

    /** Done: a courier is booked to fetch the phone (its waybill number), and a store order may be refunded. */
    private static void complete(Orders.Order o) {
        o.status(Orders.COMPLETE);
        o.logisticsNo = "SF" + o.chn.replace("CHN", "0000000");
        o.refundButton = "16".equals(o.fixType);
        o.canFeedback = false;
    }

    /**
     * Checks the committed photos against the rules: each required slot needs a picture uploaded
     * here; a shown optional slot needs one too unless its remark says why it can't be had.
     */
    private static String commitForReview(ApiServer s, Data data, Orders.Order o, JsonObject body) {
        boolean retake = o.statusId == Orders.WAIT_OPERATOR_MAKE_UP && o.recordStatus;
        if (o.statusId != Orders.WAIT_COME && !retake) {
            return "订单当前状态不可提交审核";
        }
        List<Photo> sent = new ArrayList<>();
        JsonArray images = body.has("images") && body.get("images").isJsonArray() ? body.getAsJsonArray("images") : new JsonArray();
        for (JsonElement e : images) {
            sent.add(new Gson().fromJson(e, Photo.class));
        }
        List<Photo> expected = retake ? data.rejected.getOrDefault(o.billNo, new ArrayList<>()) : slots(s, o);
        List<Photo> kept = new ArrayList<>();
        int n = 0;
        for (Photo slot : expected) {
            if (!slot.display && !retake) {
                continue;
            }
            n++;
            Photo got = null;
            for (Photo p : sent) {
                if (slot.type.equals(p.type)) {
                    got = p;
                }
            }
            boolean has = got != null && data.isStored(got.image);
            if (retake && has && got.image.equals(slot.image)) {
                has = false; // a rejected photo must be taken again
            }
            boolean excused = !slot.required && got != null && got.remark != null && !got.remark.isEmpty();
            if (!has && !excused) {
                return "第" + n + "张照片（" + slot.title + "）未上传";
            }
            Photo p = slot.copy();
            p.image = has ? got.image : null;
            p.remark = got == null ? null : got.remark;
            p.opinion = null;
            kept.add(p);
        }
        if (retake) {
            List<Photo> all = new ArrayList<>(data.photos.getOrDefault(o.billNo, new ArrayList<>()));
            for (Photo p : kept) {
                all.removeIf(old -> old.type.equals(p.type));
                all.add(p);
            }
            kept = all;
        }
        data.photos.put(o.billNo, kept);
        data.committedBy.put(o.billNo, body.has("workerNo") ? body.get("workerNo").getAsString() : "");
        data.rejected.remove(o.billNo);
        o.recordStatus = false;
        o.rejectReason = "";
        o.status(Orders.WAIT_REVIEW);
        return null;
    }

    private static List<Photo> slots(ApiServer s, Orders.Order o) {
        List<Photo> list = new ArrayList<>();
        for (Object[] slot : SLOTS) {
            Photo p = new Photo();
            p.type = (String) slot[0];
            p.title = (String) slot[1];
            p.required = (Boolean) slot[2];
            // the cloud-account photo is asked of Android phones only
            p.display = (Boolean) slot[3] || "android".equals(o.system);
            p.sampleGraph = s.url() + "/review/sample/" + p.type + ".png";
            p.tipStr = p.required ? "必拍" : "选拍，无法拍摄请勾选下方原因";
            list.add(p);
        }
        return list;
    }

    private static String remarks(List<Photo> photos) {
        StringBuilder sb = new StringBuilder();
        for (Photo p : photos) {
            if (p.remark != null) {
                sb.append(p.remark).append(',');
            }
        }
        return sb.toString();
    }

    private static List<ReviewItem> reviewItems(List<Photo> photos, String... rejectTypes) {
        List<ReviewItem> items = new ArrayList<>();
        for (Photo p : photos) {
            ReviewItem item = new ReviewItem();
            item.title = p.title;
            item.match = p.image != null && !Arrays.asList(rejectTypes).contains(p.type);
            item.billValuationValues.add("正常");
            item.originValuationValues.add(p.image == null ? (p.remark == null ? "未拍摄" : p.remark) : item.match ? "正常" : "不清晰");
            if (!item.match && p.image != null) {
                item.diffImg.add(p.image);
            }
            items.add(item);
        }
        return items;
    }

    /** The multipart form's file part: its file name and its bytes. */
    private static byte[][] filePart(ApiServer.Call c) {
        String type = c.exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = c.raw;
        int start = indexOf(raw, boundary, 0);
        while (start >= 0) {
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, boundary, start + boundary.length);
            if (headerEnd < 0 || next < 0) {
                return null;
            }
            String header = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            int name = header.indexOf("filename=\"");
            if (name >= 0) {
                String fileName = header.substring(name + 10, header.indexOf('"', name + 10));
                return new byte[][]{fileName.getBytes(StandardCharsets.UTF_8),
                        Arrays.copyOfRange(raw, headerEnd + 4, next - 2)};
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A sample picture of a slot: one colour, from the slot's name. */
    private static byte[] sample(int seed) {
        BufferedImage image = new BufferedImage(120, 200, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (seed & 0x7F7F7F);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 120; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
