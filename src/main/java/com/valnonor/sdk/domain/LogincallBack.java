/*
 * Success data for login: user name, login time, RealNameType value.
 */
package com.valnonor.sdk.domain;

public class LogincallBack {
    public String username;
    public long logintime;
    public int RealNameType;
}
