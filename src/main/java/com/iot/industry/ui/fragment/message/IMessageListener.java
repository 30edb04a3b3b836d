/*
 * Callbacks through which the message list adapter reports selection changes, offline item taps
 * and the empty states of a device's events or of a chosen type.
 */
package com.iot.industry.ui.fragment.message;

public interface IMessageListener {

    /**
     * 用于隐藏menu,内容全部删除的时候
     */
    void showDeleteButtonStatus(boolean isShow);

    /**
     * 没网时item点击回调
     */
    void onNoNetWorkItemClick();

    /**
     * 当前设备没有消息
     */
    void onDeviceMessageEmpty();

    /**
     * 当前的消息类型没有内容显示
     */
    void onTargetTypeMessageEmpty();

    /**
     * 当前消息列表不为空,取消顶部tab enable的状态
     */
    void onDisableMessageEmpty();
}
