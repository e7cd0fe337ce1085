/*
 * Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview), which no registry here
 * serves: start() shows each added item in turn over the activity, after the configured delay, as
 * a mask with the item's text and a dismiss button. Only the members the app calls.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Queue;

public class MaterialShowcaseSequence {

    private final Activity activity;
    private final Queue<String[]> items = new LinkedList<>();
    private ShowcaseConfig config = new ShowcaseConfig();

    public MaterialShowcaseSequence(Activity activity) {
        this.activity = activity;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    /**
     * The target is ignored, so the mask covers the whole window. The library cuts a highlight
     * around the target view instead.
     */
    public void addSequenceItem(View target, String content, String dismissText) {
        items.add(new String[]{content, dismissText});
    }

    public void start() {
        final String[] item = items.poll();
        if (item == null)
            return;
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.postDelayed(new Runnable() {
            @Override
            public void run() {
                final LinearLayout mask = new LinearLayout(activity);
                mask.setOrientation(LinearLayout.VERTICAL);
                mask.setGravity(Gravity.CENTER);
                mask.setBackgroundColor(config.maskColor);
                mask.setClickable(true);
                TextView content = new TextView(activity);
                content.setText(item[0]);
                content.setTextColor(Color.WHITE);
                mask.addView(content);
                Button dismiss = new Button(activity);
                dismiss.setText(item[1]);
                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        decor.removeView(mask);
                        start();
                    }
                });
                mask.addView(dismiss);
                decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, config.delay);
    }
}
