// Stand-in for uCrop's crop screen (see UCrop): no gestures; the picture is cropped around its
// centre to the requested aspect ratio (the whole picture without one), written to the output URI
// and handed back; a picture that can't be read or written cancels.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (InputStream in = getContentResolver().openInputStream(request.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
             OutputStream out = getContentResolver().openOutputStream(output)) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            if (picture == null) {
                throw new IOException("not a picture");
            }
            float x = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
            float y = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
            int width = picture.getWidth();
            int height = picture.getHeight();
            if (x > 0 && y > 0) {
                if (width * y > height * x) {
                    width = Math.round(height * x / y);
                } else {
                    height = Math.round(width * y / x);
                }
            }
            Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                    (picture.getHeight() - height) / 2, width, height);
            String format = request.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
            cropped.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format),
                    request.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90), out);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
