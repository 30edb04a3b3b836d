package com.iot.industry;

/**
 * A convenience class to access fields in the variable files.
 */
public class BR {
  public static final int _all = 0;
}
