package app.ralletia.marketing.com.dilluna.Others;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Draws attention to a view: it swells and shrinks back, rests, and repeats for as long as the
 * view lives.
 */
public class AnimationClass {

    private View view;

    public AnimationClass(View view) {
        this.view = view;
    }

    public void StartAnimation() {
        // One cycle is 2 s: grow to 1.2 in the first quarter, back to 1.0 in the second, then rest.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.2f, 1.0f, 1.0f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.2f, 1.0f, 1.0f, 1.0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }
}
