/*
 * Carries one song's metadata (ids, names, artwork, lyric and listen links at three qualities,
 * authorship, album names, length, language, source) together with a local-file flag and path and
 * two in-memory UI flags. Instances move between Android components as a Parcelable. writeToParcel
 * writes the parceled fields in one fixed order, and both the Parcel constructor (reached through
 * CREATOR) and readFromParcel read them back in exactly that order. The checked and playing flags
 * are never written, so every copy rebuilt from a Parcel starts with both false. Adding or
 * reordering a field means changing all three parcel methods at the same position.
 */
package com.fentezo.baselib.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class MusicInfo implements Parcelable {
    /**
     * Written first in the parcel as a single byte, and stays false unless the full constructor or
     * setLocal sets it.
     */
    private boolean isLocal=false;//添加手机本地音乐时用
    private String localPath;//添加手机本地音乐时用
    private String singerId;
    private String musicId;//歌曲id
    private String musicName;//歌曲名称
    private String singerName;
    private String picUrl;
    private String lrcUrl;
    private String bmp;
    private String listenUrl;
    private String hqListenUrl;
    private String sqListenUrl;
    private String isCollection;
    private String isCpAuth;
    private String songAuthorName;
    private String lyricAuthorName;
    /**
     * This is the only array field. It is parceled with writeStringArray and rebuilt with
     * createStringArray, so the receiver gets a new array, not the sender's instance.
     */
    private String[] albumNames;
    /**
     * Held as text rather than a number, so callers must parse it themselves.
     */
    private String length;
    private String language;
    private String albumsId;
    private String musicSource;
    /**
     * This flag and isPlaying live only in memory: no constructor sets them, and toString,
     * writeToParcel and both parcel readers all leave them out.
     */
    private boolean isChecked;//是否被选中
    private boolean isPlaying;//是否正在播放

    public MusicInfo() {
    }

    /**
     * Used by CREATOR.createFromParcel. Each read must match the type and position of its write in
     * writeToParcel, or every later field is read from the wrong offset.
     */
    protected MusicInfo(Parcel in) {
        // Any nonzero byte counts as true, matching the 0x01 or 0x00 that writeToParcel writes.
        isLocal = in.readByte() != 0;
        localPath = in.readString();
        singerId = in.readString();
        musicId = in.readString();
        musicName = in.readString();
        singerName = in.readString();
        picUrl = in.readString();
        lrcUrl = in.readString();
        bmp = in.readString();
        listenUrl = in.readString();
        hqListenUrl = in.readString();
        sqListenUrl = in.readString();
        isCollection = in.readString();
        isCpAuth = in.readString();
        songAuthorName = in.readString();
        lyricAuthorName = in.readString();
        // createStringArray consumes the length prefix and the strings that writeStringArray
        // wrote, and a null array comes back as null.
        albumNames = in.createStringArray();
        length = in.readString();
        language = in.readString();
        albumsId = in.readString();
        musicSource = in.readString();
    }

    /**
     * Sets every parceled field, while isChecked and isPlaying keep their false defaults.
     */
    public MusicInfo( boolean isLocal, String localPath,String singerId, String musicId, String musicName, String singerName, String picUrl, String lrcUrl, String bmp, String listenUrl, String hqListenUrl, String sqListenUrl, String isCollection, String isCpAuth, String songAuthorName, String lyricAuthorName, String[] albumNames, String length, String language, String albumsId, String musicSource) {
        this.isLocal = isLocal;
        this.localPath = localPath;
        this.singerId = singerId;
        this.musicId = musicId;
        this.musicName = musicName;
        this.singerName = singerName;
        this.picUrl = picUrl;
        this.lrcUrl = lrcUrl;
        this.bmp = bmp;
        this.listenUrl = listenUrl;
        this.hqListenUrl = hqListenUrl;
        this.sqListenUrl = sqListenUrl;
        this.isCollection = isCollection;
        this.isCpAuth = isCpAuth;
        this.songAuthorName = songAuthorName;
        this.lyricAuthorName = lyricAuthorName;
        this.albumNames = albumNames;
        this.length = length;
        this.language = language;
        this.albumsId = albumsId;
        this.musicSource = musicSource;
    }
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
    @Override
    public String toString() {
        // Lists every parceled field, quoting the strings (a null prints as null) and formatting
        // albumNames with Arrays.toString. The checked and playing flags are not shown.
        return "MusicInfo{" +
                "isLocal=" + isLocal +
                ", localPath='" + localPath + '\'' +
                ", singerId='" + singerId + '\'' +
                ", musicId='" + musicId + '\'' +
                ", musicName='" + musicName + '\'' +
                ", singerName='" + singerName + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", lrcUrl='" + lrcUrl + '\'' +
                ", bmp='" + bmp + '\'' +
                ", listenUrl='" + listenUrl + '\'' +
                ", hqListenUrl='" + hqListenUrl + '\'' +
                ", sqListenUrl='" + sqListenUrl + '\'' +
                ", isCollection='" + isCollection + '\'' +
                ", isCpAuth='" + isCpAuth + '\'' +
                ", songAuthorName='" + songAuthorName + '\'' +
                ", lyricAuthorName='" + lyricAuthorName + '\'' +
                ", albumNames=" + Arrays.toString(albumNames) +
                ", length='" + length + '\'' +
                ", language='" + language + '\'' +
                ", albumsId='" + albumsId + '\'' +
                ", musicSource='" + musicSource + '\'' +
                '}';
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getSingerId() {
        return singerId;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLrcUrl() {
        return lrcUrl;
    }

    public void setLrcUrl(String lrcUrl) {
        this.lrcUrl = lrcUrl;
    }

    public String getBmp() {
        return bmp;
    }

    public void setBmp(String bmp) {
        this.bmp = bmp;
    }

    public String getListenUrl() {
        return listenUrl;
    }

    public void setListenUrl(String listenUrl) {
        this.listenUrl = listenUrl;
    }

    public String getHqListenUrl() {
        return hqListenUrl;
    }

    public void setHqListenUrl(String hqListenUrl) {
        this.hqListenUrl = hqListenUrl;
    }

    public String getSqListenUrl() {
        return sqListenUrl;
    }

    public void setSqListenUrl(String sqListenUrl) {
        this.sqListenUrl = sqListenUrl;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    public String getIsCpAuth() {
        return isCpAuth;
    }

    public void setIsCpAuth(String isCpAuth) {
        this.isCpAuth = isCpAuth;
    }

    public String getSongAuthorName() {
        return songAuthorName;
    }

    public void setSongAuthorName(String songAuthorName) {
        this.songAuthorName = songAuthorName;
    }

    public String getLyricAuthorName() {
        return lyricAuthorName;
    }

    public void setLyricAuthorName(String lyricAuthorName) {
        this.lyricAuthorName = lyricAuthorName;
    }

    public String[] getAlbumNames() {
        return albumNames;
    }

    public void setAlbumNames(String[] albumNames) {
        this.albumNames = albumNames;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAlbumsId() {
        return albumsId;
    }

    public void setAlbumsId(String albumsId) {
        this.albumsId = albumsId;
    }

    public String getMusicSource() {
        return musicSource;
    }

    public void setMusicSource(String musicSource) {
        this.musicSource = musicSource;
    }

    /**
     * Returns the shared static CREATOR, the same object Android looks up by field name when
     * unparceling.
     */
    public static Creator<MusicInfo> getCREATOR() {
        return CREATOR;
    }

    /**
     * Returns 0 because the parcel holds only strings and a byte, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Defines the parcel layout: one byte, fifteen strings, one string array, then four more
     * strings. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as 0x01 or 0x00, which both readers turn back into true or false
        // by comparing the byte with 0.
        dest.writeByte(this.isLocal ? (byte) 0x01 : (byte) 0x00);
        dest.writeString(this.localPath);
        dest.writeString(this.singerId);
        dest.writeString(this.musicId);
        dest.writeString(this.musicName);
        dest.writeString(this.singerName);
        dest.writeString(this.picUrl);
        dest.writeString(this.lrcUrl);
        dest.writeString(this.bmp);
        dest.writeString(this.listenUrl);
        dest.writeString(this.hqListenUrl);
        dest.writeString(this.sqListenUrl);
        dest.writeString(this.isCollection);
        dest.writeString(this.isCpAuth);
        dest.writeString(this.songAuthorName);
        dest.writeString(this.lyricAuthorName);
        dest.writeStringArray(this.albumNames);
        dest.writeString(this.length);
        dest.writeString(this.language);
        dest.writeString(this.albumsId);
        dest.writeString(this.musicSource);
    }

    /**
     * Overwrites this instance's parceled fields from source in the same order as the Parcel
     * constructor, leaving isChecked and isPlaying as they were. The source must be positioned at
     * the start of data written by writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.isLocal = source.readByte() != 0;
        this.localPath = source.readString();
        this.singerId = source.readString();
        this.musicId = source.readString();
        this.musicName = source.readString();
        this.singerName = source.readString();
        this.picUrl = source.readString();
        this.lrcUrl = source.readString();
        this.bmp = source.readString();
        this.listenUrl = source.readString();
        this.hqListenUrl = source.readString();
        this.sqListenUrl = source.readString();
        this.isCollection = source.readString();
        this.isCpAuth = source.readString();
        this.songAuthorName = source.readString();
        this.lyricAuthorName = source.readString();
        this.albumNames = source.createStringArray();
        this.length = source.readString();
        this.language = source.readString();
        this.albumsId = source.readString();
        this.musicSource = source.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an instance through the protected constructor.
     * newArray returns an array of the requested size with every slot null.
     */
    public static final Parcelable.Creator<MusicInfo> CREATOR = new Parcelable.Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel source) {
            return new MusicInfo(source);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };
}
