package com.nononsenseapps.feeder.ui.qr

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GenerateQRCodeActivityTest {
    @Test
    fun itemLinkIsDrawnAsDecodableQRCode() {
        val intent = Intent(RuntimeEnvironment.getApplication(), GenerateQRCodeActivity::class.java)
            .putExtra("link", "https://example.com/item/1").putExtra("title", "Item")
        val activity = Robolectric.buildActivity(GenerateQRCodeActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val bitmap = (activity.barcodeImage.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        assertEquals("https://example.com/item/1", QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
    }
}
