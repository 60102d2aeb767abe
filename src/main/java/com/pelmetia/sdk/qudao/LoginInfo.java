/*
 * Carries one channel login: user name, login time, game id and app id, each with a getter and
 * setter, plus a token that has only a getter.
 */
package com.pelmetia.sdk.qudao;

/**
 * A channel login, handed from ThirdApi to CallBack.
 */
public class LoginInfo {
    private String userName, loginTime, gameid, appid, token;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The login time is kept as a string, not a number.
     */
    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getToken() {
        return token;
    }
}
