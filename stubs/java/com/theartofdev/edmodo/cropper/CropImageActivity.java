// Stand-in for com.theartofdev.edmodo.cropper.CropImageActivity: a pass-through crop. It shows the image
// and, on OK, copies it into the cache dir and returns that file's Uri (error code 204 on failure).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private Uri source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        try (InputStream in = getContentResolver().openInputStream(source)) {
            image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // no preview; OK still reports the error
        }
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCopy();
            }
        });
        layout.addView(done);
        setContentView(layout);
    }

    private void finishWithCopy() {
        Intent result = new Intent();
        try {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(source));
            String path = source.getPath();
            if (ext == null && path != null && path.lastIndexOf('.') > path.lastIndexOf('/')) {
                ext = path.substring(path.lastIndexOf('.') + 1);
            }
            File dir = new File(getCacheDir(), "cropped");
            dir.mkdirs();
            // The source bytes are copied unchanged, so the output keeps the source's format and
            // size. The extension comes from the MIME type, then the path, else jpg, whereas the
            // library writes the cropped bitmap re-encoded, as JPEG by default.
            File out = new File(dir, "cropped" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext));
            try (InputStream in = getContentResolver().openInputStream(source);
                 OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            }
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(out));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
