/*
 * Wraps the WeChat SDK's SendMessageToWX response, stored as given through the constructor.
 */
package com.zalvino.student.event;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WXMessageRespEvent {
    public SendMessageToWX.Resp wxMessageResp;

    public WXMessageRespEvent(SendMessageToWX.Resp wxMessageResp) {
        this.wxMessageResp = wxMessageResp;
    }
}
