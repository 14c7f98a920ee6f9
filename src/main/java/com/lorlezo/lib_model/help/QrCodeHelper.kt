/*
 * Encodes a string as a QR code bitmap with ZXing's QRCodeWriter and UTF-8 text, then crops the
 * blank margin around the code. Returns null when encoding throws a WriterException.
 */
package com.lorlezo.lib_model.help

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

object QrCodeHelper {

    fun generateQrCodeBitmap(content: String, width: Int, height: Int): Bitmap? {
        val qrCode: Bitmap
        val qrCodeWriter = QRCodeWriter()
        val hints = HashMap<EncodeHintType, Any>()
        hints[EncodeHintType.CHARACTER_SET] = "utf-8"
        try {
            val bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints)
            // Crop to the enclosing rectangle so the bitmap has no quiet-zone margin
            val rec = bitMatrix!!.enclosingRectangle
            // rec holds left, top, width and height, and each size gets one extra pixel, so a
            // 200-wide rectangle gives 201 columns.
            val resWidth = rec[2] + 1
            val resHeight = rec[3] + 1
            val pixels = IntArray(resWidth * resHeight)
            for (i in 0 until resHeight) {
                for(j in 0 until resWidth){
                    // Set modules become black and unset ones white; the row-major index is i *
                    // resWidth + j.
                    if (bitMatrix.get(j+ rec[0], i+ rec[1])) {
                        pixels[i * resWidth+j] = 0x00000000
                    } else {
                        pixels[i * resWidth+j] = 0x00ffffff
                    }

                }
            }
            // The stride equals resWidth because the rows are packed with no padding.
            qrCode = Bitmap.createBitmap(pixels, 0, resWidth,
                    resWidth, resHeight, Bitmap.Config.RGB_565)
        } catch (e: WriterException) {
            e.printStackTrace()
            // Callers must handle the null result.
            return null

        }
        return qrCode
    }

}
