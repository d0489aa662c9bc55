/*
 * Pairs the presenter and view for the song list: the view hears when a list or play request
 * starts, then gets either the parsed songs or the raw play reply.
 */
package com.peldelia.product.xwmusic.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.peldelia.product.xwmusic.beans.Song;

import java.util.List;

public interface XwSongListContract {

    interface Ptr extends IPresenter {

        void querySongList(int songListDurationMs);

        List<Song> parseToSongList(String jsonData);

        void playSong(int songListDurationMs, int songDurationMs);

    }

    interface View extends IView {

        void onQuerySongList();
        void onSongList(List<Song> list);

        void onPlayReq();
        void onPlayCallBack(String jsonData);
    }

}
