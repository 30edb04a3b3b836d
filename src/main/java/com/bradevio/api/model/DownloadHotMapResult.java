/*
 * Download response: the inherited status fields plus a url string.
 */
package com.bradevio.api.model;

public class DownloadHotMapResult extends BaseModel{

    public String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    
}
