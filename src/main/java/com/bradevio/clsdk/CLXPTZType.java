/*
 * Kinds of pan/tilt command: a single step, starting or stopping continuous motion, and resetting
 * or setting a position.
 */
package com.bradevio.clsdk;

/**
 * The pan/tilt moves a camera can be asked for.
 */
public enum CLXPTZType {
    CLXPTZTypeDoOnce,
    CLXPTZTypeDoContinuos,
    CLXPTZTypeStopContinuos,
    CLXPTZTypeResetPosition,
    CLXPTZTypeSetPosition
}
