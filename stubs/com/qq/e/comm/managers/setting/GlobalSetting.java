// Stand-in for the GDT (Tencent Youlianghui) ad SDK: serves no ad.
package com.qq.e.comm.managers.setting;

/**
 * Global SDK settings; values are kept but change nothing, as no ad is served.
 */
public class GlobalSetting {

    private static int channel;
    private static boolean enableMediationTool;

    public static void setChannel(int value) {
        channel = value;
    }

    public static void setEnableMediationTool(boolean value) {
        enableMediationTool = value;
    }

    public static int getChannel() {
        return channel;
    }

    public static boolean isEnableMediationTool() {
        return enableMediationTool;
    }
}
