/*
 * Public code and message fields describing a failed logout.
 */
package com.valnonor.sdk.domain;

public class LogoutErrorMsg {
    public int code;
    public String msg;
}
