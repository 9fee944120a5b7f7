/*
 * Pairs each numeric version with a display label and maps an int back to its constant.
 */
package com.evbetro.version;

public enum AIVersionEnum {
    AI_ASSISTANT(1, "AI助手"), // 1
    DISSERTATION_ASSISTANT_VERSION(2, "论文助手"),// 2
    OFFICAL_DOC_ASSISTANT_VERSION(3, "公文助手"),// 3
    KAIYI_VERSION(4, "凯翼校对"),// 4
    JILIN_UNIVERSITY_VERSION(5, "吉林大学"),// 5
    OFFICE_NORMAL_VERSION(6, "审阅-校对"), // 6
    YOZO_AI_VERSION(9, "永中AI"),
    ;
    private int version;
    private String versionInfo;

    AIVersionEnum(int version, String versionInfo) {
        this.version = version;
        this.versionInfo = versionInfo;
    }

    public int getVersion() {
        return version;
    }

    public String getVersionInfo() {
        return versionInfo;
    }


    /**
     * Unknown numbers, including 7 and 8, fall back to YOZO_AI_VERSION, unlike
     * AIFunctions.getFunctions, which returns null for unlisted codes.
     */
    public static AIVersionEnum getYozoAiVersion(int v) {
        switch (v) {
            case 1:
                return AIVersionEnum.AI_ASSISTANT;
            case 2:
                return AIVersionEnum.DISSERTATION_ASSISTANT_VERSION;
            case 3:
                return AIVersionEnum.OFFICAL_DOC_ASSISTANT_VERSION;
            case 4:
                return AIVersionEnum.KAIYI_VERSION;
            case 5:
                return AIVersionEnum.JILIN_UNIVERSITY_VERSION;
            case 6:
                return AIVersionEnum.OFFICE_NORMAL_VERSION;
            case 9:
                return AIVersionEnum.YOZO_AI_VERSION;
            default:
                return AIVersionEnum.YOZO_AI_VERSION;

        }
    }
}
