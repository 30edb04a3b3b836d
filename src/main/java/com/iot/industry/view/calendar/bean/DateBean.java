/*
 * Stores a day as one three-int array, in the constructor's order.
 */
package com.iot.industry.view.calendar.bean;

/**
 * A day of the calendar.
 */
public class DateBean {

    private final int[] solar;

    public DateBean(int year, int month, int day) {
        solar = new int[]{year, month, day};
    }

    /**
     * @return {year, month (1-12), day of month}
     */
    public int[] getSolar() {
        // The stored array itself is returned, so changing it changes this DateBean.
        return solar;
    }
}
