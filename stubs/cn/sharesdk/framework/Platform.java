// Stand-in for the share SDK (cn.sharesdk, com.mob), not served by Maven Central: only the members the app calls.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * A share target (QQ, WeChat). share() hands the content to the platform's app on the phone
 * (ACTION_SEND to its package); without that app nothing is sent and share() returns false.
 */
public class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_MUSIC = 5;

    /** What is shared. */
    public static class ShareParams {
        private String title;
        private String text;
        private String titleUrl;
        private String url;
        private String imagePath;
        private Bitmap imageData;
        private String musicUrl;
        private int shareType = SHARE_TEXT;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getTitleUrl() { return titleUrl; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getImagePath() { return imagePath; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
        public void setImageData(Bitmap imageData) { this.imageData = imageData; }
        public String getMusicUrl() { return musicUrl; }
        public void setMusicUrl(String musicUrl) { this.musicUrl = musicUrl; }
        public int getShareType() { return shareType; }
        public void setShareType(int shareType) { this.shareType = shareType; }
    }

    private final String name;
    private final String appPackage;

    protected Platform(String name, String appPackage) {
        this.name = name;
        this.appPackage = appPackage;
    }

    public String getName() {
        return name;
    }

    public boolean share(Context context, ShareParams params) {
        if (context == null || params == null) {
            return false;
        }
        // shareType is never read, so every share becomes one plain text of title, text, link and
        // music link, one per line, where the SDK builds a webpage, image or music card by type.
        StringBuilder text = new StringBuilder();
        append(text, params.getTitle());
        append(text, params.getText());
        append(text, params.getUrl() != null ? params.getUrl() : params.getTitleUrl());
        append(text, params.getMusicUrl() != null && !params.getMusicUrl().equals(params.getUrl()) ? params.getMusicUrl() : null);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(appPackage);
        intent.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // Only a file at imagePath is attached; a Bitmap passed to setImageData is never read
        // here, whereas the SDK can share that bitmap.
        if (params.getImagePath() != null && new File(params.getImagePath()).exists()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.getImagePath())));
        } else {
            intent.setType("text/plain");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    private static void append(StringBuilder sb, String s) {
        if (s != null && !s.isEmpty()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(s);
        }
    }
}
