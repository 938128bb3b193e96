/*
 * Inflates a like icon view, and separately animates a given view so it fades out while growing
 * and then detaches from its parent. The two methods are independent: createView only builds the
 * view. The caller must add a view to a parent before calling animateFadeOut on it.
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
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import ir.rubika.sina.R;

public class LikeAnimView {
    public ImageView imageView;
    public View rootView;

    public View createView(Activity context) {
        LayoutInflater inflater = context.getLayoutInflater();
        View row = inflater.inflate(R.layout.like_with_anim_view, null);

        imageView = row.findViewById(R.id.imageView);

        rootView = row;
        return row;
    }

    /**
     * Over 1000 ms the view goes from its current alpha and scale to alpha 0 and scale 3 on both
     * axes. All three run in parallel on an accelerating curve, so the growth speeds up toward the
     * end.
     */
    public void animateFadeOut(final View view) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "alpha", 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleX", 3);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "scaleY", 3);

        animatorSet.playTogether(animator1, animator2, animator3);

        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(1000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view at the end leaves no invisible, oversized view in the
                // hierarchy. The cast needs the view to still have a ViewGroup parent when the
                // animation ends.
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        });
        animatorSet.start();
    }

}
