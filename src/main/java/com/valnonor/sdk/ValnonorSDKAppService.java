package com.valnonor.sdk;

/**
 * The channel SDK's session state, shared by the manager, the float icon and the side panel.
 */
public class ValnonorSDKAppService {
    public static String appId;
    /** Platform server address, from assets/valnonor_config.properties. */
    public static String serverUrl;
    public static boolean isLandscape;
    public static UserInfo userInfo;
    public static boolean isQuickLogin;
    /**
     * Starts true, so the icon shows after login until the player hides it.
     */
    public static boolean isFloatShown = true;
    public static boolean isLogin;
    public static boolean isSwitchAccount;
    public static String serverId;
    /**
     * Set on login and cleared by ValnonorSDKManager.recycle, together with isLogin.
     */
    public static String token;
    public static boolean showFirstTrumpetButton;

    public static class UserInfo {
        public String username;
        public String trumpetusername;
    }
}
