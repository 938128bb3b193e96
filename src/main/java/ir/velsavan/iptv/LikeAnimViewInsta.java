/*
 * Inflates an icon view and plays a one-shot pop animation on a given view. The view fades in and
 * springs toward scale 0.38, holds there, then quickly falls back and is removed from its parent.
 * A custom interpolator is set on the whole set, so the same curve drives alpha and both scales
 * together.
 */
package ir.velsavan.iptv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.velsavan.iptv.helper.interpolator.Ease;
import ir.velsavan.iptv.helper.interpolator.EaseInterpolator;
import ir.rubika.sina.R;

public class LikeAnimViewInsta {
    public ImageView imageView;
    public View rootView;

    public View createView(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View row = inflater.inflate(R.layout.like_with_anim_view_insta, null);

        imageView = row.findViewById(R.id.imageView);

        rootView = row;
        return row;
    }

    public void animateBounce(final View view) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Alpha is forced to 0 first so the fade-in always starts from fully transparent, whatever
        // alpha the view had before.
        view.setAlpha(0);

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "alpha", 1);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleX", 0.38f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "scaleY", 0.38f);

        animatorSet.playTogether(animator1, animator2, animator3);

        // Elastic bounce in the first half, hold, then a fast linear fade at the end
        EaseInterpolator easeInterpolator = new EaseInterpolator(Ease.ELASTIC_OUT) {
            @Override
            public float getInterpolation(float input) {
                // Up to input 0.5 the elastic curve runs at double speed, since input*10/(10*0.5)
                // equals input*2; for example, input 0.25 maps to 0.5. From 0.5 to 0.9 the curve
                // holds at its value for 1. After 0.9 the fraction drops linearly as (1-input)*10,
                // from 1 at 0.9 to 0 at 1.0. That returns alpha and scale to their starting
                // values.
                final float hideTime = 0.5f;
                final float a = 10f;

                if (input <= hideTime) {
                    return super.getInterpolation(input * a / (a * hideTime));
                } else if (input < 0.9f) {
                    return super.getInterpolation(1);
                } else {
                    return (1 - input) * a;
                }
            }
        };
        animatorSet.setInterpolator(easeInterpolator);

        // At 850 ms the bounce lasts about 425 ms, the hold about 340 ms and the final drop about
        // 85 ms.
        animatorSet.setDuration(850);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is detached once the set ends, so each call needs a view that is
                // currently inside a ViewGroup.
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        });
        animatorSet.start();
    }

}
