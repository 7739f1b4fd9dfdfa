// Stand-in for HMS ScanKit (com.huawei.hms), not served here: only the members this app calls.
package com.huawei.hms.hmsscankit;

import android.graphics.Bitmap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;
import java.util.Collections;

/** Draws QR codes with ZXing. */
public class ScanUtil {
    public static Bitmap buildBitmap(String content, int type, int width, int height, HmsBuildBitmapOption options) throws WriterException {
        // Only QR codes can be drawn in this stub, and other types throw, unlike HMS ScanKit,
        // which also builds one-dimensional barcodes such as Code 128.
        if (type != HmsScanBase.QRCODE_SCAN_TYPE) throw new WriterException("Only QR codes can be drawn");
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) throw new WriterException("Bad parameters");
        int margin = options == null ? 1 : options.bitmapMargin;
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height,
                    Collections.singletonMap(EncodeHintType.MARGIN, margin));
        } catch (com.google.zxing.WriterException | IllegalArgumentException e) {
            throw new WriterException(e.getMessage());
        }
        int fg = options == null ? 0xFF000000 : options.bitmapColor;
        int bg = options == null ? 0xFFFFFFFF : options.bitmapBackgroundColor;
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) pixels[y * w + x] = matrix.get(x, y) ? fg : bg;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
