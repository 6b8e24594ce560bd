/*
 * Maps any whole number of degrees onto the four quarter-turn constants, and each constant back to
 * its degree value through type.
 */
package com.cybezo.cv.model;

/**
 * A clockwise rotation in quarter turns. The type code is the angle in degrees, so valueOf(type)
 * gives back the same constant.
 */
public enum Angle {
    ANGLE_0(0),
    ANGLE_90(90),
    ANGLE_180(180),
    ANGLE_270(270);

    public final int type;

    Angle(int type) {
        this.type = type;
    }

    /**
     * Any whole number of degrees is accepted and wrapped into 0..359, so 450 and -270 both give
     * ANGLE_90. An angle between quarter turns is rounded to the nearest one.
     */
    public static Angle valueOf(int degrees) {
        int normalized = ((degrees % 360) + 360) % 360;
        // Rounding gives 4 from 315 degrees upward, for example 350 / 90 = 3.89, which rounds to
        // 4; the % 4 folds that back to ANGLE_0. The index relies on values() following the
        // declaration order.
        int quarter = Math.round(normalized / 90f) % 4;
        return values()[quarter];
    }

    public int getValue() {
        return type;
    }
}
