/*
 * Holds edition codes as public string constants, five numeric codes and one textual application
 * identifier, and has no behaviour of its own.
 */
package com.evbetro.version;

public class VersionConstants {
    /**
     * ai办公助手版本
     */
    public static final String AI_ASSISTANT="20005";
    /**
     * 个性化版本
     */
    public static final String JILIN_UNIVERSITY_VERSION="20006";
    /**
     * 个性化版本
     */
    public static final String KAIYI_VERSION="20007";
    /**
     * 个性化版本
     */
    public static final String LOGIN_SHI_FU="20009";
    /**
     * 个性化版本
     */
    public static final String JILIN_UNIVERSITY_VERSION_APP="pcoffice_jilin";
    /**
     * 2024智汇版本
     */
    public static final String YOZO2024="20010";
}
