/*
 * Body for setShareMyLocation. The share flag is fixed by the constructor and has no setter.
 */
package com.dravetix.location.net.net.common.dto;

import com.dravetix.location.net.net.BaseDto;

/**
 * 设置是否共享位置
 */
public class SetSharingLocationDto extends BaseDto{
    private boolean share;

    public SetSharingLocationDto(boolean share) {
        this.share = share;
    }
}
