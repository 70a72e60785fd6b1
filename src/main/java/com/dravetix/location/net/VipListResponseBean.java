/*
 * Response for vip_list, whose data is a list of VipListBean groups. Each group has floor and
 * title strings and a list of VipTypListBean entries. Each entry carries viptypeno, viptypename
 * and viptime, current and regular prices as floats, and an isSelected flag. The entry setters
 * return the entry for chaining, while the group setters return nothing.
 */
package com.dravetix.location.net;

import java.util.List;

public class VipListResponseBean extends ResponseBaseBean<List<VipListResponseBean.VipListBean>> {

    /**
     * Static nested classes, so unlike the inner payloads of the pay and vip_info responses they
     * can be created without an enclosing response instance.
     */
    public static class VipListBean{

        private String floor;
        private String title;

        public String getFloor() {
            return floor;
        }

        public void setFloor(String floor) {
            this.floor = floor;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<VipTypListBean> getVipTypList() {
            return vipTypList;
        }

        public void setVipTypList(List<VipTypListBean> vipTypList) {
            this.vipTypList = vipTypList;
        }

        /**
         * Null until set, so callers reading the entries of a group built by hand must allow for a
         * null list.
         */
        private List<VipTypListBean> vipTypList;


        public static class VipTypListBean{

            /**
             * Prices are floats, so a value such as 9.9 is stored as the nearest binary float and
             * may print with extra digits after arithmetic.
             */
            private float viptypecurrentprice,viptypeprice;
            private String viptypename;
            private int viptypeno;
            private int viptime;
            /**
             * Defaults to false and changes only through setSelected; the accessor pair is
             * isSelected and setSelected.
             */
            private boolean isSelected;

            public int getViptime() {
                return viptime;
            }

            public VipTypListBean setViptime(int viptime) {
                this.viptime = viptime;
                return this;
            }

            public float getViptypecurrentprice() {
                return viptypecurrentprice;
            }

            public VipTypListBean setViptypecurrentprice(float viptypecurrentprice) {
                this.viptypecurrentprice = viptypecurrentprice;
                return this;
            }

            public String getViptypename() {
                return viptypename;
            }

            public VipTypListBean setViptypename(String viptypename) {
                this.viptypename = viptypename;
                return this;
            }

            public int getViptypeno() {
                return viptypeno;
            }

            public VipTypListBean setViptypeno(int viptypeno) {
                this.viptypeno = viptypeno;
                return this;
            }

            public float getViptypeprice() {
                return viptypeprice;
            }

            public VipTypListBean setViptypeprice(float viptypeprice) {
                this.viptypeprice = viptypeprice;
                return this;
            }

            public boolean isSelected() {
                return isSelected;
            }

            public VipTypListBean setSelected(boolean selected) {
                isSelected = selected;
                return this;
            }
        }
    }



}
