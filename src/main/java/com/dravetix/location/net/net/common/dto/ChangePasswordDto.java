package com.dravetix.location.net.net.common.dto;

import com.dravetix.location.net.net.BaseDto;

/**
 * 修改密码
 */
public class ChangePasswordDto extends BaseDto {
}
