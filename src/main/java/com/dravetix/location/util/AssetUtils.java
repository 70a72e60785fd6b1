/*
 * Copies a named asset into the app's private files directory on a new thread, skipping the copy
 * when a non-empty file with that name already exists.
 */
package com.dravetix.location.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 操作本地资源相关的类
 */

public class AssetUtils {
    /**
     * 在子线程执行下面代码
     */
    public static void copyAssetIfMissing (final Context context, final String assetFileName) {
        // The method returns before the copy finishes and gives no completion signal, so callers
        // cannot assume the file is ready.
        new Thread() {
            @Override
            public void run() {
                try {
                    File cache = new File(context.getFilesDir(), assetFileName);
                    // A file that exists but has zero length counts as missing and is copied
                    // again.
                    if (cache.exists() && cache.length() > 0){
                        return;
                    }else {
                        InputStream is = context.getAssets().open(assetFileName);//从assets的文件夹中获取文件,并获取文件的流,也就是把文件变成输入流
                        FileOutputStream fos = context.openFileOutput(assetFileName, Context.MODE_PRIVATE);//获取输出流，
                        byte[] buf = new byte[1024];//缓冲字节
                        int len;
                        while ((len = is.read(buf)) != -1) {//将输入流写入到输出流
                            fos.write(buf, 0, len);
                        }
                        is.close();//关闭输入流
                        fos.close();//关闭输出流
                    }
                } catch (Exception e) {//捕获异常
                    // Failures such as an unknown asset name are only logged; the thread ends with
                    // no retry.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
