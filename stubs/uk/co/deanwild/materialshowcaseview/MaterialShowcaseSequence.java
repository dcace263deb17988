// Stand-in for MaterialShowcaseView's sequence: shows its items one after another, once per id.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {

    public interface OnSequenceItemShownListener {
        void onShow(MaterialShowcaseView itemView, int position);
    }

    private final Activity activity;
    private final String id;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private OnSequenceItemShownListener listener;
    private ShowcaseConfig config;

    public MaterialShowcaseSequence(Activity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    public void setOnItemShownListener(OnSequenceItemShownListener listener) {
        this.listener = listener;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public void addSequenceItem(MaterialShowcaseView item) {
        if (config != null) item.delay = config.delay;
        items.add(item);
    }

    public void start() {
        // Marks the whole sequence used as soon as it starts, while the library saves the position
        // reached and resumes from there next time.
        if (MaterialShowcaseView.used(activity, id)) return;
        showItem(0);
    }

    private void showItem(int position) {
        if (position >= items.size()) return;
        MaterialShowcaseView item = items.get(position);
        item.onDismissed = skipped -> {
            if (!skipped) showItem(position + 1);
        };
        item.show(activity);
        if (listener != null) listener.onShow(item, position);
    }
}
