package valvafen.android.pecorder;

import android.graphics.Bitmap;

/**
 * A saved grid entry as kept in preference "original_images" under the keys type, uri and
 * Imageuri; the bitmap is never written, the image file is decoded again on restore.
 */
public class StoredVideoImageModel {
    private String type;
    private String uri;
    private transient Bitmap bitmap;
    private String Imageuri;

    public StoredVideoImageModel(String type, String uri, Bitmap bitmap, String imageuri) {
        this.type = type;
        this.uri = uri;
        this.bitmap = bitmap;
        this.Imageuri = imageuri;
    }

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImageuri() {
        return Imageuri;
    }
}
