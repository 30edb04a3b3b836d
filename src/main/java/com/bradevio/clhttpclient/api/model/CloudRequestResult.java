/*
 * Base of the cloud answers. Subclasses add their payload fields and inherit the code and error
 * text. These stay settable, so converters such as ClipStorageUsedTime can carry a code across.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * Answer of a cloud (core/oauth) request: code 0 is success, error/description explain a failure.
 */
public class CloudRequestResult {

    private int code;
    private String error;
    private String description;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // getSimpleName makes the printout name the subclass, for example
        // ClipStorageResult{code=0, ...}.
        return getClass().getSimpleName() + "{code=" + code + ", error=" + error + ", description=" + description + "}";
    }
}
