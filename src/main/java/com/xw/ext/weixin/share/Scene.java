package com.xw.ext.weixin.share;

/**
 * One share target shown in the scene dialog: the WeChat scene value (SendMessageToWX.Req.WXScene*)
 * with its icon and label. Icon and label are public so that the app can restyle them.
 */
public class Scene {

    public int iconResId;

    public String text;

    private final int scene;

    public Scene(int scene, int iconResId, String text) {
        this.scene = scene;
        this.iconResId = iconResId;
        this.text = text;
    }

    public int getScene() {
        return scene;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getText() {
        return text;
    }
}
