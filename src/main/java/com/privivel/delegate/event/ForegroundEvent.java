package com.privivel.delegate.event;

/**
 * app在前台时运行
 */
public class ForegroundEvent {

}
