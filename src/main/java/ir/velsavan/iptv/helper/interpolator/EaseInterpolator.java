package ir.velsavan.iptv.helper.interpolator;

import android.animation.TimeInterpolator;

public class EaseInterpolator implements TimeInterpolator {

    /**
     * ELASTIC_OUT is the one curve there is.
     */
    public EaseInterpolator(Ease ease) {
    }

    /**
     * ELASTIC_OUT overshoots 1 and settles there in shrinking swings, with a period of 0.3.
     */
    @Override
    public float getInterpolation(float input) {
        if (input <= 0) {
            return 0;
        }
        if (input >= 1) {
            return 1;
        }
        float period = 0.3f;
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - period / 4) * (2 * Math.PI) / period) + 1);
    }
}
