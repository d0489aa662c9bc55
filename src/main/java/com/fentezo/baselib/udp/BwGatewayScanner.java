/*
 * Discovers gateways on the local network by repeatedly broadcasting a discovery request over UDP
 * and collecting the replies until a timer ends the scan. scanGateway clears the shared result
 * list, installs a reply listener on the UDPHelper singleton, starts the periodic broadcast and
 * schedules stopScan after the timeout. Each reply is split into frames, and each frame is parsed
 * into a Gateway that is stored and reported to the callback. stopScan releases the UDP helper,
 * hands the collected list to GatewayScanCache, cancels the timer and reports completion. All
 * state is static, so only one scan is tracked at a time.
 */
package com.fentezo.baselib.udp;

import android.text.TextUtils;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.cache.GatewayScanCache;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.fentezo.baselib.message.core.ProtocolWrapper;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网关扫描器
 *
 */
public class BwGatewayScanner {

    /**
     * Limited broadcast address, so the request reaches every host on the local segment without
     * knowing any gateway address in advance.
     */
    private static final String ADDRESS = "255.255.255.255";
    // 扫描网关时，发送广播数据UDP端口
    private static final int SEND_PORT = 7103;
    // 扫描网关时，接收回复的UDP端口
    private static final int REC_PORT = 7102;

    /**
     * Filled from the UDP receive thread during a scan, reset at each scanGateway start and handed
     * to GatewayScanCache in stopScan.
     */
    private static List<Gateway> scannedGateway = new ArrayList<>();

    /**
     * Kept so stopScan can call onStopScan; it is nulled afterwards, so a second stopScan call
     * does not report completion twice.
     */
    private static ScanCallBack scanCallBack;

    /**
     * Created lazily and nulled after cancel in stopScan, because a cancelled java.util.Timer
     * cannot schedule new tasks.
     */
    public static Timer timer;

    /**
     * 开始扫描附近的网关，使用默认的扫描超时时间
     *
     * @param callBack 扫描回调
     */
    public static void scanGateway(ScanCallBack callBack) {
        // Defaults: stop after 6000 ms and rebroadcast every 2000 ms, so roughly three broadcasts
        // go out (at 0, 2000 and 4000 ms) before the scan ends.
        scanGateway(6000, 2000, callBack);
    }

    /**
     * 开始扫描附近的网关，并且自定义扫描超时时间
     *
     * @param callBack 扫描回调
     * @param timeOut  超时时间
     */
    public static synchronized void scanGateway(int timeOut, int duration, final ScanCallBack callBack) {
        scannedGateway.clear();
        scanCallBack = callBack;
        byte[] boardCastData = getBoardCastData();
        UDPHelper.getInstance().setUdpListener(new UDPHelper.UDPListener() {
            @Override
            public void onReceive(String data) {
                LogUtils.d("------- onScannedGateway ------- 扫描结果：" + data);
                String originData = data;
                // String.split takes a regular expression and "$" is special there, so the
                // separator is first swapped for a plain token with the literal replace and then
                // split on that token.
                originData = originData.replace("@#$%", "====");
                String[] datas = originData.split("====");
                for (String str : datas) {
                    // Frames of 4 characters or fewer are skipped; the first 4 characters of each
                    // frame are dropped before JSON parsing, e.g. "abcd{...}" becomes "{...}".
                    if (!TextUtils.isEmpty(str) && str.length() >= 5) {
                        str = str.substring(4);
                        final Gateway g = parseToGateway(str);
                        // A frame that fails to parse ends processing of the rest of this reply,
                        // not just the frame.
                        if (g == null) return;
                        scannedGateway.add(g);
                        if (callBack != null) {
                            callBack.onScanGateway(g);
                        }
                    }
                }

            }
        });

        // Opens the reply socket before the first broadcast and resends the payload every duration
        // ms until the helper is released.
        UDPHelper.getInstance().sendData(ADDRESS, SEND_PORT, REC_PORT, boardCastData, duration);

        if (timer == null) {
            timer = new Timer();
        }

        // Runs stopScan on the timer's own thread timeOut ms after the scan starts.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                stopScan();
            }
        }, timeOut);
    }

    /**
     * Reads the "gateway" member of the frame's outer JSON object as a string and deserializes it
     * with Gson; malformed outer JSON is printed and yields null.
     */
    private static Gateway parseToGateway(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            String resultMsg = jsonObject.optString("gateway");

            if (resultMsg == null)
                return null;

            return GlobalGson.GSON.fromJson(resultMsg, Gateway.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static synchronized void stopScan() {
        // Released first so the listener is detached and the sockets closed before the list is
        // cached, stopping further replies from being added.
        UDPHelper.getInstance().release();


        GatewayScanCache.getInstance().cacheScannedGateway(scannedGateway);

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (scanCallBack != null) {
            scanCallBack.onStopScan();
        }

        scanCallBack = null;
    }

    public static boolean isScanning() {
        // True once a broadcast has actually been sent; release resets the singleton, so after
        // stopScan a fresh helper reports false.
        return UDPHelper.getInstance().isSend();
    }

    private static byte[] getBoardCastData() {
        // Discovery request: empty from, to and token, class gateway_mgmt, name gateway_discovery,
        // type get; Gson serializes it, ProtocolWrapper wraps it and the result is encoded as
        // UTF-8.
        BaseMsg info = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<BaseMsg>() {
            @Override
            protected BaseMsg createDetailMsg() {
                BaseMsg detail = new BaseMsg();
                detail.setFrom("");
                detail.setTo("");
                detail.setToken("");
                detail.setMsgClass("gateway_mgmt");
                detail.setMsgName("gateway_discovery");
                detail.setMsgType("get");
                return detail;
            }
        });

        final String json = GlobalGson.GSON.toJson(info);
        return ProtocolWrapper.wrapMsg(json).getBytes(Charset.forName("UTF-8"));
    }

    /**
     * onScanGateway is called on the UDP receive thread for each parsed gateway; onStopScan is
     * called from stopScan, usually on the timer thread.
     */
    public interface ScanCallBack {
        // 扫描到网关
        void onScanGateway(Gateway gateway);

        // 扫描完成
        void onStopScan();
    }

}
