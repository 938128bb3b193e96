package ir.velsavan.iptv.helper.interpolator;

/**
 * Easing curves for EaseInterpolator.
 */
public enum Ease {
    ELASTIC_OUT
}
