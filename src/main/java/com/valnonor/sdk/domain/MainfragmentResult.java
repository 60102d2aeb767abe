/*
 * Models the side panel's home data as nested holders that are read only through getters. The top
 * level carries the status string a and the content c. The content splits into game info, user
 * info, a news list and a holder of other values. There are no setters, so every value comes from
 * whatever fills the private fields directly and cannot be changed through this class afterwards.
 * ActivityView takes the news list as its input and builds one row per entry from the title and
 * url.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * The side panel's home data: a is "1" on success, c the content.
 */
public class MainfragmentResult {
    private String a;
    private CBean c;

    public String getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private GinfoBean ginfo;
        /**
         * Amounts here are strings, unlike the integer pay_money in DealResult, so callers get the
         * text as it was filled.
         */
        private UinfoBean uinfo;
        /**
         * ActivityView loops over this list in order, so the order here is the order of rows on
         * that page.
         */
        private List<NewsBean> news;
        private OtherBean other;

        public GinfoBean getGinfo() {
            return ginfo;
        }

        public UinfoBean getUinfo() {
            return uinfo;
        }

        public List<NewsBean> getNews() {
            return news;
        }

        public OtherBean getOther() {
            return other;
        }

        public static class GinfoBean {
            private String pure_version;

            public String getPure_version() {
                return pure_version;
            }
        }

        public static class UinfoBean {
            private String djq;
            private String money;
            private String avatar;
            private String phone2;

            public String getDjq() {
                return djq;
            }

            public String getMoney() {
                return money;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getPhone2() {
                return phone2;
            }
        }

        public static class NewsBean {
            private String title;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class OtherBean {
            /**
             * Kept as an int, while the two URLs beside it are plain strings.
             */
            private int last_new_id;
            private String url_gold_center;
            private String url_save_card;

            public int getLast_new_id() {
                return last_new_id;
            }

            public String getUrl_gold_center() {
                return url_gold_center;
            }

            public String getUrl_save_card() {
                return url_save_card;
            }
        }
    }
}
