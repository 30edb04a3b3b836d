/*
 * Contract by which an album page reports and toggles its edit mode.
 */
package com.iot.industry.ui.cloudalbum;

public interface OnMenuEditListener {

    /**
     * 是否能进入编辑模式
     */
    boolean isEnalbe();

    /**
     * 是否是编辑模式
     */
    boolean isInEdit();

    /**
     * 进入/退出
     */
    void onEditClick();
}
