/*
 * Body for downloadFile. It names the file by the public long fileId given to the constructor.
 */
package com.dravetix.location.net.net.common.dto;

import com.dravetix.location.net.net.BaseDto;

/**
 * 下载文件
 */
public class DownloadFileDto extends BaseDto {
    /** 文件id */
    public long fileId;

    public DownloadFileDto(long fileId) {
        this.fileId = fileId;
    }
}
