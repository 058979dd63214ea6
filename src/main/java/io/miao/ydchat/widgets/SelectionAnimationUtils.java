package io.miao.ydchat.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Small feedback animations for selectable items.
 */
public class SelectionAnimationUtils {
    /**
     * The animation currently playing on each view, so a quick second tap restarts it cleanly.
     * Weak keys let recycled and dropped views go.
     */
    private static final Map<View, ObjectAnimator> RUNNING = new WeakHashMap<>();

    private SelectionAnimationUtils() {
    }

    /**
     * The classic "pressed" pop: the view shrinks, overshoots a little and settles back at its
     * normal size within the given duration. Running it again restarts from full size.
     */
    public static void classicPressedEffect(final View view, int durationMs) {
        if (view == null) {
            return;
        }
        ObjectAnimator previous = RUNNING.remove(view);
        if (previous != null) {
            previous.cancel();
        }
        view.setScaleX(1f);
        view.setScaleY(1f);

        Keyframe[] frames = new Keyframe[]{
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.4f, 0.8f),
                Keyframe.ofFloat(0.75f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
        };
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, frames);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, frames);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
        animator.setDuration(Math.max(0, durationMs));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Dropped once finished (or cancelled), so the map never keeps a view alive.
                if (RUNNING.get(view) == animation) {
                    RUNNING.remove(view);
                }
            }
        });
        RUNNING.put(view, animator);
        animator.start();
    }
}
