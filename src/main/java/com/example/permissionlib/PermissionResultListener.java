package com.example.permissionlib;

/**
 * The listener form registered with PermissionManager.addListener; same contract as
 * PermissionCallback.
 */
public interface PermissionResultListener extends PermissionCallback {
}
