package com.xw.ext.weixin.share;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.xw.ext.weixin.sdk.R;

/**
 * The WeChat share targets offered by default: chat (session) and moments (timeline).
 */
public class WechatScene {

    /** 微信好友 */
    public static Scene WechatSession = new Scene(SendMessageToWX.Req.WXSceneSession,
            R.drawable.ic_wechat_session, "微信好友");

    /** 微信朋友圈 */
    public static Scene WechatTimeline = new Scene(SendMessageToWX.Req.WXSceneTimeline,
            R.drawable.ic_wechat_time_line, "微信朋友圈");

    private WechatScene() {
    }
}
