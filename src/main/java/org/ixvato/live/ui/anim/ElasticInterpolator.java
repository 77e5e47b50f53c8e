/*
 * Maps an animation fraction in [0,1] to an elastic curve that overshoots and oscillates, with the
 * shape fixed at construction by the easing type. getInterpolation returns 0 for exactly 0 and 1
 * for anything at or above 1. Otherwise it computes an exponentially damped sine: IN grows toward
 * the end, OUT decays after the start, and INOUT doubles the input and joins half of each. The
 * constructor fixes amplitude at 1 and period at 0.3.
 */
package org.ixvato.live.ui.anim;

import android.view.animation.Interpolator;

/**
 * An elastic interpolator.
 */
public final class ElasticInterpolator implements Interpolator {

    /**
     * Construct an elastic interpolator.
     * 
     * @param et The easing type of the function.
     */
    public ElasticInterpolator(final EasingType.Type et) {
        // No other shown code writes these three fields after construction.
        this.easing = et;
        this.amplitude = 1;
        this.period = 0.3f;
    }

    private float amplitude;
    private float period;

    private EasingType.Type easing;

    @Override
    public final float getInterpolation(float currentTime) {
        // If easing matches none of the three branches, for example when it is null, every input
        // returns 0.
        float result = 0;
        if (this.easing == EasingType.Type.IN) {
            float s;
            float p = this.period;
            float a = this.amplitude;

            // The endpoints are returned directly; at t=0 the IN formula would give about
            // -(2^-10)·sin(...) instead of exactly 0.
            if (currentTime == 0) {
                result = 0;
            } else if (currentTime >= 1.0f) {
                result = 1;
            } else {
                if (p == 0) {
                    p = 0.3f;
                }

                if (a == 0 || a < 1) {
                    a = 1;
                    s = p / 4;
                } else {
                    // With the fixed amplitude of 1, asin(1) is π/2, so s = 0.3/(2π)·π/2 = 0.075,
                    // the same as the p/4 fallback.
                    s = (float) (p / (2 * Math.PI) * Math.asin(1 / a));
                }

                // currentTime -= 1 shifts t into [-1,0), so 2^(10(t-1)) rises from about 0.001 to
                // 1. For t=0.5 this gives 0.03125·sin(0.524 rad)≈0.0156, negated to about -0.016.
                result = 
                        -(float) (a * Math.pow(2, 10 * (currentTime -= 1)) 
                                * Math.sin((currentTime - s) * (2 * Math.PI) / p));
            }
        } else if (this.easing == EasingType.Type.OUT) {
            float s;
            float p = this.period;
            float a = this.amplitude;

            if (currentTime == 0) {
                result = 0;
            } else if (currentTime >= 1.0f) {
                result = 1;
            } else {
                if (p == 0) {
                    p = 0.3f;
                }

                if (a == 0 || a < 1) {
                    a = 1;
                    s = p / 4;
                } else {
                    s = (float) (p / (2 * Math.PI) * Math.asin(1 / a));
                }

                // 2^(-10t) decays from 1, and adding 1 makes the curve swing around 1 and settle.
                // For t=0.5 this gives 0.03125·0.5+1≈1.016.
                result = 
                        (float) (a * Math.pow(2, -10 * currentTime) 
                                * Math.sin((currentTime - s) * (2 * Math.PI) / p) + 1);
            }
        } else if (this.easing == EasingType.Type.INOUT) {
            float s;
            float p = this.period;
            float a = this.amplitude;
            if (currentTime == 0) {
                result = 0;
            } else if (currentTime >= 1.0f) {
                result = 1;
            } else {
                if (p == 0) {
                    // The fixed period of 0.3 is nonzero, so INOUT also uses 0.3 and not this 0.45
                    // fallback.
                    p = 0.3f * 1.5f;
                }
                if (a == 0 || a < 1) {
                    a = 1;
                    s = p / 4;
                } else {
                    s = (float) (p / (2 * Math.PI) * Math.asin(1 / a));
                }
                // Doubling sends [0,0.5) to a half-height IN curve and [0.5,1) to a half-height
                // OUT curve plus 1. At t=0.5 the else branch gives sin(-π/2)·0.5+1 = 0.5, which
                // matches the limit of the first branch.
                if ((currentTime *= 2) < 1) {
                    result = 
                            (float) (a * Math.pow(2, 10 * (currentTime -= 1)) 
                                    * Math.sin((currentTime - s) * (2 * Math.PI) / p) * -0.5);
                } else {
                    result = 
                            (float) (a 
                                    * Math.pow(2, -10 * (currentTime -= 1)) 
                                    * Math.sin((currentTime - s) * (2 * Math.PI) / p) * 0.5f + 1);
                }
            }
        }

        return result;
    }
}
