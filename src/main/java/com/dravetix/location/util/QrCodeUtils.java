/*
 * Renders text as a QR code bitmap with ZXing: the content is encoded into a BitMatrix of the
 * requested size, each cell becomes one of two caller-given colours, and the pixel array is copied
 * into an ARGB_8888 bitmap. Empty content, a negative size or a WriterException returns null.
 */
package com.dravetix.location.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码生成工具
 */
public class QrCodeUtils {


    /**
     * 生成二维码bitmap
     *
     * @param content          内容
     * @param QR_WIDTH         宽
     * @param QR_HEIGHT        高
     * @param CODE_TYPE        编码类型
     * @param ERROR_CORRECTION 容错级别
     * @param MARGIN           白边宽度
     * @param BLACK            黑码颜色
     * @param WHITE            白码颜色
     * @return 二维码bitmap
     */
    public static Bitmap createQrCode(String content, int QR_WIDTH, int QR_HEIGHT, String CODE_TYPE, String ERROR_CORRECTION, String MARGIN, int BLACK, int WHITE) {
        if (TextUtils.isEmpty(content)) return null;
        // Negative sizes return null before any encoding is attempted.
        if (QR_WIDTH < 0 || QR_HEIGHT < 0) return null;
        Bitmap bm;
        //配置参数
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            // Each hint is added only when given, so ZXing's defaults apply otherwise;
            // ERROR_CORRECTION is a level name such as "H" and MARGIN a number in text form.
            if (!TextUtils.isEmpty(CODE_TYPE)) {
                hints.put(EncodeHintType.CHARACTER_SET, CODE_TYPE);
            }
            if (!TextUtils.isEmpty(ERROR_CORRECTION)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, ERROR_CORRECTION);
            }
            if (!TextUtils.isEmpty(MARGIN)) {
                hints.put(EncodeHintType.MARGIN, MARGIN);
            }
            //生成二维矩阵,编码时指定大小
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            //二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // Row y fills pixels[y*W] through pixels[y*W+W-1]; in a 200x200 code, cell (3, 2)
            // lands at index 2*200+3 = 403.
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        //黑色色块像素设置
                        pixels[y * QR_WIDTH + x] = BLACK;
                    } else {
                        pixels[y * QR_WIDTH + x] = WHITE;
                    }
                }
            }
            // setPixels below uses QR_WIDTH as the stride, matching the row layout built in the
            // loop.
            bm = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            //将像素集合给bitmap，然后生成二维码
            bm.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            return bm;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
