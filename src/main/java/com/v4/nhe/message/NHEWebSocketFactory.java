package com.v4.nhe.message;

/**
 * 长连接WebSocket Factory 工厂
 * @hide
 */
public class NHEWebSocketFactory {

    /**
     * 使用统一的{@link NHEWebSocketWrapper}
     *
     * @return 操作长连接session
     */
    public static NHEMsgSession getInstance() {
        // Hands back the shared singleton, so every caller uses one connection.
        return NHEWebSocketWrapper.getInstance();
    }


    /**
     * 获取sdk版本号
     *
     * @return 版本号
     */
    public static String getVersion() {
        // Fixed string, not read from any build setting.
        return "1.0.0";
    }
}
