// Stand-in for MaterialShowcaseView's circle shape: a ring around the target.
package uk.co.deanwild.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class CircleShape {

    public void draw(Canvas canvas, Paint paint, Rect target) {
        canvas.drawCircle(target.exactCenterX(), target.exactCenterY(),
                Math.max(target.width(), target.height()) / 2f + 16, paint);
    }
}
