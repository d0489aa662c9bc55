// Part of the stand-in for the cloud server and home gateway: its in-memory state (accounts, gateways, members, versions, ...).
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * Everything the stand-in knows. Handlers run one at a time while holding this object's lock
 * (StandInServer synchronizes on it), so plain maps are enough; tests that change the state while
 * the server runs should do it inside {@code synchronized (server.getState())}.
 */
public class State {

    /** A cloud account. */
    public static class Account {
        public String phone;
        public String password;
        /** Current server token; null when logged out. */
        public String token;
        /** Last push registration id uploaded by app_auth/jpush_regid_upload. */
        public String pushRegId;
        public String pushChannelId;
        /** Alarm e-mail address (msg_mgmt set_email / get_email of the older app). */
        public String email = "";
        /** IR code files kept in the cloud (uploaded from a blaster, listed by NlpServer's IR_FILES_PATH). */
        public final List<String> irFiles = new ArrayList<>();
    }

    /** A user of a gateway. privilege 0 = administrator, 1 = ordinary user. */
    public static class Member {
        public String phone;
        public String alias = "";
        public int privilege = 1;
        public String validTimeStart = "";
        public String validTime = "";
        public String createTime = now();
    }

    /** A home gateway. */
    public static class Gateway {
        public String sn;
        public String alias;
        public int online = 1;
        /** Answers UDP discovery when true. */
        public boolean lan = true;
        /** Extra password the gateway accepts on a LAN user_login besides the account password (null = none). */
        public String password;
        /** Sent as user.need_sync_time on user_login; 1 makes the app send user_mgmt/time_sync. */
        public int needSyncTime = 0;
        /** Last time received by user_mgmt/time_sync. */
        public String syncedTime;
        public String ip = "127.0.0.1";
        public String netMode = "dhcp";
        public String netmask = "255.255.255.0";
        public String gatewayIp = "127.0.0.1";
        public String dns = "127.0.0.1";
        public int uart = 0;
        public String firmwareVersion = "1.0.0";
        public String coordinatorVersion = "1.0.0";
        public String coordinatorChannel = "15";
        public String coordinatorMac = "00124B0000000001";
        public String coordinatorModel = "ZB-COORD";
        /** phone -> member; the order is the order of adding. */
        public final Map<String, Member> members = new LinkedHashMap<>();
        /** Data versions sent by version_mgmt/cfg_ver_query (module -> version). */
        public final Map<String, Integer> versions = new LinkedHashMap<>();
        /** Room for other parts' data (rooms, devices, scenes, ...) keyed by a name they choose. */
        public final Map<String, Object> data = new HashMap<>();

        public Gateway() {
            for (String m : new String[]{"room", "device", "scene", "timer", "linkage", "user"}) {
                versions.put(m, 2);
            }
        }

        public Member member(String phone) {
            return phone == null ? null : members.get(phone);
        }

        /** Version bump after a change, so the app refetches the module. */
        public void bumpVersion(String module) {
            versions.merge(module, 1, Integer::sum);
        }

        /** Other parts keep their collections here: {@code gw.data("rooms", ArrayList::new)}. */
        @SuppressWarnings("unchecked")
        public <T> T data(String key, Supplier<T> init) {
            return (T) data.computeIfAbsent(key, k -> init.get());
        }
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Gateway> gateways = new LinkedHashMap<>();
    /** phone -> last SMS code sent by app_auth/send_sms_code. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** The code send_sms_code "sends" (tests read it from smsCodes or set this). */
    public String nextSmsCode = "123456";
    /** NB (alone) devices the cloud knows, serialNum -> device (handlers.AloneDeviceHandler keeps its own type). */
    public final Map<String, Object> aloneDevices = new LinkedHashMap<>();
    /** Gateway tokens handed out by user_mgmt/user_login: token -> "sn/phone". */
    public final Map<String, String> gatewayTokens = new HashMap<>();
    /** Third-party users bound to accounts by third_auth: "type:code" (1 WeChat, 2 QQ, 3 Alipay) -> phone. */
    public final Map<String, String> thirdAccounts = new HashMap<>();
    /** Tickets third_auth_login hands out for a third-party user not yet bound: ticket -> "type:code". */
    public final Map<String, String> thirdTickets = new HashMap<>();

    public Account addAccount(String phone, String password) {
        Account a = new Account();
        a.phone = phone;
        a.password = password;
        accounts.put(phone, a);
        return a;
    }

    public Account account(String phone) {
        return phone == null ? null : accounts.get(phone);
    }

    public Account accountByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    public Gateway addGateway(String sn, String alias, int online) {
        Gateway g = new Gateway();
        g.sn = sn;
        g.alias = alias;
        g.online = online;
        gateways.put(sn, g);
        return g;
    }

    public Gateway gateway(String sn) {
        return sn == null ? null : gateways.get(sn);
    }

    /** Adds (or updates) phone as a member of gateway sn with the given privilege. */
    public Member bind(String sn, String phone, int privilege) {
        Gateway g = gateway(sn);
        Member m = g.members.get(phone);
        if (m == null) {
            m = new Member();
            m.phone = phone;
            g.members.put(phone, m);
        }
        m.privilege = privilege;
        return m;
    }

    /** The gateways phone belongs to, in the order they were added. */
    public List<Gateway> gatewaysOf(String phone) {
        List<Gateway> list = new ArrayList<>();
        for (Gateway g : gateways.values()) {
            if (g.members.containsKey(phone)) {
                list.add(g);
            }
        }
        return list;
    }

    /** Seeds the demo home (rooms, devices with status, zones) of gateway sn: see HomeData.seedDemo. */
    public HomeData seedHomeDevices(String gatewaySn) {
        HomeData h = HomeData.of(gateway(gatewaySn));
        h.seedDemo();
        return h;
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
