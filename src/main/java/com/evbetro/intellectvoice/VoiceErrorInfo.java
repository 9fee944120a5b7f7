/*
 * Maps voice status codes 1 to 9 to display messages. getEumByStatus finds a constant by linear
 * search and returns null for an unknown code.
 */
package com.evbetro.intellectvoice;

public enum VoiceErrorInfo {
    SGNONET("无网络", 1) ,SGNODEVICE("无设备", 2) , SGNOVOICE("无声音", 3)
    , SGVOICEDEVICEIDERR("设备 ID不正确", 4), SGVOICESTART("音频采集、推流开启成功", 5), SGVOICECAPTUREERR("音频采集异常",6), SGVOICESTOP("音频采集、推流关闭", 7), SGVOICEPUSHERR("语音录入已停止",8),SGVOICESYSINTERERR("sdk 内部异常", 9);

    private String info;
    private int status;

    private VoiceErrorInfo(String info, int status) {
        this.info = info;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The setters change the shared enum constant, so a changed status alters what getEumByStatus
     * finds everywhere in the JVM.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }


    public static VoiceErrorInfo getEumByStatus(int stauts) {
        VoiceErrorInfo[] values = VoiceErrorInfo.values();
        for (VoiceErrorInfo venums : values) {
            if (venums.getStatus() == stauts) {
                return venums;
            }
        }
        return null;
    }
}
