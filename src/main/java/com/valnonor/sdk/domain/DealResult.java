/*
 * Holds one page of a paged coupon list: the current page number, the total page count and the
 * rows of that page. Each row has an id, a coupon amount kept as a string, an integer pay amount,
 * a time string and a getstatus flag. getstatus is the only field with a setter, so it is the one
 * value a caller can change on a row after it is filled.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * One page of the player's coupons.
 */
public class DealResult {
    private int now_page;
    private int total_page;
    private List<ListsBean> lists;

    public int getNow_page() {
        return now_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private int cid;
        private String coupon_money;
        private int pay_money;
        private String time;
        private int getstatus;

        public int getCid() {
            return cid;
        }

        public String getCoupon_money() {
            return coupon_money;
        }

        public int getPay_money() {
            return pay_money;
        }

        public String getTime() {
            return time;
        }

        public int getGetstatus() {
            return getstatus;
        }

        public void setGetstatus(int getstatus) {
            this.getstatus = getstatus;
        }
    }
}
