/*
 * Body for productList. The constructor stores a single FeatureEnum value in the public feature
 * field.
 */
package com.dravetix.location.net.net.common.dto;

import com.dravetix.location.net.net.BaseDto;
import com.dravetix.location.net.net.constants.FeatureEnum;

/**
 * 产品列表信息
 */
public class ProductListDto extends BaseDto {
    public FeatureEnum feature;

    public ProductListDto(FeatureEnum feature) {
        this.feature = feature;
    }
}
