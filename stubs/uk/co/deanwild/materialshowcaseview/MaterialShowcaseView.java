// Stand-in for MaterialShowcaseView: a mask over the screen with a ring around the target and the
// title, content and dismiss text beside it. An id given to singleUse (or to a sequence) is kept in
// preferences, so that showcase shows once until resetSingleUse.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.function.Consumer;

import uk.co.deanwild.materialshowcaseview.shape.CircleShape;

public class MaterialShowcaseView extends FrameLayout {

    private View target;
    private CircleShape shape = new CircleShape();
    private int maskColour = Color.parseColor("#DD000000");
    private boolean dismissOnTargetTouch;
    private String singleUseId;
    long delay;
    /** Told whether the showcase was skipped, when it goes. */
    Consumer<Boolean> onDismissed;
    final TextView title;
    final TextView content;
    final TextView dismiss;
    final TextView skip;
    private final LinearLayout box;
    private final Rect targetRect = new Rect();
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(6);
        ring.setColor(Color.WHITE);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(48, 24, 48, 24);
        title = text(context, 22);
        content = text(context, 16);
        LinearLayout buttons = new LinearLayout(context);
        dismiss = text(context, 18);
        skip = text(context, 18);
        dismiss.setPadding(0, 24, 48, 24);
        skip.setPadding(0, 24, 0, 24);
        buttons.addView(dismiss);
        buttons.addView(skip);
        box.addView(title);
        box.addView(content);
        box.addView(buttons);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dismiss.setOnClickListener(v -> hide(false));
        skip.setOnClickListener(v -> hide(true));
    }

    private TextView text(Context context, int size) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(size);
        view.setVisibility(GONE);
        return view;
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(text == null ? GONE : VISIBLE);
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("material_showcaseview_prefs", Context.MODE_PRIVATE);
    }

    /** True when the id has been shown before; marks it shown otherwise. */
    static boolean used(Context context, String id) {
        if (id == null) return false;
        if (preferences(context).getBoolean("status_" + id, false)) return true;
        preferences(context).edit().putBoolean("status_" + id, true).apply();
        return false;
    }

    public static void resetSingleUse(Context context, String id) {
        preferences(context).edit().remove("status_" + id).apply();
    }

    void show(Activity activity) {
        if (used(activity, singleUseId)) return;
        // The view is added all at once when the delay ends, while the library fades it in by
        // default and fades it out when hidden.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!activity.isFinishing()) {
                ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }, delay);
    }

    private void hide(boolean skipped) {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        if (onDismissed != null) onDismissed.accept(skipped);
    }

    /** Puts the text box below a target in the upper half of the screen, above one in the lower half. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        targetRect.setEmpty();
        if (target != null && target.isShown()) {
            int[] at = new int[2];
            int[] self = new int[2];
            target.getLocationInWindow(at);
            getLocationInWindow(self);
            targetRect.set(at[0] - self[0], at[1] - self[1], at[0] - self[0] + target.getWidth(), at[1] - self[1] + target.getHeight());
        }
        int height = bottom - top;
        float y = targetRect.centerY() < height / 2 ? targetRect.bottom + 48 : targetRect.top - 48 - box.getHeight();
        box.setY(Math.max(0, Math.min(y, height - box.getHeight())));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(maskColour);
        // Only a ring is drawn over the mask, while the library clears the shape's area so the
        // target shows through undimmed.
        if (!targetRect.isEmpty()) shape.draw(canvas, ring, targetRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTargetTouch && event.getAction() == MotionEvent.ACTION_UP
                && targetRect.contains((int) event.getX(), (int) event.getY())) {
            hide(false);
        }
        // Every touch is consumed, and touching the mask elsewhere never dismisses. The library
        // can also dismiss on any touch and can let touches reach the target.
        return true;
    }

    public static class Builder {

        private final Activity activity;
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            this.activity = activity;
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setShape(CircleShape shape) {
            view.shape = shape;
            return this;
        }

        public Builder setTitleText(CharSequence text) {
            setText(view.title, text);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            setText(view.content, text);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            setText(view.dismiss, text);
            return this;
        }

        public Builder setSkipText(CharSequence text) {
            setText(view.skip, text);
            return this;
        }

        public Builder setContentTextColor(int colour) {
            view.content.setTextColor(colour);
            return this;
        }

        public Builder setDismissTextColor(int colour) {
            view.dismiss.setTextColor(colour);
            return this;
        }

        public Builder setMaskColour(int colour) {
            view.maskColour = colour;
            return this;
        }

        public Builder setDismissOnTargetTouch(boolean dismiss) {
            view.dismissOnTargetTouch = dismiss;
            return this;
        }

        public Builder setDelay(int delay) {
            view.delay = delay;
            return this;
        }

        public Builder singleUse(String id) {
            view.singleUseId = id;
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }

        public MaterialShowcaseView show() {
            view.show(activity);
            return view;
        }
    }
}
