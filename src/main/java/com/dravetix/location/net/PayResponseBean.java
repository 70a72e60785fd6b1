/*
 * Response for the pay request. Its data is a PayInfo carrying two strings, payorder and
 * payplatformno, and the setters return the PayInfo for chaining.
 */
package com.dravetix.location.net;

public class PayResponseBean extends ResponseBaseBean<PayResponseBean.PayInfo> {

    /**
     * As a non-static inner class, each PayInfo holds a reference to an enclosing PayResponseBean
     * and can only be built through one.
     */
    public class PayInfo {
        private String payorder;
        private String payplatformno;

        public String getPayorder() {
            return payorder;
        }

        public PayInfo setPayorder(String payorder) {
            this.payorder = payorder;
            return this;
        }

        public String getPayplatformno() {
            return payplatformno;
        }

        public PayInfo setPayplatformno(String payplatformno) {
            this.payplatformno = payplatformno;
            return this;
        }

    }

}
