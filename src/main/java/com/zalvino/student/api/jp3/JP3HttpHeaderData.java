/*
 * Holds the request header values that JP3HttpHeaderUtil stores encrypted and hands to both
 * request interceptors. Gson serializes the public fields by name, so a renamed field reads back
 * at its initializer value from data stored before the rename.
 */
package com.zalvino.student.api.jp3;

public class JP3HttpHeaderData {
    public int from = 202; //固定取值：202
    public String appid = "";
    public String tokenid = ""; // 当用户登录后，服务器会传递tokenid, 用户每次请求都要提供这个tooken以便于跟踪用户
    public String version = "";
    public int sign_t = 0;
    public String sign = "";
    public String tag = "";

    public JP3HttpHeaderData() {
    }

    /**
     * Only tokenid and version are set here; appid, sign_t, sign and tag keep their defaults.
     * Building from this constructor therefore drops any earlier signature.
     */
    public JP3HttpHeaderData(String tokenid, String version) {
        this.tokenid = tokenid;
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints every field, including tokenid and sign.
        return "JP3HttpHeaderData{" +
                "from=" + from +
                ", appid='" + appid + '\'' +
                ", tokenid='" + tokenid + '\'' +
                ", version='" + version + '\'' +
                ", sign_t=" + sign_t +
                ", sign='" + sign + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
