/*
 * Callbacks the title bar presenter uses to message the page or go back.
 */
package com.iot.industry.ui.h5;

public interface IUIUpdate {
    void send2H5(String msg);

    void returnPage();
}
