/*
 * Holds one parsed page of the gift catalogue. The outer bean wraps list, and list wraps data, the
 * page's gifts in the order received. Each gift carries its id, name, icon, price and effect url,
 * all read-only. The one flag the panel sets is selected.
 */
package com.tortenex.gift.bean;

import java.util.List;

/**
 * One page of the gift catalogue (gift1005/gift_list): list.data holds the page's gifts.
 */
public class GiftBean {
    /**
     * No initializer, so a page parsed without list reads as null here.
     */
    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public static class ListBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * A gift. price is in diamonds (金币) for one; svg_url ends in .svga for a gift with a
         * full-screen effect.
         */
        public static class DataBean {
            private int id;
            private String name;
            private String icon;
            private int price;
            /**
             * Read-only, like every gift field except selected.
             */
            private String svg_url;
            /**
             * Set in the panel only: the gift picked on its page.
             */
            private boolean selected;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public int getPrice() {
                return price;
            }

            public String getSvg_url() {
                return svg_url;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
