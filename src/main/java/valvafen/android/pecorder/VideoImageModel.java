package valvafen.android.pecorder;

import android.graphics.Bitmap;

/**
 * One entry of the home grid: its type, video uri (empty for an image), thumbnail and image uri.
 * The field names are the keys under which StoredVideoImageModel is saved; the bitmap is not saved.
 */
public class VideoImageModel {
    private String type;
    private String uri;
    private transient Bitmap bitmap;
    private String Imageuri;

    public VideoImageModel(String type, String uri, Bitmap bitmap, String imageuri) {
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
