package com.v2.nhe.elk;

/**
 * Sends the SDK's statistics logs; CLSDK hands it to CLStatistic.init.
 */
public interface CLStatisticSender extends ILogSender {
}
