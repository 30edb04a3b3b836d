/*
 * Built in steps: the constructor sets the server, transport and encryption, and then each set
 * method fills one group of fields (client, cloud identity, purchase files, product, stream). A
 * group whose setter never runs keeps its defaults, null for strings and 0 for channelNo, so a
 * caller sets only the groups its buffer needs. Nothing here checks that the groups set match
 * type. The setters can run in any order and any number of times, and each later call overwrites
 * its whole group.
 */
package com.arcsoft.fullrelayjni;

/**
 * Login and connection settings of one TCP buffer instance (AM_Tcp_Buffer_Create): the server and
 * transport, who logs in, and, for a stream, which camera stream to open. The native layer reads
 * the public fields.
 */
public class TCPBufferConfig {
    public int type;
    public boolean login;
    public String host;
    public String transport;
    public int port;
    public boolean encrypt;
    public String appKey;

    /**
     * These four stay null until setClientInfo runs.
     */
    public String account;
    public String password;
    public String srcId;
    public String resource;

    /**
     * These three stay null until setPrivateIdConf runs.
     */
    public String privateId;
    public String unifiedId;
    public String token;

    /**
     * Both paths stay null until setPurchaseInfo runs.
     */
    public String iniFilePath;
    public String certFilePath;

    public String productKey;

    public String peerId;
    public String streamName;
    /**
     * Stays 0 unless setStreamInfo runs; the other stream fields stay null.
     */
    public int channelNo;
    public String shareId;
    public String iv;
    public String key;

    /**
     * Only the connection fields are needed up front; every other group is optional and starts at
     * its default.
     */
    public TCPBufferConfig(int type, boolean login, String host, String transport, int port,
                           boolean encrypt, String appKey) {
        this.type = type;
        this.login = login;
        this.host = host;
        this.transport = transport;
        this.port = port;
        this.encrypt = encrypt;
        this.appKey = appKey;
    }

    /**
     * The account that logs in and this client's id and resource.
     */
    public void setClientInfo(String account, String password, String srcId, String resource) {
        this.account = account;
        this.password = password;
        this.srcId = srcId;
        this.resource = resource;
    }

    /**
     * Cloud identity used instead of the password: private id (may be null), unified id and token.
     */
    public void setPrivateIdConf(String privateId, String unifiedId, String token) {
        this.privateId = privateId;
        this.unifiedId = unifiedId;
        this.token = token;
    }

    public void setPurchaseInfo(String iniFilePath, String certFilePath) {
        this.iniFilePath = iniFilePath;
        this.certFilePath = certFilePath;
    }

    public void setProductInfo(String productKey) {
        this.productKey = productKey;
    }

    /**
     * The camera stream a stream buffer opens, with its keys when the stream is encrypted.
     */
    public void setStreamInfo(String peerId, String streamName, int channelNo, String shareId,
                              String iv, String key) {
        this.peerId = peerId;
        this.streamName = streamName;
        this.channelNo = channelNo;
        this.shareId = shareId;
        this.iv = iv;
        this.key = key;
    }
}
