package valvafen.android.pecorder;

import android.graphics.Bitmap;

/**
 * One entry of the home grid: its type, video uri (empty for an image), thumbnail and image uri.
 */
public class VideoImageModel {
    private String type;
    private String uri;
    private Bitmap bitmap;
    private String imageuri;

    public VideoImageModel(String type, String uri, Bitmap bitmap, String imageuri) {
        this.type = type;
        this.uri = uri;
        this.bitmap = bitmap;
        this.imageuri = imageuri;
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
        return imageuri;
    }
}
