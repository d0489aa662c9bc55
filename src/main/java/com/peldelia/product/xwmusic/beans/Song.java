package com.peldelia.product.xwmusic.beans;

/**
 * One song of a Xiangwang background-music player: an entry of `songlist.songs[]`
 * (id, title, album, artist, duration) or the `songInfo` of a state report.
 * Two songs are the same song when their ids match (the song list merges by it).
 */
public class Song {

    private int songId;
    private String songTitle;
    private String songArtist;
    private String songAlbum;
    private int songDuration;

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getSongArtist() {
        return songArtist;
    }

    public void setSongArtist(String songArtist) {
        this.songArtist = songArtist;
    }

    public String getSongAlbum() {
        return songAlbum;
    }

    public void setSongAlbum(String songAlbum) {
        this.songAlbum = songAlbum;
    }

    public int getSongDuration() {
        return songDuration;
    }

    public void setSongDuration(int songDuration) {
        this.songDuration = songDuration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Song)) {
            return false;
        }
        return songId == ((Song) o).songId;
    }

    @Override
    public int hashCode() {
        return songId;
    }

    @Override
    public String toString() {
        return "Song{" + "songId=" + songId + ", songTitle='" + songTitle + '\'' + ", songArtist='" + songArtist
                + '\'' + ", songAlbum='" + songAlbum + '\'' + ", songDuration=" + songDuration + '}';
    }
}
