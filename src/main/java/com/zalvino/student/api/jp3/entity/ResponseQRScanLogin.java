/*
 * Reply to a QR login scan: identity_type selects the terminal kind and identity_id identifies the
 * terminal.
 */
package com.zalvino.student.api.jp3.entity;

import com.google.gson.annotations.SerializedName;

public class ResponseQRScanLogin {

    @SerializedName("identity_type")
    public TerminalType terminalType;

    /**
     * Gson matches the string values 1, 2 and 3; any other value leaves terminalType null. desc
     * holds each kind's confirmation text.
     */
    public enum TerminalType {
        @SerializedName(value = "1") YUN_JIN("云镜登录确认"),
        @SerializedName(value = "2") DAN_DING_JI("单锭机登录确认"),
        @SerializedName(value = "3") JI_QI_REN("驾培机器人登录确认");

        public final String desc;

        TerminalType(String desc) {
            this.desc = desc;
        }
    }

    @SerializedName("identity_id")
    public String identityId;
}
