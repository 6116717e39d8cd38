/*
 * Computes points on a cubic Bezier curve between an animation's start and end values, bent by the
 * two control points fixed at construction.
 */
package com.bravidor.sway.utils;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {
    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF controlPF1, PointF controlPF2) {
        this.pointF1 = controlPF1;
        this.pointF2 = controlPF2;
    }

    @Override
    public PointF evaluate(float time, PointF startPF, PointF endPF) {
        float timeLeft = 1.0f - time;
        PointF point = new PointF();

        // The weights (1-t)^3, 3(1-t)^2 t, 3(1-t)t^2 and t^3 sum to 1, so t=0 gives the start and
        // t=1 gives the end. At t=0.5 they are 0.125, 0.375, 0.375 and 0.125, so start (0,0),
        // controls (0,100) and (100,100), and end (100,0) give (50,75).
        point.x = timeLeft * timeLeft * timeLeft * (startPF.x)
                + 3 * timeLeft * timeLeft * time * (pointF1.x)
                + 3 * timeLeft * time * time * (pointF2.x)
                + time * time * time * (endPF.x);

        point.y = timeLeft * timeLeft * timeLeft * (startPF.y)
                + 3 * timeLeft * timeLeft * time * (pointF1.y)
                + 3 * timeLeft * time * time * (pointF2.y)
                + time * time * time * (endPF.y);

        return point;
    }
}
