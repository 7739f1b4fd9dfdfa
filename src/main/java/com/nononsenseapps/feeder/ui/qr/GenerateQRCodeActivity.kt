/*
 * Shows a link from the launching intent as text and as a QR code. onCreate sets up the floating
 * window if needed, inflates the layout, applies the theme preference, looks up both views, then
 * chooses what to encode. generateQRCode builds the bitmap in a coroutine on the lifecycle scope
 * and puts it into the image view.
 */
package com.nononsenseapps.feeder.ui.qr

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.hmsscankit.WriterException
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScanBase
import com.nononsenseapps.feeder.ui.R
import com.nononsenseapps.feeder.ui.base.CoroutineScopedActivity
import com.nononsenseapps.feeder.util.naiveFindUrlLink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GenerateQRCodeActivity : CoroutineScopedActivity() {
    private lateinit var barcodeTitle: TextView
    internal lateinit var barcodeImage: ImageView

    /**
     * Uses barcodeImage, so it must only run after onCreate has assigned the views.
     */
    fun generateQRCode(content: String) {
        lifecycleScope.launch {
            try {
                val options =
                    HmsBuildBitmapOption.Creator().setBitmapColor(Color.BLACK).create()
                val bitmap =
                    ScanUtil.buildBitmap(content, HmsScanBase.QRCODE_SCAN_TYPE, 500, 500, options)
                withContext(Dispatchers.Main) {
                    barcodeImage.setImageBitmap(bitmap)
                }
            } catch (e: WriterException) {
                Toast.makeText(baseContext, "Parameter Error!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        if (shouldBeFloatingWindow()) {
            setupFloatingWindow()
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generate_qr_code)

        AppCompatDelegate.setDefaultNightMode(settingsViewModel.themePreference)

        barcodeTitle = findViewById(R.id.barcode_title)
        barcodeImage = findViewById(R.id.barcode_image)

        intent?.let {
            // The "link" extra wins over any data or shared text.
            when {
                it.getStringExtra("link") != null -> {
                    it.getStringExtra("link")?.let {
                        barcodeTitle.text = it
                        generateQRCode(it)
                    }
                    // The title replaces the shown link, but the QR code still encodes the link.
                    it.getStringExtra("title")?.let {
                        barcodeTitle.text = it
                    }
                }
                else -> {
                    (it.dataString ?: it.getStringExtra(Intent.EXTRA_TEXT) ?: "")
                        .trim()
                        .let { linkPossiblyWithWhiteSpace ->
                            linkPossiblyWithWhiteSpace.naiveFindUrlLink()
                                ?: linkPossiblyWithWhiteSpace
                        }
                        .let { link ->
                            barcodeTitle.text = link
                            generateQRCode(link)
                        }
                }
            }
        }
    }

    /**
     * A fixed 900, independent of screen or content.
     */
    override fun getFloatingWindowHeight(): Int {
        return 900
    }
}
