/*
 * Immutable value holding one granted flag, fixed when the object is built.
 */
package com.example.permissionlib;

/**
 * Outcome handed to a PermissionManager.Query: whether every permission asked for is granted.
 */
public class PermissionResult {
    public final boolean granted;

    public PermissionResult(boolean granted) {
        this.granted = granted;
    }
}
