/*
 * Holds the gold_info response: the gold amount kept as a string, plus two booleans, qiandao and
 * yuedu, each false until set. Its data is typed as the class itself.
 */
package com.dravetix.location.net;

public class GoldInfoResponseBean extends ResponseBaseBean<GoldInfoResponseBean>{

    private String gold;
    private boolean qiandao;
    private boolean yuedu;


    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public boolean isQiandao() {
        return qiandao;
    }

    public void setQiandao(boolean qiandao) {
        this.qiandao = qiandao;
    }

    public boolean isYuedu() {
        return yuedu;
    }

    public void setYuedu(boolean yuedu) {
        this.yuedu = yuedu;
    }
}
