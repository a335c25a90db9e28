package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's data, in memory, with its own seed worker.
 */
public final class Store {
    /** A worker account, as myInfo answers it. */
    public static final class Worker {
        public String code;
        public String name;
        public String area = "";
        public String section = "";
        public String sectionCode = "";
        public String mobile = "";
        public List<String> providers = new ArrayList<>();
        public boolean active = true;
        public String dateCreated;
        public String fulfillmentVendor = "";
        transient String pwd;
    }

    public final Map<String, Worker> workers = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Last SMS code sent to each mobile (no SMS can be sent: a run reads it here). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Orders and feedback ({@link OrderApi}). */
    public final Orders orders = new Orders();
    /** The iPhone check app's releases and files, and the synced check results (DeviceApi). */
    public final DeviceApi.Data devices = new DeviceApi.Data();
    /** Each worker's rewards, certification and promotion ({@link RewardApi}). */
    public final Map<String, RewardApi.Account> rewards = new ConcurrentHashMap<>();
    /** The order detail screen's data: photos, reviews, quality reports, payments ({@link DetailApi}). */
    public final DetailApi.Data details = new DetailApi.Data();

    Store() {
        Worker seed = addWorker("10001", "张工", "SF10001");
        seed.area = "华南区";
        seed.section = "深圳网点";
        seed.sectionCode = "755A";
        seed.mobile = "13800000001";
        orders.seedFor(seed);
    }

    public Worker addWorker(String code, String name, String pwd) {
        Worker w = new Worker();
        w.code = code;
        w.name = name;
        w.pwd = pwd;
        w.dateCreated = java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
        workers.put(code, w);
        return w;
    }

    public String login(Worker w) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, w.code);
        return token;
    }

    public Worker workerByToken(String token) {
        if (token == null) {
            return null;
        }
        String code = tokens.get(token.replaceFirst("^Bearer ", ""));
        return code == null ? null : workers.get(code);
    }
}
