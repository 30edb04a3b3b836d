package com.iot.devicecomponents;

/**
 * 设备更新的数据来源
 * CACHE: 缓存中获取
 * SERVER: 来自服务器通知
 * NOTEXIST：不存在
 */
public enum DataSource {
    /**
     * DB is not described in the comment above.
     */
    CACHE, DB, SERVER, NOTEXIST
}
