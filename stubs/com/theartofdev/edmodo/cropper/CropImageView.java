// Stand-in for Android-Image-Cropper's CropImageView: shows an image under a crop rectangle that
// the user drags (a corner to resize it, the inside to move it).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    public enum Guidelines { OFF, ON_TOUCH, ON }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix toView = new Matrix();
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    /** The crop rectangle in the bitmap's pixels. */
    final RectF crop = new RectF();
    private int corner = -1;
    private float lastX, lastY;
    private boolean touching;

    public CropImageView(Context context) {
        super(context);
    }

    public void setImage(Bitmap bitmap, Guidelines guidelines) {
        this.bitmap = bitmap;
        this.guidelines = guidelines;
        crop.set(bitmap.getWidth() * 0.1f, bitmap.getHeight() * 0.1f, bitmap.getWidth() * 0.9f, bitmap.getHeight() * 0.9f);
        invalidate();
    }

    public Bitmap getCroppedImage() {
        Rect r = new Rect();
        crop.round(r);
        // Cuts the rectangle straight out of the bitmap, while the library also applies any
        // rotation, flip and requested output size.
        return Bitmap.createBitmap(bitmap, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
    }

    private float scale() {
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        float scale = scale();
        // The image is scaled to fit but drawn from the top-left corner with no offset, while the
        // library centres it and can zoom it.
        toView.setScale(scale, scale);
        canvas.drawBitmap(bitmap, toView, paint);
        RectF r = new RectF();
        toView.mapRect(r, crop);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(140, 0, 0, 0));
        canvas.drawRect(0, 0, bitmap.getWidth() * scale, r.top, paint);
        canvas.drawRect(0, r.bottom, bitmap.getWidth() * scale, bitmap.getHeight() * scale, paint);
        canvas.drawRect(0, r.top, r.left, r.bottom, paint);
        canvas.drawRect(r.right, r.top, bitmap.getWidth() * scale, r.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        canvas.drawRect(r, paint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(r.left + r.width() * i / 3, r.top, r.left + r.width() * i / 3, r.bottom, paint);
                canvas.drawLine(r.left, r.top + r.height() * i / 3, r.right, r.top + r.height() * i / 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float scale = scale();
        float x = event.getX() / scale, y = event.getY() / scale;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float reach = 48 / scale;
            float[] corners = {crop.left, crop.top, crop.right, crop.top, crop.left, crop.bottom, crop.right, crop.bottom};
            corner = -1;
            for (int i = 0; i < 4; i++) {
                if (Math.abs(x - corners[2 * i]) < reach && Math.abs(y - corners[2 * i + 1]) < reach) corner = i;
            }
            touching = corner >= 0 || crop.contains(x, y);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && touching) {
            float dx = x - lastX, dy = y - lastY;
            if (corner < 0) {
                dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
                dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
                crop.offset(dx, dy);
            } else {
                float cx = Math.max(0, Math.min(x, bitmap.getWidth())), cy = Math.max(0, Math.min(y, bitmap.getHeight()));
                // Only corners resize here, and the rectangle can shrink to a single bitmap pixel,
                // while the library also drags the edges and keeps a minimum crop window size.
                if (corner % 2 == 0) crop.left = Math.min(cx, crop.right - 1); else crop.right = Math.max(cx, crop.left + 1);
                if (corner < 2) crop.top = Math.min(cy, crop.bottom - 1); else crop.bottom = Math.max(cy, crop.top + 1);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
