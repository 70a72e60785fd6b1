/*
 * Purchasable product parsed from the product list. Prices are BigDecimal, so compare them with
 * compareTo rather than equals, which treats 9.9 and 9.90 as different; checked is false after
 * parsing and toggled on the client.
 */
package com.dravetix.location.net.net.common.vo;

import java.math.BigDecimal;
import java.util.List;

/**
 * 可购买的产品
 */
public class ProductVO {
    /** 产品编号 */
    private String productNo;
    /** 现价 */
    private BigDecimal price;
    /** 原价 */
    private BigDecimal oldPrice;
    private List<ProductFeatureVO> productFeatures;
    /** 是否选中，只在客户端使用 */
    private boolean checked;

    public String getProductNo() {
        return productNo;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getOldPrice() {
        return oldPrice;
    }

    public List<ProductFeatureVO> getProductFeatures() {
        return productFeatures;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
