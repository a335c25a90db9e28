package stubserver;

import java.util.Arrays;
import java.util.Random;

/**
 * Accounts: log in, register (both screens), SMS code, change password, my info.
 */
final class AccountApi {
    private static final Random RANDOM = new Random();

    private AccountApi() {
    }

    static void register(ApiServer s) {
        Store store = s.store;
        s.openRoute("scfront/recycle/gunApp/login", c -> {
            Store.Worker w = store.workers.get(String.valueOf(c.param("code")));
            if (w == null || !w.pwd.equals(c.param("pwd"))) {
                return ApiServer.fail(0, "工号或密码错误");
            }
            return ApiServer.ok1(store.login(w));
        });
        s.openRoute("scfront/recycle/gunApp/sendCode", c -> {
            String mobile = c.param("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return ApiServer.fail(0, "手机号格式不正确");
            }
            store.smsCodes.put(mobile, String.format("%06d", RANDOM.nextInt(1_000_000)));
            return ApiServer.ok1(null);
        });
        // Register's refusals carry 400, not 0: the short form reads its answer with RxHttp,
        // whose envelope parser takes both 0 and 1 as success.
        s.openRoute("scfront/recycle/gunApp/register", c -> {
            String code = c.param("code");
            String name = c.param("name");
            if (code == null || code.isEmpty() || name == null || name.isEmpty()) {
                return ApiServer.fail(400, "工号和姓名不能为空");
            }
            if (store.workers.containsKey(code)) {
                return ApiServer.fail(400, "该工号已注册");
            }
            String mobile = c.param("mobile");
            if (c.param("smsCode") != null && !c.param("smsCode").equals(store.smsCodes.get(mobile))) {
                return ApiServer.fail(400, "验证码错误");
            }
            Store.Worker w = store.addWorker(code, name, "SF" + code);
            if (mobile != null) {
                w.mobile = mobile;
                w.area = nonNull(c.param("area"));
                w.section = nonNull(c.param("section"));
                w.sectionCode = nonNull(c.param("sectionCode"));
                String providers = c.param("providers");
                if (providers != null) {
                    w.providers.addAll(Arrays.asList(providers.replaceAll("[\\[\\]\\s]", "").split(",")));
                }
            }
            return ApiServer.ok1(null);
        });
        s.openRoute("scfront/recycle/gunApp/changePwd", c -> {
            // The section code is checked against the one on record; a worker registered on the
            // short form (name and job number only) has none, so job number and name identify them.
            Store.Worker w = store.workers.get(String.valueOf(c.param("code")));
            if (w == null || !w.name.equals(c.param("name"))
                    || !w.sectionCode.isEmpty() && !w.sectionCode.equals(nonNull(c.param("sectionCode")))) {
                return ApiServer.fail(0, "工号、姓名或网点编码不匹配");
            }
            String pwd = c.param("newPwd");
            if (pwd == null || pwd.isEmpty()) {
                return ApiServer.fail(0, "新密码不能为空");
            }
            w.pwd = pwd;
            return ApiServer.ok1(null);
        });
        s.route("scfront/recycle/gunApp/myInfo", c -> ApiServer.ok1(c.worker));
        s.openRoute("scfront/recycle/gunApp/getRecycleVendors",
                c -> ApiServer.ok1(Arrays.asList("TCB", "HSB", "GM", "SSH", "JC")));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
