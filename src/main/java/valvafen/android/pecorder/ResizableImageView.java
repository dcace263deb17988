/*
 * An image view whose height follows the drawable's aspect ratio at the width it is given, so the
 * image fills that width without distortion; with no drawable it measures normally.
 */
package valvafen.android.pecorder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ResizableImageView extends AppCompatImageView {
    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try{
            // Get the current drawable of the image
            Drawable d = getDrawable();
            if (d != null) {
                // Measure the width and change height based on that
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // Example: width 301 with a 200×100 drawable gives 150.5, rounded up to 151, so
                // truncation never cuts a pixel off the image.
                int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
                setMeasuredDimension(width, height);
            } else
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
