package com.v4.nhe.message;

/**
 * @hide
 */
public class Temp {

}
