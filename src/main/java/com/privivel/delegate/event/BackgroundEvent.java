package com.privivel.delegate.event;

/**
 * 表示app在后台时运行
 */
public class BackgroundEvent {

}
