package valvafen.android.pecorder;

import android.graphics.Bitmap;

/**
 * A saved grid entry as kept in preference "original_images" under the keys type, uri and
 * Imageuri; the bitmap is never written, the image file is decoded again on restore.
 */
public class StoredVideoImageModel extends VideoImageModel {

    public StoredVideoImageModel(String type, String uri, Bitmap bitmap, String imageuri) {
        super(type, uri, bitmap, imageuri);
    }
}
