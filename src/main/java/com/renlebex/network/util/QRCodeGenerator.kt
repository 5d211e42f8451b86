package com.renlebex.network.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Log
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object QRCodeGenerator {
    /**
     * A size x size QR code of text with icon drawn iconSize x iconSize in the middle. The high
     * error correction level keeps the code readable under the icon. Null on any failure.
     */
    @JvmStatic
    fun generateQRCodeWithIcon(text: String?, icon: Drawable?, size: Int, iconSize: Int): Bitmap? {
        if (text.isNullOrEmpty()) return null
        return try {
            val hints = mapOf(
                EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
                EncodeHintType.CHARACTER_SET to "UTF-8",
                EncodeHintType.MARGIN to 1
            )
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints)
            val pixels = IntArray(size * size) { i ->
                if (matrix.get(i % size, i / size)) Color.BLACK else Color.WHITE
            }
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size)
            icon?.let {
                val left = (size - iconSize) / 2
                it.setBounds(left, left, left + iconSize, left + iconSize)
                it.draw(Canvas(bitmap))
            }
            bitmap
        } catch (e: Exception) {
            Log.e("com.renlebex.network", "QR code generation failed", e)
            null
        }
    }
}
