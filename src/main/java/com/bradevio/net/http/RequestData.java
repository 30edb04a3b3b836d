package com.bradevio.net.http;

import java.io.File;
import java.util.HashMap;

/**
 * Plain holder for one request. Fields are package-private and read by NHEHttpClient through
 * getters.
 */
public class RequestData {
    //base uri
    String domain;
    //relative path uri
    String path;

    //POST data
    String data;
    //user agent flag
    String userAgent = "";
    /**
     * userAgent and flowInfo default to "" so the headers are skipped unless set.
     */
    String flowInfo = "";

    //form data ,when form data is not null and has file to transform,means multipart
    HashMap<String, String> formData;

    //form field name when upload file
    String fileFieldName;
    //the file to upload
    File file;
    //body type
    String bodyType;
    //reqId for trace log
    String requestId;
    //request version
    int version = 1;
    //access key for token
    String accessKey;
    //access secret for token
    String accessSecret;
    //user token
    String userToken;

    /**
     * Only shown by toString.
     */
    String category;


    /**
     * version is 1 and requestId is null until set. A null requestId gets a generated one on send.
     */
    public RequestData() {
    }

    /**
     * @param domain   base uri
     * @param path     relative path uri
     * @param bodyType body type
     */
    public RequestData(String domain, String path, String bodyType) {
        this.domain = domain;
        this.path = path;
        this.bodyType = bodyType;
    }

    /**
     * @param domain    base uri
     * @param path      relative path uri
     * @param bodyType  body type
     * @param userAgent User-Agent
     * @param flowInfo  FlowInfo
     * @param category  category
     */
    public RequestData(String domain, String path, String bodyType, String userAgent, String flowInfo, String category) {
        this.domain = domain;
        this.path = path;
        this.bodyType = bodyType;
        this.userAgent = userAgent == null ? "" : userAgent;
        this.flowInfo = flowInfo == null ? "" : flowInfo;
        this.formData = null;
        this.fileFieldName = null;
        this.file = null;
        this.category = category;
    }

    /**
     * @param domain         base uri
     * @param path           relative path uri
     * @param bodyType       body type
     * @param postData       POST data
     * @param fileFieldName  form field name of the file
     * @param file           file to upload
     * @param reqId          log trace id
     * @param requestVersion request version
     * @param accessKey      access key for token
     * @param accessSecret   secret key for token
     * @param userToken      user token to transform to server
     */

    public RequestData(String domain, String path, String bodyType, String userAgent, String flowInfo, String postData, String fileFieldName, File file, String reqId, int requestVersion, String accessKey, String accessSecret, String userToken) {
        this.domain = domain;
        this.path = path == null ? "" : path;
        this.bodyType = bodyType;
        this.userAgent = userAgent == null ? "" : userAgent;
        this.flowInfo = flowInfo == null ? "" : flowInfo;
        this.data = postData;
        this.fileFieldName = fileFieldName;
        this.file = file;
        this.requestId = reqId;
        this.version = requestVersion;
        this.accessKey = accessKey;
        this.accessSecret = accessSecret;
        this.userToken = userToken;
    }

    /**
     * @param domain         base uri
     * @param path           relative path uri
     * @param bodyType       body type
     * @param formData       form data
     * @param fileFieldName  form field name of the file
     * @param file           file to upload
     * @param reqId          log trace id
     * @param requestVersion request version
     * @param accessKey      access key for token
     * @param accessSecret   secret key for token
     * @param userToken      user token to transform to server
     */
    public RequestData(String domain, String path, String bodyType, String userAgent, String flowInfo, HashMap<String, String> formData, String fileFieldName, File file, String reqId, int requestVersion, String accessKey, String accessSecret, String userToken) {
        this.domain = domain;
        this.path = path == null ? "" : path;
        this.bodyType = bodyType;
        this.userAgent = userAgent == null ? "" : userAgent;
        this.flowInfo = flowInfo == null ? "" : flowInfo;
        this.formData = formData;
        this.fileFieldName = fileFieldName;
        this.file = file;
        this.requestId = reqId;
        this.version = requestVersion;
        this.accessKey = accessKey;
        this.accessSecret = accessSecret;
        this.userToken = userToken;
    }

    /**
     * @param domain        base uri
     * @param path          relative path uri
     * @param bodyType      body type
     * @param formData      form data,when form data is not null and has file to transform,means multipart
     * @param fileFieldName form field name of the file
     * @param file          file to upload
     */
    public RequestData(String domain, String path, String bodyType, String userAgent, String flowInfo, HashMap<String, String> formData, String fileFieldName, File file) {
        this.domain = domain;
        this.path = path == null ? "" : path;
        this.bodyType = bodyType;
        this.userAgent = userAgent == null ? "" : userAgent;
        this.flowInfo = flowInfo == null ? "" : flowInfo;
        this.formData = formData;
        this.fileFieldName = fileFieldName;
        this.file = file;
    }

    public String getDomain() {
        return domain;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setFormData(HashMap<String, String> formData) {
        this.formData = formData;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBodyType() {
        return bodyType;
    }


    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getFlowInfo() {
        return flowInfo;
    }

    public void setFlowInfo(String flowInfo) {
        this.flowInfo = flowInfo;
    }

    public HashMap<String, String> getFormData() {
        return formData;
    }

    public void setFileFieldName(String fileFieldName) {
        this.fileFieldName = fileFieldName;
    }

    public String getFileFieldName() {
        return fileFieldName;
    }


    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public File getFile() {
        return file;
    }

    public void setCategory(String category) {
        this.category = category;
    }


    public String getRequestId() {
        return requestId;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getCategory() {
        return category;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }

    public int getVersion() {
        return version;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setData(String postData) {
        this.data = postData;
    }

    public String getAccessSecret() {
        return accessSecret;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getData() {
        return data;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    @Override
    public String toString() {
        // The "data=" slot prints category, not the POST data.
        return String.format("\nurl=%s%s \ndata=%s \nuserAgent=%s \nflowInfo=%s \nformData=%s \nreqId=%s \nrequestVersion=%s",
                domain, path, category, userAgent, flowInfo, formData != null ? formData.toString() : null, requestId, version);
    }

}
