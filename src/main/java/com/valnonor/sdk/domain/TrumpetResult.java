/*
 * Holds a trumpet-call answer: a string code and message plus a list of sub-accounts, each with a
 * username and nickname. Username is the only row field with a setter, so it is the only one
 * changeable after filling.
 */
package com.valnonor.sdk.domain;

import java.util.List;

public class TrumpetResult {
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String username;
        private String nickname;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
