/*
 * Listener that PermissionManager calls once per outcome, on every callback registered with it.
 */
package com.example.permissionlib;

/**
 * Receives the outcome of a PermissionManager request: the permission it is about (the first one
 * refused, else the first one asked for), whether every permission asked for is granted, and
 * whether a refused permission may not be asked for again ("don't ask again").
 */
public interface PermissionCallback {
    /**
     * granted true always comes with deniedForever false.
     */
    void onResult(String permission, boolean granted, boolean deniedForever);
}
