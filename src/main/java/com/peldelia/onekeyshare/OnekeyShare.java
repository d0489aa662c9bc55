package com.peldelia.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * Shares one piece of content (title, text, link, image, music link) to one platform: the
 * parameters set here are filled in, the customize callback may change them, then the platform
 * sends them. A platform that cannot share shows a short message.
 */
public class OnekeyShare {

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private ShareContentCustomizeCallback customizeCallback;

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
        if (params.getShareType() == Platform.SHARE_TEXT) {
            params.setShareType(Platform.SHARE_IMAGE);
        }
    }

    public void setMusicUrl(String musicUrl) {
        params.setMusicUrl(musicUrl);
        params.setShareType(Platform.SHARE_MUSIC);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void show(Context context) {
        Platform target = ShareSDK.getPlatform(platform);
        if (target == null) {
            return;
        }
        if (customizeCallback != null) {
            customizeCallback.onShare(target, params);
        }
        if (!target.share(context, params)) {
            Toast.makeText(context, target.getName() + " not available", Toast.LENGTH_SHORT).show();
        }
    }
}
