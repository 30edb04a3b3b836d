package com.example.permissionlib;

/**
 * The callback form most screens register with PermissionManager; same contract as
 * PermissionCallback.
 */
public interface PermissionResultCallback extends PermissionCallback {
}
