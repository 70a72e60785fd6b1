/*
 * Response for vip_info. Its data is a VipInfo holding a vip flag plus start time, end time and
 * name as strings, and each setter returns the VipInfo for chaining.
 */
package com.dravetix.location.net;

public class VipInfoResponseBean extends ResponseBaseBean<VipInfoResponseBean.VipInfo>{

    /**
     * As a non-static inner class, a VipInfo needs an enclosing VipInfoResponseBean instance to be
     * constructed.
     */
    public class VipInfo{

        private String endtime,starttime,vipname;
        private boolean vip;


        public String getEndtime() {
            return endtime;
        }

        public VipInfo setEndtime(String endtime) {
            this.endtime = endtime;
            return this;
        }

        public String getStarttime() {
            return starttime;
        }

        public VipInfo setStarttime(String starttime) {
            this.starttime = starttime;
            return this;
        }

        public String getVipname() {
            return vipname;
        }

        public VipInfo setVipname(String vipname) {
            this.vipname = vipname;
            return this;
        }

        public boolean isVip() {
            return vip;
        }

        public VipInfo setVip(boolean vip) {
            this.vip = vip;
            return this;
        }

        @Override
        public String toString() {
            // Joins the four values with their labels inside square brackets, reading them through
            // the getters, so a null string prints as null.
            return "VipInof[" +
                    "vip:"+isVip()+","+
                    "startTime:"+getStarttime()+","+
                    "endTime:"+getEndtime()+","+
                    "vipname:"+getVipname()+
                    "]";
        }
    }

}
