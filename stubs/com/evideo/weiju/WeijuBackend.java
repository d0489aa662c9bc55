// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju;

import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.Info;
import com.evideo.weiju.info.apartment.ApartmentInfo;
import com.evideo.weiju.info.apartment.ApartmentInfoList;
import com.evideo.weiju.info.unlock.CreateUnlockFaceWaveInfo;
import com.evideo.weiju.info.unlock.CreateUnlockWaveInfo;
import com.evideo.weiju.info.unlock.UnlockFaceWaveInfo;
import com.evideo.weiju.info.unlock.UnlockInfo;
import com.evideo.weiju.info.unlock.UnlockInfoList;
import com.evideo.weiju.info.unlock.UnlockWaveInfo;
import com.evideo.weiju.info.unlock.UnlockWaveInfoList;
import com.evideo.weiju.info.voip.CallInfo;
import com.evideo.weiju.info.voip.CallInfoList;
import com.evideo.weiju.info.voip.MonitorInfo;
import com.evideo.weiju.info.voip.MonitorInfoList;
import com.evideo.weiju.info.voip.VoipInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The intercom service of the stand-in, in process: one community ("Demo Garden", id 10, city
 * "Xiamen") with two apartments, binding code "123456" for room "1-101" (id "A1001") and
 * "654321" for "2-202" (id "A2202"), door password "1234" for both, three door stations (the
 * back gate offline) and a few door openings and visitor calls of the last days. Error codes are
 * the service's: 10001 parameter, 10022 password, 10026 device offline, 10107 apartment not bound
 * to the account, 10108 apartment not found, 10109 device not found, 10117 record not found,
 * 10119 no owner sound-wave key, 10207 apartment already bound.
 */
public final class WeijuBackend {

    /** A failed request: the error the callback gets. */
    public static final class Failure extends Exception {
        public final CommandError error;

        Failure(int status, String message) {
            super(message);
            this.error = new CommandError(status, message);
        }
    }

    private static final int COMMUNITY_ID = 10;
    private static final String COMMUNITY = "Demo Garden";
    private static final String CITY = "Xiamen";
    private static final String DOOR_PASSWORD = "1234";
    private static final int PAGE_SIZE = 20;

    private static final WeijuBackend INSTANCE = new WeijuBackend();

    /** All apartments of the community, by id. */
    private final Map<String, ApartmentInfo> apartments = new LinkedHashMap<>();
    private final Map<String, String> bindCodes = new LinkedHashMap<>();
    private final List<String> bound = new ArrayList<>();
    private final List<MonitorInfo> monitors = new ArrayList<>();
    private final Map<String, List<UnlockInfo>> unlocks = new LinkedHashMap<>();
    private final Map<String, List<CallInfo>> calls = new LinkedHashMap<>();
    private final Map<String, List<UnlockWaveInfo>> waves = new LinkedHashMap<>();
    private final Map<String, String> faceWaves = new LinkedHashMap<>();
    private final Map<String, Long> waveCreated = new LinkedHashMap<>();
    private int nextRecordId = 1;

    private WeijuBackend() {
        addApartment("A1001", "1-101", "123456");
        addApartment("A2202", "2-202", "654321");
        monitors.add(new MonitorInfo(1, "Main gate", "", 1, "80001", "D0001", COMMUNITY_ID));
        monitors.add(new MonitorInfo(2, "Unit 1 door", "", 1, "80002", "D0002", COMMUNITY_ID));
        monitors.add(new MonitorInfo(3, "Back gate", "", 0, "80003", "D0003", COMMUNITY_ID));
        long now = System.currentTimeMillis() / 1000;
        for (String id : apartments.keySet()) {
            String room = apartments.get(id).getName();
            unlocks.get(id).add(new UnlockInfo(nextRecordId++, now - 2 * 86400 + 3600, 1, room, ""));
            unlocks.get(id).add(new UnlockInfo(nextRecordId++, now - 86400 + 7200, 2, room, ""));
            calls.get(id).add(new CallInfo(nextRecordId++, now - 86400, now - 86400 + 35, "Main gate", "accept", ""));
            calls.get(id).add(new CallInfo(nextRecordId++, now - 3 * 3600, now - 3 * 3600 + 30, "Unit 1 door", "miss", ""));
        }
    }

    private void addApartment(String id, String room, String code) {
        ApartmentInfo info = new ApartmentInfo(id, room, COMMUNITY, CITY, COMMUNITY + " " + room, COMMUNITY_ID);
        apartments.put(id, info);
        bindCodes.put(code, id);
        unlocks.put(id, new ArrayList<>());
        calls.put(id, new ArrayList<>());
        waves.put(id, new ArrayList<>());
    }

    public static WeijuBackend get() {
        return INSTANCE;
    }

    // ------------------------------------------------------------------ apartments

    public synchronized ApartmentInfo bindByCode(String code) throws Failure {
        String id = code == null ? null : bindCodes.get(code.trim());
        if (id == null) {
            throw new Failure(10108, "apartment not found");
        }
        return bind(id);
    }

    public synchronized ApartmentInfo bindByInfo(String city, String community, String address) throws Failure {
        if (isEmpty(city) || isEmpty(community) || isEmpty(address)) {
            throw new Failure(10001, "parameter error");
        }
        for (ApartmentInfo info : apartments.values()) {
            if (info.getCity().equalsIgnoreCase(city.trim()) && info.getCommunity().equalsIgnoreCase(community.trim())
                    && (info.getName().equalsIgnoreCase(address.trim()) || info.getAddress().equalsIgnoreCase(address.trim()))) {
                return bind(info.getId());
            }
        }
        throw new Failure(10108, "apartment not found");
    }

    private ApartmentInfo bind(String id) throws Failure {
        if (bound.contains(id)) {
            throw new Failure(10207, "apartment already bound");
        }
        bound.add(id);
        return apartments.get(id);
    }

    public synchronized ApartmentInfoList apartments() {
        List<ApartmentInfo> list = new ArrayList<>();
        for (String id : bound) {
            list.add(apartments.get(id));
        }
        return new ApartmentInfoList(list);
    }

    public synchronized void unbind(String apartmentId) throws Failure {
        boundApartment(apartmentId);
        bound.remove(apartmentId);
    }

    private ApartmentInfo boundApartment(String apartmentId) throws Failure {
        if (apartmentId == null || !apartments.containsKey(apartmentId)) {
            throw new Failure(10108, "apartment not found");
        }
        if (!bound.contains(apartmentId)) {
            throw new Failure(10107, "apartment not bound to the account");
        }
        return apartments.get(apartmentId);
    }

    // ------------------------------------------------------------------ door stations and opening

    public synchronized MonitorInfoList monitors(String apartmentId) throws Failure {
        boundApartment(apartmentId);
        return new MonitorInfoList(new ArrayList<>(monitors));
    }

    private MonitorInfo monitor(int communityId, String deviceCode) throws Failure {
        if (communityId != COMMUNITY_ID) {
            throw new Failure(10102, "community not found");
        }
        for (MonitorInfo m : monitors) {
            if (m.getDevice_code().equals(deviceCode)) {
                if (m.getVoip_online() != 1) {
                    throw new Failure(10026, "device offline");
                }
                return m;
            }
        }
        throw new Failure(10109, "device not found");
    }

    public synchronized void cloudUnlock(int communityId, String deviceCode, String apartmentId) throws Failure {
        ApartmentInfo apartment = boundApartment(apartmentId);
        monitor(communityId, deviceCode);
        record(apartment, 3);
    }

    /** Opening during a call from the door station: recorded for every bound apartment. */
    public synchronized void unlockByGroup(int communityId, String deviceCode, String group) throws Failure {
        monitor(communityId, deviceCode);
        for (String id : bound) {
            record(apartments.get(id), 4);
        }
    }

    public synchronized void codeUnlock(String code, String apartmentId) throws Failure {
        ApartmentInfo apartment = boundApartment(apartmentId);
        if (!DOOR_PASSWORD.equals(code)) {
            throw new Failure(10022, "wrong password");
        }
        record(apartment, 2);
    }

    public synchronized void elevatorCall(int communityId, String group, String deviceCode) throws Failure {
        monitor(communityId, deviceCode);
    }

    private void record(ApartmentInfo apartment, int type) {
        unlocks.get(apartment.getId()).add(new UnlockInfo(nextRecordId++, System.currentTimeMillis() / 1000, type,
                apartment.getName(), ""));
    }

    public synchronized UnlockInfoList unlocks(String apartmentId, long startTime, long endTime) throws Failure {
        boundApartment(apartmentId);
        List<UnlockInfo> list = new ArrayList<>();
        for (UnlockInfo info : unlocks.get(apartmentId)) {
            if (info.getTime() >= startTime && info.getTime() <= endTime) {
                list.add(0, info);
            }
        }
        return new UnlockInfoList(list);
    }

    public synchronized CallInfoList calls(String apartmentId, long startTime, long endTime) throws Failure {
        boundApartment(apartmentId);
        List<CallInfo> list = new ArrayList<>();
        for (CallInfo info : calls.get(apartmentId)) {
            if (info.getBegin_time() >= startTime && info.getBegin_time() <= endTime) {
                list.add(0, info);
            }
        }
        return new CallInfoList(list);
    }

    public synchronized VoipInfo voipInfo() {
        return new VoipInfo("app" + COMMUNITY_ID + "01", "voip-pass", "voip.demo.local", 5060);
    }

    // ------------------------------------------------------------------ sound-wave keys

    public synchronized UnlockFaceWaveInfo faceWave(String apartmentId) throws Failure {
        boundApartment(apartmentId);
        String url = faceWaves.get(apartmentId);
        if (url == null) {
            throw new Failure(10119, "no owner sound-wave key");
        }
        return new UnlockFaceWaveInfo(url);
    }

    public synchronized CreateUnlockFaceWaveInfo createFaceWave(String apartmentId) throws Failure {
        boundApartment(apartmentId);
        String url = waveUrl(UUID.randomUUID().toString());
        faceWaves.put(apartmentId, url);
        return new CreateUnlockFaceWaveInfo(url);
    }

    public synchronized CreateUnlockWaveInfo createWave(String apartmentId, int type, long expiredTime, int count) throws Failure {
        boundApartment(apartmentId);
        if (type < 0 || count < 0 || expiredTime <= System.currentTimeMillis() / 1000) {
            throw new Failure(10001, "parameter error");
        }
        String id = UUID.randomUUID().toString();
        UnlockWaveInfo info = new UnlockWaveInfo(id, waveUrl(id), expiredTime, 0, type, count);
        waves.get(apartmentId).add(info);
        waveCreated.put(id, System.currentTimeMillis() / 1000);
        return new CreateUnlockWaveInfo(id, info.getAudio_url(), expiredTime);
    }

    public synchronized Info deleteWave(String apartmentId, String waveId) throws Failure {
        boundApartment(apartmentId);
        List<UnlockWaveInfo> list = waves.get(apartmentId);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(waveId)) {
                waveCreated.remove(list.remove(i).getId());
                return new Info();
            }
        }
        throw new Failure(10117, "record not found");
    }

    /** Keys of a type created between from and to (s since 1970), newest first; page from 0. */
    public synchronized UnlockWaveInfoList waves(String apartmentId, int type, int page, int size, long from, long to) throws Failure {
        boundApartment(apartmentId);
        List<UnlockWaveInfo> all = new ArrayList<>();
        for (UnlockWaveInfo info : waves.get(apartmentId)) {
            Long created = waveCreated.get(info.getId());
            if (info.getType() == type && created != null && created >= from && created <= to) {
                all.add(0, info);
            }
        }
        int pageSize = size > 0 ? size : PAGE_SIZE;
        int start = Math.max(0, page) * pageSize;
        List<UnlockWaveInfo> list = new ArrayList<>();
        for (int i = start; i < Math.min(all.size(), start + pageSize); i++) {
            list.add(all.get(i));
        }
        return new UnlockWaveInfoList(list);
    }

    private static String waveUrl(String id) {
        return "http://127.0.0.1/weiju/wave/" + id + ".wav";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
