// Stand-in for the vendor camera P2P native library (vstc2.nativecaller.NativeCaller), not served by any registry: only the static methods the app calls.
package vstc2.nativecaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A plain, in-process stand-in for the camera P2P library. It simulates the cameras listed in the
 * system property {@code vstc2.cameras} ("uid:user:password:name" entries separated by commas;
 * by default one camera "VSTC000001AAAAA", user "admin", password "888888", name "IPCAM").
 * <p>
 * Like the real library it answers through the callback context given to
 * {@link #PPPPSetCallbackContext2}: it calls that object's public methods by name (SearchResult,
 * PPPPMsgNotify, VideoData, CameraParams, WifiParams, WifiScanResult, AlarmParams,
 * SetSystemParamsResult, CameraControlResult, UpdateFirmware, SDCardStatus,
 * RecordFileSearchResult, PlaybackVideoData) from its own threads. Without a context nothing is
 * reported. Parameter queries are answered only while the camera is connected.
 */
public class NativeCaller {

    private static final int FRAME_WIDTH = 320;
    private static final int FRAME_HEIGHT = 180;
    private static final int LIVE_FPS = 10;
    private static final int PLAYBACK_FPS = 10;

    private static final int STATUS_CONNECTING = 0;
    private static final int STATUS_ONLINE = 2;
    private static final int STATUS_DISCONNECTED = 4;
    private static final int STATUS_NOT_ONLINE = 6;
    private static final int STATUS_WRONG_PASSWORD = 8;

    private static final int PARAM_USER = 10;
    private static final int PARAM_WIFI = 11;
    private static final int PARAM_ALARM = 18;

    private static volatile Object callbackContext;
    private static volatile String appDataPath;
    private static final Map<String, Cam> cameras = new ConcurrentHashMap<>();
    private static final ExecutorService callbackThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "vstc2-callback");
        t.setDaemon(true);
        return t;
    });

    /** One simulated camera. */
    private static class Cam {
        final String uid;
        final String name;
        volatile String user;
        volatile String password;
        volatile boolean connected;
        int resolution = 1;
        int brightness = 128;
        int contrast = 128;
        int mode = 0;
        int flip = 0;
        int osd = 1;
        int armEn = 0;
        String ssid = "HomeWiFi";
        int authtype = 3;
        int channel = 6;
        String wifiPassword = "";
        String version = "48.53.64.10";
        int sdStatus = 2;
        final List<String[]> sdFiles = new ArrayList<>();
        volatile Thread liveThread;
        volatile Thread playbackThread;
        volatile long playbackFrame;
        volatile long playbackTotal;
        volatile OutputStream recording;
        volatile boolean talking;
        volatile boolean listening;
        volatile boolean playbackPaused;
        volatile int lastPtz = -1;

        Cam(String uid, String user, String password, String name) {
            this.uid = uid;
            this.user = user;
            this.password = password;
            this.name = name;
            addDemoRecordings();
        }

        void addDemoRecordings() {
            // name, size in bytes, length in seconds
            sdFiles.add(new String[]{"20240105083000_010.h264", "1048576", "10"});
            sdFiles.add(new String[]{"20240105120000_010.h264", "2097152", "20"});
            sdFiles.add(new String[]{"20240106091500_010.h264", "1572864", "15"});
        }
    }

    static {
        String spec = System.getProperty("vstc2.cameras", "VSTC000001AAAAA:admin:888888:IPCAM");
        for (String entry : spec.split(",")) {
            String[] p = entry.trim().split(":");
            if (p.length >= 1 && p[0].length() > 0) {
                String user = p.length > 1 ? p[1] : "admin";
                String pwd = p.length > 2 ? p[2] : "";
                String name = p.length > 3 ? p[3] : "IPCAM";
                cameras.put(p[0], new Cam(p[0], user, pwd, name));
            }
        }
    }

    // ------------------------------------------------------------------ set-up

    public static int PPPPSetCallbackContext2(Object context, int flag) {
        callbackContext = context;
        return 0;
    }

    /**
     * The server string is ignored here, and no P2P network is set up. Only the local FirmwareHost
     * is started, and this stub's UpgradeFirmware later asks it for the offered version.
     */
    public static int PPPPInitialOther(String server) {
        FirmwareHost.start();
        return 0;
    }

    public static void SetAPPDataPath(String path) {
        appDataPath = path;
    }

    public static void Init() {
    }

    // ------------------------------------------------------------------ search and sessions

    public static void StartSearch() {
        for (final Cam cam : cameras.values()) {
            report("SearchResult", 0, mac(cam), cam.name, cam.uid, "127.0.0.1", 81);
        }
    }

    public static void StopSearch() {
    }

    /**
     * p2pType, server, connectString and flag are ignored in this stub. The login is checked only
     * against the in-memory camera list, and no P2P session with a device is opened.
     */
    public static int StartPPPPExt(String uid, String user, String pwd, int p2pType, String server, String connectString, int flag) {
        return connect(uid, user, pwd);
    }

    public static int StartPPPP(String uid, String user, String pwd, int p2pType, String server, int flag) {
        return connect(uid, user, pwd);
    }

    /**
     * p2pType, server, connectString, flag and tick are ignored, and no P2P session is opened. If
     * the uid is known, only the password is checked, because the stored user replaces the given
     * one.
     */
    public static int StartVUID(String user, String pwd, int p2pType, String server, String connectString, int flag, String uid, long tick) {
        Cam cam = cameras.get(uid);
        // The VUID login carries no user name: the camera's own user is taken.
        return connect(uid, cam != null ? cam.user : user, pwd);
    }

    private static int connect(String uid, String user, String pwd) {
        if (uid == null) {
            return -1;
        }
        report("PPPPMsgNotify", uid, 0, STATUS_CONNECTING);
        Cam cam = cameras.get(uid);
        int status;
        if (cam == null) {
            status = STATUS_NOT_ONLINE;
        } else if (!eq(cam.user, user) || !eq(cam.password, pwd)) {
            status = STATUS_WRONG_PASSWORD;
        } else {
            cam.connected = true;
            status = STATUS_ONLINE;
        }
        report("PPPPMsgNotify", uid, 0, status);
        return 0;
    }

    public static int StopPPPP(String uid) {
        Cam cam = cameras.get(uid);
        if (cam != null) {
            cam.connected = false;
            stopLive(cam);
            stopPlayback(cam);
            stopRecording(cam);
            cam.talking = false;
            cam.listening = false;
        }
        return 0;
    }

    public static int PPPPRebootDevice(String uid) {
        Cam cam = online(uid);
        if (cam == null) {
            return -1;
        }
        StopPPPP(uid);
        report("PPPPMsgNotify", uid, 0, STATUS_DISCONNECTED);
        return 0;
    }

    // ------------------------------------------------------------------ parameters

    /**
     * type 2: picture parameters; 4: Wi-Fi and alarm parameters; 13: firmware version and SD card
     * status; 20: nearby Wi-Fi networks.
     */
    public static int PPPPGetSystemParams(String uid, int type) {
        Cam cam = online(uid);
        if (cam == null) {
            return -1;
        }
        synchronized (cam) {
            switch (type) {
                case 2:
                    report("CameraParams", uid, cam.resolution, cam.brightness, cam.contrast, cam.mode, cam.flip, cam.osd, LIVE_FPS);
                    break;
                case 4:
                    report("WifiParams", uid, 1, cam.ssid, cam.channel, 80, cam.authtype, 0, 0, 0,
                            cam.authtype == 1 ? cam.wifiPassword : "", "", "", "", 1, 80, 0, 0,
                            cam.authtype > 1 ? cam.wifiPassword : "");
                    Object[] alarm = new Object[35];
                    alarm[0] = uid;
                    for (int i = 1; i < alarm.length; i++) {
                        alarm[i] = 0;
                    }
                    alarm[2] = cam.armEn;
                    report("AlarmParams", alarm);
                    break;
                case 13:
                    report("UpdateFirmware", uid, cam.version, "", "");
                    report("SDCardStatus", uid, cam.sdStatus);
                    break;
                case 20:
                    report("WifiScanResult", uid, cam.ssid, "0A:1B:2C:3D:4E:5F", cam.authtype, -45, -45, 0, cam.channel, 0);
                    report("WifiScanResult", uid, "Neighbour-2.4G", "0A:1B:2C:3D:4E:60", 3, -70, -70, 0, 11, 1);
                    break;
                default:
                    return -1;
            }
        }
        return 0;
    }

    /**
     * type 1 brightness, 2 contrast, 5 flip, 10 time display, 14 night vision, 16 resolution.
     */
    public static int PPPPCameraControl(String uid, int type, int value) {
        Cam cam = online(uid);
        if (cam == null) {
            return -1;
        }
        int result = 1;
        synchronized (cam) {
            switch (type) {
                case 1:
                    cam.brightness = value;
                    break;
                case 2:
                    cam.contrast = value;
                    break;
                case 5:
                    cam.flip = value;
                    break;
                case 10:
                    cam.osd = value;
                    break;
                case 14:
                    cam.mode = value;
                    break;
                case 16:
                    cam.resolution = value;
                    break;
                default:
                    result = 0;
                    break;
            }
        }
        report("CameraControlResult", uid, result);
        return 0;
    }

    /**
     * The third user and password are the administrator's; the new ones apply to the next login.
     */
    public static int PPPPUserSetting(String uid, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
        Cam cam = online(uid);
        if (cam == null) {
            return -1;
        }
        int result = 0;
        if (user3 != null && user3.length() > 0 && pwd3 != null) {
            cam.user = user3;
            cam.password = pwd3;
            result = 1;
        }
        report("SetSystemParamsResult", uid, PARAM_USER, result);
        return 0;
    }

    public static int PPPPWifiSetting(String uid, int enable, String ssid, int channel, int mode, int authtype, int encryp,
                                      int keyformat, int defkey, String key1, String key2, String key3, String key4,
                                      int key1Bits, int key2Bits, int key3Bits, int key4Bits, String wpaPsk) {
        Cam cam = online(uid);
        if (cam == null) {
            return -1;
        }
        int result = 0;
        if (ssid != null && ssid.length() > 0) {
            synchronized (cam) {
                cam.ssid = ssid;
                cam.channel = channel;
                cam.authtype = authtype;
                cam.wifiPassword = authtype == 0 ? "" : authtype == 1 ? nz(key1) : nz(wpaPsk);
            }
            result = 1;
        }
        report("SetSystemParamsResult", uid, PARAM_WIFI, result);
        return 0;
    }

    /**
     * values follow the uid in the app's order; values[1] is the motion detection switch.
     */
    public static int PPPPAlarmSetting(String uid, int... values) {
        Cam cam = online(uid);
        if (cam == null) {
            return -1;
        }
        int result = 0;
        if (values != null && values.length > 1) {
            synchronized (cam) {
                cam.armEn = values[1];
            }
            result = 1;
        }
        report("SetSystemParamsResult", uid, PARAM_ALARM, result);
        return 0;
    }

    /** The camera downloads the firmware the vendor's server offers (FirmwareHost), takes it and restarts. */
    public static int UpgradeFirmware(String uid, String server, String file, int type) {
        Cam cam = online(uid);
        String version = FirmwareHost.offered(server, file);
        if (cam == null || version == null) {
            return -1;
        }
        synchronized (cam) {
            cam.version = version;
        }
        StopPPPP(uid);
        report("PPPPMsgNotify", uid, 0, STATUS_DISCONNECTED);
        return 0;
    }

    /** What a test observes of the simulated camera: its firmware version (null: no such camera). */
    public static String firmwareVersion(String uid) {
        Cam cam = cameras.get(uid);
        return cam == null ? null : cam.version;
    }

    public static int PPPPPTZControl(String uid, int command) {
        Cam cam = online(uid);
        if (cam == null) {
            return -1;
        }
        cam.lastPtz = command;
        return 0;
    }

    /** What a test observes of the simulated camera: the last PTZ command it took (-1: none). */
    public static int lastPtzCommand(String uid) {
        Cam cam = cameras.get(uid);
        return cam == null ? -1 : cam.lastPtz;
    }

    /** The number of recordings on the simulated camera's SD card (-1: no such camera). */
    public static int sdFileCount(String uid) {
        Cam cam = cameras.get(uid);
        if (cam == null) {
            return -1;
        }
        synchronized (cam) {
            return cam.sdFiles.size();
        }
    }

    /** Test cleanup: the camera's SD card gets back its first recordings (a format erased them), its first firmware, and no PTZ command is remembered. */
    public static void resetCamera(String uid) {
        Cam cam = cameras.get(uid);
        if (cam != null) {
            synchronized (cam) {
                cam.sdFiles.clear();
                cam.addDemoRecordings();
                cam.lastPtz = -1;
                cam.version = "48.53.64.10";
            }
        }
    }

    // ------------------------------------------------------------------ live video, audio, recording

    public static int StartPPPPLivestream(String uid, int resolution, int streamType) {
        final Cam cam = online(uid);
        if (cam == null) {
            return -1;
        }
        synchronized (cam) {
            if (cam.liveThread != null) {
                return 0;
            }
            Thread thread = new Thread(() -> liveLoop(cam), "vstc2-live-" + uid);
            thread.setDaemon(true);
            cam.liveThread = thread;
            thread.start();
        }
        return 0;
    }

    public static int StopPPPPLivestream(String uid) {
        Cam cam = cameras.get(uid);
        if (cam != null) {
            stopLive(cam);
        }
        return 0;
    }

    public static int PPPPStartAudio(String uid) {
        Cam cam = online(uid);
        if (cam == null) {
            return -1;
        }
        cam.listening = true;
        return 0;
    }

    public static int PPPPStopAudio(String uid) {
        Cam cam = cameras.get(uid);
        if (cam != null) {
            cam.listening = false;
        }
        return 0;
    }

    public static int PPPPStartTalk(String uid) {
        Cam cam = online(uid);
        if (cam == null) {
            return -1;
        }
        cam.talking = true;
        return 0;
    }

    public static int PPPPStopTalk(String uid) {
        Cam cam = cameras.get(uid);
        if (cam != null) {
            cam.talking = false;
        }
        return 0;
    }

    public static int PPPPTalkAudioData(String uid, byte[] data, int len) {
        Cam cam = cameras.get(uid);
        return cam != null && cam.connected && cam.talking ? 0 : -1;
    }

    /**
     * start 1 writes the live frames (raw YUV420) to path until start 0; the file is created with
     * its parent directories.
     */
    public static int RecordLocal(String uid, String path, int start) {
        Cam cam = cameras.get(uid);
        if (cam == null) {
            return -1;
        }
        if (start == 0) {
            stopRecording(cam);
            return 0;
        }
        if (!cam.connected || path == null || path.length() == 0) {
            return -1;
        }
        stopRecording(cam);
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            cam.recording = new FileOutputStream(file);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Converts a YUV420 planar frame to RGB565, two bytes per pixel, low byte first (the layout
     * Bitmap.copyPixelsFromBuffer expects for RGB_565).
     */
    public static int YUV4202RGB565(byte[] yuv, byte[] rgb565, int width, int height) {
        if (yuv == null || rgb565 == null || width <= 0 || height <= 0) {
            return -1;
        }
        int frame = width * height;
        if (yuv.length < frame * 3 / 2 || rgb565.length < frame * 2) {
            return -1;
        }
        int uBase = frame;
        int vBase = frame + frame / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int yy = (yuv[y * width + x] & 0xff);
                int chroma = (y / 2) * (width / 2) + (x / 2);
                int u = (yuv[uBase + chroma] & 0xff) - 128;
                int v = (yuv[vBase + chroma] & 0xff) - 128;
                int r = clamp(yy + (int) (1.402f * v));
                int g = clamp(yy - (int) (0.344f * u + 0.714f * v));
                int b = clamp(yy + (int) (1.772f * u));
                int pixel = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
                int out = (y * width + x) * 2;
                rgb565[out] = (byte) (pixel & 0xff);
                rgb565[out + 1] = (byte) ((pixel >> 8) & 0xff);
            }
        }
        return 0;
    }

    // ------------------------------------------------------------------ SD card

    /**
     * Reports the recordings of page pageIndex (from 0), newest first, one callback each.
     */
    public static int PPPPGetSDCardRecordFileList(String uid, int pageIndex, int pageSize) {
        Cam cam = online(uid);
        if (cam == null) {
            return -1;
        }
        List<String[]> files;
        synchronized (cam) {
            files = new ArrayList<>(cam.sdFiles);
        }
        files.sort((a, b) -> b[0].compareTo(a[0]));
        int size = pageSize > 0 ? pageSize : 50;
        int pageCount = (files.size() + size - 1) / size;
        int from = Math.max(0, pageIndex) * size;
        int to = Math.min(files.size(), from + size);
        for (int i = from; i < to; i++) {
            String[] f = files.get(i);
            report("RecordFileSearchResult", uid, f[0], Long.parseLong(f[1]), files.size(), pageCount, pageIndex, size,
                    i == to - 1 ? 1 : 0);
        }
        return 0;
    }

    public static int FormatSD(String uid) {
        Cam cam = online(uid);
        if (cam == null) {
            return -1;
        }
        synchronized (cam) {
            cam.sdFiles.clear();
        }
        return 0;
    }

    /**
     * Plays a recording from the simulated SD card: decoded frames (YUV420, flagged h264Data 1) at
     * 10 per second for the recording's length, then a frame with frameType 100 (end of file).
     */
    public static int StartPlayBack(String uid, String path, int position, long duration, String cacheDir, int sdkInt, int memoryMb) {
        final Cam cam = online(uid);
        if (cam == null) {
            return -1;
        }
        int seconds = -1;
        synchronized (cam) {
            for (String[] f : cam.sdFiles) {
                if (f[0].equals(path)) {
                    seconds = Integer.parseInt(f[2]);
                }
            }
        }
        if (seconds < 0) {
            return -1;
        }
        stopPlayback(cam);
        cam.playbackPaused = false;
        final long total = (long) seconds * PLAYBACK_FPS;
        cam.playbackTotal = total;
        cam.playbackFrame = Math.max(0, Math.min(total, (long) position * PLAYBACK_FPS));
        Thread thread = new Thread(() -> playbackLoop(cam, total), "vstc2-playback-" + uid);
        thread.setDaemon(true);
        cam.playbackThread = thread;
        thread.start();
        return 0;
    }

    public static int StopPlayBack(String uid) {
        Cam cam = cameras.get(uid);
        if (cam != null) {
            stopPlayback(cam);
        }
        return 0;
    }

    /**
     * The frame index at fraction pos (0..1) of the recording being played, or -1 when none is.
     */
    public static long PlayBackMovePos(String uid, float pos) {
        Cam cam = cameras.get(uid);
        if (cam == null || cam.playbackThread == null) {
            return -1;
        }
        return Math.max(1, (long) (pos * cam.playbackTotal));
    }

    public static int SetPlayBackPos(String uid, long position) {
        Cam cam = cameras.get(uid);
        if (cam == null || cam.playbackThread == null) {
            return -1;
        }
        cam.playbackFrame = Math.max(0, Math.min(position, cam.playbackTotal));
        return 0;
    }

    /**
     * Holds (pause 1) or resumes (pause 0) the recording being played.
     */
    public static int PausePlayBack(String uid, int pause) {
        Cam cam = cameras.get(uid);
        if (cam == null || cam.playbackThread == null) {
            return -1;
        }
        cam.playbackPaused = pause != 0;
        return 0;
    }

    /**
     * A CGI request to the camera (older SDK path). "get_status.cgi" is answered through the
     * callback context's CallBackGetStatus(did, text, 24577) with "var name=value;" lines
     * (record_sd_status: SD card status, sdtotal / sdfree in MB).
     */
    public static int TransferMessage(String uid, String msg, int flag) {
        Cam cam = online(uid);
        if (cam == null || msg == null) {
            return -1;
        }
        if (msg.startsWith("get_status.cgi")) {
            String text = "var record_sd_status=" + cam.sdStatus + ";\r\n"
                    + "var sdtotal=7580;\r\nvar sdfree=6120;\r\n"
                    + "var sys_ver=\"" + cam.version + "\";\r\n";
            report("CallBackGetStatus", uid, text, 24577);
            return 0;
        }
        return -1;
    }

    // ------------------------------------------------------------------ internals

    private static void liveLoop(Cam cam) {
        long frameNo = 0;
        while (cam.liveThread == Thread.currentThread() && cam.connected) {
            byte[] frame = testFrame(frameNo++);
            report("VideoData", cam.uid, frame, 0, frame.length, FRAME_WIDTH, FRAME_HEIGHT);
            OutputStream out = cam.recording;
            if (out != null) {
                try {
                    out.write(frame);
                } catch (IOException e) {
                    stopRecording(cam);
                }
            }
            if (!sleep(1000 / LIVE_FPS)) {
                break;
            }
        }
        synchronized (cam) {
            if (cam.liveThread == Thread.currentThread()) {
                cam.liveThread = null;
            }
        }
    }

    private static void playbackLoop(Cam cam, long total) {
        while (cam.playbackThread == Thread.currentThread() && cam.connected) {
            long index = cam.playbackFrame;
            if (cam.playbackPaused) {
                if (!sleep(1000 / PLAYBACK_FPS)) {
                    break;
                }
                continue;
            }
            if (index >= total) {
                report("PlaybackVideoData", new byte[0], 0, 0, FRAME_WIDTH, FRAME_HEIGHT, (int) (index / PLAYBACK_FPS), 100, 0, 1f, 1f);
                break;
            }
            byte[] frame = testFrame(index);
            report("PlaybackVideoData", frame, 1, frame.length, FRAME_WIDTH, FRAME_HEIGHT, (int) (index / PLAYBACK_FPS), 0,
                    frame.length, (float) index / total, 1f);
            cam.playbackFrame = index + 1;
            if (!sleep(1000 / PLAYBACK_FPS)) {
                break;
            }
        }
        if (cam.playbackThread == Thread.currentThread()) {
            cam.playbackThread = null;
        }
    }

    private static void stopLive(Cam cam) {
        Thread thread = cam.liveThread;
        cam.liveThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private static void stopPlayback(Cam cam) {
        Thread thread = cam.playbackThread;
        cam.playbackThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private static void stopRecording(Cam cam) {
        OutputStream out = cam.recording;
        cam.recording = null;
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A moving diagonal gradient in grey: YUV420 planar, FRAME_WIDTH x FRAME_HEIGHT.
     */
    private static byte[] testFrame(long frameNo) {
        int size = FRAME_WIDTH * FRAME_HEIGHT;
        byte[] frame = new byte[size * 3 / 2];
        int shift = (int) (frameNo * 4);
        for (int y = 0; y < FRAME_HEIGHT; y++) {
            for (int x = 0; x < FRAME_WIDTH; x++) {
                frame[y * FRAME_WIDTH + x] = (byte) ((x + y + shift) & 0xff);
            }
        }
        for (int i = size; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
        return frame;
    }

    private static Cam online(String uid) {
        Cam cam = uid == null ? null : cameras.get(uid);
        return cam != null && cam.connected ? cam : null;
    }

    /**
     * Calls the public method of the callback context with this name and number of arguments on
     * the callback thread, in call order. Does nothing without a context or such a method.
     */
    private static void report(final String method, final Object... args) {
        final Object context = callbackContext;
        if (context == null) {
            return;
        }
        callbackThread.execute(() -> {
            for (Method m : context.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                    try {
                        m.invoke(context, args);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        });
    }

    private static String mac(Cam cam) {
        int h = cam.uid.hashCode();
        return String.format("00:1A:%02X:%02X:%02X:%02X", (h >> 24) & 0xff, (h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff);
    }

    private static boolean sleep(long ms) {
        try {
            Thread.sleep(ms);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    private static boolean eq(String a, String b) {
        return (a == null ? "" : a).equals(b == null ? "" : b);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(255, value);
    }
}
