// Stand-in for Android-Image-Cropper's crop screen: the image under a movable crop rectangle, and a
// Crop control that writes the chosen part to a file and answers its URI.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        cropImageView = new CropImageView(this);
        // The crop control is a plain button under the image, while the library puts Crop in the
        // action bar menu beside rotate and flip.
        Button crop = new Button(this);
        crop.setText("Crop");
        layout.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(crop);
        setContentView(layout);
        // The stub reads only the source and the guidelines from the intent.
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IllegalArgumentException("Not an image: " + source);
            cropImageView.setImage(bitmap, CropImageView.Guidelines.valueOf(getIntent().getStringExtra(CropImage.EXTRA_GUIDELINES)));
        } catch (Exception e) {
            finishWith(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
            return;
        }
        crop.setOnClickListener(v -> {
            File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // Saved as JPEG at quality 95, while the library's default output is JPEG at
                // quality 90.
                cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 95, stream);
                finishWith(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(out)));
            } catch (Exception e) {
                finishWith(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
            }
        });
    }

    private void finishWith(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
