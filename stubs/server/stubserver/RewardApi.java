package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Rewards and promotion: a worker's recycle rewards by month and in total, the withdrawal
 * certification and bank card (their H5 pages stand in for the payout provider's), and the
 * promotion figures, speeches, poster and code. Everything is computed from the worker's
 * {@link Account}.
 */
final class RewardApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A reward earned for a finished recycle order. */
    static final class Bonus {
        final String orderId;
        final LocalDateTime finishAt;
        final String device;
        final BigDecimal fee;

        Bonus(String orderId, LocalDateTime finishAt, String device, String fee) {
            this.orderId = orderId;
            this.finishAt = finishAt;
            this.device = device;
            this.fee = new BigDecimal(fee);
        }
    }

    /** An order a customer placed through the worker's promotion link. */
    static final class Promoted {
        final String orderNo;
        final boolean finished;
        final BigDecimal reward;

        Promoted(String orderNo, boolean finished, String reward) {
            this.orderNo = orderNo;
            this.finished = finished;
            this.reward = new BigDecimal(reward);
        }
    }

    /** A worker's reward account. */
    static final class Account {
        final List<Bonus> bonuses = new ArrayList<>();
        final List<Promoted> promoted = new ArrayList<>();
        /** Withdrawal certification done (the payout provider's signing). */
        boolean junRunSign;
        boolean bankBound;
    }

    private RewardApi() {
    }

    static Account account(Store store, String code) {
        return store.rewards.computeIfAbsent(code, c -> new Account());
    }

    static void register(ApiServer s) {
        Store store = s.store;
        seed(store);
        s.route("scfront/recycle/gunApp/allBonus", c -> {
            BigDecimal all = BigDecimal.ZERO;
            for (Bonus b : account(store, c.worker.code).bonuses) {
                all = all.add(b.fee);
            }
            return ApiServer.ok1(money(all));
        });
        s.route("scfront/recycle/gunApp/urlsForBonus", c -> {
            YearMonth month;
            try {
                month = isEmpty(c.param("year")) && isEmpty(c.param("month")) ? YearMonth.now()
                        : YearMonth.of(Integer.parseInt(c.param("year")), Integer.parseInt(c.param("month")));
            } catch (RuntimeException e) {
                return ApiServer.fail(0, "年月不正确");
            }
            Account a = account(store, c.worker.code);
            List<Map<String, Object>> list = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            List<Bonus> sorted = new ArrayList<>(a.bonuses);
            sorted.sort(Comparator.comparing((Bonus b) -> b.finishAt).reversed());
            for (Bonus b : sorted) {
                if (YearMonth.from(b.finishAt).equals(month)) {
                    total = total.add(b.fee);
                    list.add(item(a, b, a.bonuses.indexOf(b) + 1));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("yearMonth", String.format("%d年%02d月", month.getYear(), month.getMonthValue()));
            data.put("monthTotal", money(total));
            data.put("orderList", list);
            return ApiServer.ok1(data);
        });
        s.route("scfront/recycle/gunApp/yearMonthList", c -> {
            // every month from the worker's first reward (or this month) up to this month
            YearMonth first = YearMonth.now();
            for (Bonus b : account(store, c.worker.code).bonuses) {
                if (YearMonth.from(b.finishAt).isBefore(first)) {
                    first = YearMonth.from(b.finishAt);
                }
            }
            Map<Integer, List<Integer>> years = new TreeMap<>();
            for (YearMonth m = first; !m.isAfter(YearMonth.now()); m = m.plusMonths(1)) {
                years.computeIfAbsent(m.getYear(), y -> new ArrayList<>()).add(m.getMonthValue());
            }
            List<Map<String, Object>> data = new ArrayList<>();
            years.forEach((y, months) -> {
                Map<String, Object> year = new LinkedHashMap<>();
                year.put("year", y);
                year.put("month", months);
                data.add(year);
            });
            return ApiServer.ok1(data);
        });
        s.route("scfront/recycle/gunApp/yNoJunRunSign", c -> {
            Store.Worker w = store.workers.get(String.valueOf(c.param("code")));
            if (w == null) {
                return ApiServer.fail(0, "员工不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("junRunSign", account(store, w.code).junRunSign);
            data.put("junRunSignUrl", s.url() + "/h5/junrun/sign?code=" + enc(w.code));
            return ApiServer.ok1(data);
        });
        s.route("scfront/recycle/gunApp/junRunBankUrl", c -> {
            Store.Worker w = store.workers.get(String.valueOf(c.param("code")));
            if (w == null || !account(store, w.code).junRunSign) {
                return ApiServer.fail(0, "未完成提现认证");
            }
            return ApiServer.ok1(s.url() + "/h5/junrun/bank?code=" + enc(w.code));
        });
        s.route("scfront/recycle/gunApp/bindBankCardGuide", c -> {
            Account a = account(store, c.worker.code);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isShow", String.valueOf(a.junRunSign && !a.bankBound));
            data.put("content", "您已完成提现认证，还未绑定银行卡。绑定后，回收奖励将按月发放到该银行卡。");
            data.put("bindBankUrl", s.url() + "/h5/junrun/bank?code=" + enc(c.worker.code));
            return ApiServer.ok1(data);
        });
        // the payout provider's pages, opened in the browser: visiting them signs / binds a card
        s.openRoute("h5/junrun/sign", c -> {
            Store.Worker w = store.workers.get(String.valueOf(c.param("code")));
            if (w == null) {
                return page("员工不存在");
            }
            account(store, w.code).junRunSign = true;
            return page(w.name + "，您已完成提现认证");
        });
        s.openRoute("h5/junrun/bank", c -> {
            Store.Worker w = store.workers.get(String.valueOf(c.param("code")));
            if (w == null || !account(store, w.code).junRunSign) {
                return page("请先完成提现认证");
            }
            account(store, w.code).bankBound = true;
            return page(w.name + "，银行卡已绑定");
        });

        s.route("api/manage/recycle/promote/internal/promotePosterInfo", c -> {
            Store.Worker w = store.workers.get(String.valueOf(c.param("jobNo")));
            if (w == null) {
                return ApiServer.fail(400, "工号不存在");
            }
            return ApiServer.ok0(promotion(s, w, account(store, w.code)));
        });
        s.route("scfront/recycle/gunApp/promoteLink", c -> {
            Store.Worker w = store.workers.get(String.valueOf(c.param("jobNo")));
            if (w == null) {
                return ApiServer.fail(0, "工号不存在");
            }
            return ApiServer.ok1(Base64.getEncoder().encodeToString(png(qr(schemeUrl(s, w), 300))));
        });
        s.openRoute("promote/poster", c -> {
            Store.Worker w = store.workers.get(String.valueOf(c.param("jobNo")));
            return w == null ? ApiServer.fail(404, "工号不存在") : png(poster(s, w));
        });
        s.openRoute("promote/h5", c -> {
            Store.Worker w = store.workers.get(String.valueOf(c.param("jobNo")));
            return page(w == null ? "推广链接无效" : "旧机回收上门服务，推广员：" + w.name);
        });
    }

    /** The seed worker's rewards: this month, last month, none two months ago, and three months ago. */
    private static void seed(Store store) {
        if (!store.workers.containsKey("10001")) {
            return;
        }
        Account a = account(store, "10001");
        LocalDateTime thisMonth = LocalDateTime.now().withNano(0).withDayOfMonth(1).withHour(0).withMinute(0).withSecond(0);
        a.bonuses.add(new Bonus("HS" + stamp(thisMonth.minusMonths(3)) + "01", thisMonth.minusMonths(3).plusDays(4), "iPhone 11", "18.00"));
        a.bonuses.add(new Bonus("HS" + stamp(thisMonth.minusMonths(1)) + "01", thisMonth.minusMonths(1).plusDays(2), "iPhone 12", "30.00"));
        a.bonuses.add(new Bonus("HS" + stamp(thisMonth.minusMonths(1)) + "02", thisMonth.minusMonths(1).plusDays(9), "华为 Mate 40", "20.00"));
        a.bonuses.add(new Bonus("HS" + stamp(thisMonth.minusMonths(1)) + "03", thisMonth.minusMonths(1).plusDays(20), "小米 11", "12.50"));
        a.bonuses.add(new Bonus("HS" + stamp(thisMonth) + "01", thisMonth, "iPhone 13", "25.00"));
        a.bonuses.add(new Bonus("HS" + stamp(thisMonth) + "02", thisMonth.plusMinutes(1), "OPPO Reno 6", "15.50"));
        a.promoted.add(new Promoted("TG" + stamp(thisMonth) + "01", true, "10.00"));
        a.promoted.add(new Promoted("TG" + stamp(thisMonth) + "02", true, "10.00"));
        a.promoted.add(new Promoted("TG" + stamp(thisMonth) + "03", true, "15.00"));
        a.promoted.add(new Promoted("TG" + stamp(thisMonth) + "04", false, "10.00"));
    }

    /**
     * A reward row. Its payout state follows the worker: this month's rewards wait for the month's
     * end; earlier ones are paid once the worker is certified and has a bank card, else they failed.
     */
    private static Map<String, Object> item(Account a, Bonus b, int id) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", b.orderId);
        m.put("id", id);
        m.put("finishAt", TIME.format(b.finishAt));
        m.put("finishAtStr", "完成时间：" + TIME.format(b.finishAt));
        m.put("rewardContent", "订单号：" + b.orderId);
        m.put("ruleName", "回收" + b.device + "奖励");
        m.put("oldDeviceName", b.device);
        m.put("courierServiceFee", "+" + money(b.fee));
        if (YearMonth.from(b.finishAt).equals(YearMonth.now())) {
            m.put("awardStatus", 1);
            m.put("awardStatusName", "待发放");
        } else if (!a.junRunSign) {
            m.put("awardStatus", 3);
            m.put("awardStatusName", "发放失败");
            m.put("awardFailReason", "未完成提现认证，无法发放奖励");
        } else if (!a.bankBound) {
            m.put("awardStatus", 3);
            m.put("awardStatusName", "发放失败");
            m.put("awardFailReason", "未绑定银行卡，无法发放奖励");
        } else {
            m.put("awardStatus", 0);
            m.put("awardStatusName", "已发放");
        }
        return m;
    }

    private static Map<String, Object> promotion(ApiServer s, Store.Worker w, Account a) {
        BigDecimal amount = BigDecimal.ZERO;
        int rewarded = 0;
        for (Promoted p : a.promoted) {
            if (p.finished) {
                amount = amount.add(p.reward);
                rewarded++;
            }
        }
        String url = schemeUrl(s, w);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rewardAmount", money(amount));
        m.put("rewardCount", String.valueOf(rewarded));
        m.put("orderCount", String.valueOf(a.promoted.size()));
        m.put("promotionalContent", "把您的推广码或推广链接发给有旧手机的客户，客户通过它下单并完成回收后，"
                + "每单可得推广奖励。奖励在订单完成后计入，次月随回收奖励一起发放。同一客户重复下单只计一次，"
                + "取消或退回的订单不计奖励。");
        m.put("promotionalContentFormat", "1. 把您的推广码或推广链接发给有旧手机的客户；\n"
                + "2. 客户通过它下单并完成回收后，每单可得推广奖励；\n"
                + "3. 奖励在订单完成后计入，次月随回收奖励一起发放；\n"
                + "4. 同一客户重复下单只计一次，取消或退回的订单不计奖励。");
        List<Map<String, String>> speeches = new ArrayList<>();
        speeches.add(speech("上门回收", "您好，我是回收员" + w.name + "。家里的旧手机可以估价回收，上门取件，"
                + "当场验机当场付款。点开链接即可下单：" + url));
        speeches.add(speech("以旧换新", "换新机时旧机也能抵钱。通过我的链接下单，旧机估价后直接抵扣新机款，"
                + "回收员" + w.name + "上门服务：" + url));
        speeches.add(speech("隐私安全", "回收前我们会帮您备份并彻底清除手机数据，保护个人隐私。回收员" + w.name
                + "为您服务，下单链接：" + url));
        m.put("promotionalVerbal", speeches);
        m.put("posterImageUrl", s.url() + "/promote/poster?jobNo=" + enc(w.code));
        m.put("schemeUrl", url);
        return m;
    }

    private static Map<String, String> speech(String title, String text) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("text", text);
        return m;
    }

    private static String schemeUrl(ApiServer s, Store.Worker w) {
        return s.url() + "/promote/h5?jobNo=" + enc(w.code);
    }

    /** The poster: a red band with the worker's name and the QR code of the promotion link. */
    private static BufferedImage poster(ApiServer s, Store.Worker w) {
        BufferedImage img = new BufferedImage(360, 540, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 360, 540);
        g.setColor(new Color(0xCE1521));
        g.fillRect(0, 0, 360, 140);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
        g.drawString("Recycle " + w.code, 24, 80);
        g.drawImage(qr(schemeUrl(s, w), 260), 50, 200, null);
        g.dispose();
        return img;
    }

    private static BufferedImage qr(String text, int size) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            return img;
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] page(String text) {
        return ("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private static String stamp(LocalDateTime t) {
        return String.format("%d%02d", t.getYear(), t.getMonthValue());
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
