/*
 * Presenter for the song list screen that builds list and play requests through
 * XwBgMusicControlHelper, sends them over the SDK control module, and relays results through
 * notifyUi. For a list request, the reply JSON is parsed into Song objects inside the SDK
 * callback, before the hand-off, so the view receives a ready list. Play replies are passed on as
 * raw JSON. Both requests first tell the view they have started, and they map SDK failure and
 * timeout to onErrorMsg and onRequestTimeout.
 */
package com.peldelia.product.xwmusic.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.xwmusic.beans.Song;
import com.peldelia.product.xwmusic.contract.XwSongListContract;
import com.peldelia.product.xwmusic.utils.XwBgMusicControlHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XwSongListPtr extends BasePresenter<XwSongListContract.View> implements XwSongListContract.Ptr {

    public XwSongListPtr(XwSongListContract.View view) {
        super(view);
    }

    @Override
    public void querySongList(int songListDurationMs) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onQuerySongList();
            }
        });
        // The request content comes from the helper singleton; this method only forwards
        // songListDurationMs to it.
        DeviceStatusInfo info = XwBgMusicControlHelper.getInstance().getSongList(songListDurationMs);
        BwSDK.getControlModule().controlDeviceCallbackWithReport(info, new IDeviceControlListener() {
            @Override
            public void onControlResp(int maxDelay, String jsonData) {
                // parseToSongList can return null, and that null is passed to onSongList
                // unchanged, so the view has to handle null as well as an empty list.
                final List<Song> list = parseToSongList(jsonData);
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onSongList(list);
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    /**
     * Walks device, then device_status, then songlist, then songs, and returns null if any level
     * is missing or not of the expected type. It also returns null, after printing the stack
     * trace, when the text is not valid JSON or a songs entry is not an object. An empty songs
     * array gives an empty list, not null.
     */
    @Override
    public List<Song> parseToSongList(String jsonData) {
        try {
            JSONObject jsonObject1 = new JSONObject(jsonData);
            JSONObject deviceObj = jsonObject1.optJSONObject("device");
            if (deviceObj == null) {
                return null;
            }
            JSONObject deviceStatusObj = deviceObj.optJSONObject("device_status");
            if (deviceStatusObj == null) {
                return null;
            }
            JSONObject songListObj = deviceStatusObj.optJSONObject("songlist");
            if (songListObj == null) {
                return null;
            }
            JSONArray songsArray = songListObj.optJSONArray("songs");
            if (songsArray == null) {
                return null;
            }
            List<Song> list = new ArrayList<>();
            int length = songsArray.length();
            for (int i = 0; i < length; i++) {
                // getJSONObject throws for a non-object entry, which ends the whole parse with
                // null instead of skipping just that entry.
                JSONObject object = songsArray.getJSONObject(i);
                // Missing fields take the opt defaults: 0 for numbers and optString's empty
                // default for text. For example, an entry with id 3 and title A becomes a Song
                // with id 3, title A, empty album and artist, and duration 0.
                int id = object.optInt("id");
                String title = object.optString("title");
                String album = object.optString("album");
                String artist = object.optString("artist");
                int duration = object.optInt("duration");
                Song song = new Song();
                song.setSongId(id);
                song.setSongTitle(title);
                song.setSongAlbum(album);
                song.setSongArtist(artist);
                song.setSongDuration(duration);
                list.add(song);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends a play request that the helper builds from both durations. The response JSON is not
     * parsed here and goes straight to onPlayCallBack.
     */
    @Override
    public void playSong(int songListDurationMs, int songDurationMs) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onPlayReq();
            }
        });
        DeviceStatusInfo info = XwBgMusicControlHelper.getInstance().playSong(songListDurationMs, songDurationMs);
        BwSDK.getControlModule().controlDeviceCallbackWithReport(info, new IDeviceControlListener() {
            @Override
            public void onControlResp(int maxDelay, final String jsonData) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onPlayCallBack(jsonData);
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }
}
