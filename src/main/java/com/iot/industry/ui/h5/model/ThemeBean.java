/*
 * Holder for the title-bar theme values of an H5 page; its int fields start at -1 and its strings
 * at null until they are filled.
 */
package com.iot.industry.ui.h5.model;

public class ThemeBean {
    public int theme=-1;
    public int backButtonType=-1;
    public int backButtonVisible=-1;
    public int rightButtonVisible=-1;

    public String backButtonColor;
    public String backButtonText;
    public String backgroundColor;

    public String rightButtonText;
    public String rightButtonColor;

    public String titleColor;

}
