package com.pelmetia.sdk.core;

/**
 * Switches and server addresses. The addresses are built from the server in the shipped settings.
 */
public class SDKConfing {
    /**
     * false: this build logs in through the channel SDK.
     */
    public static final boolean TEST_MODE = false;

    /**
     * Read once, when the class loads. Later changes to the settings map never reach these
     * addresses.
     */
    public static final String SERVER = ConfigInfo.getInstance().getConfigInfo().get("server");
    public static final String LOGIN = SERVER + "/sdk/login";
    public static final String CERTIFICATION_QUERY = SERVER + "/sdk/certification/query";
    public static final String CERTIFICATION_SUBMIT = SERVER + "/sdk/certification/submit";
}
