package com.bradevio.clsdk.model;

/**
 * One deterrent action (light, siren ...) in a frighten request to a camera; it travels as its
 * JSON form.
 */
public class BeanAct {
}
