package com.quarevex.discoverjni;

/**
 * The camera a LAN discovery login or password change is aimed at, handed to the native
 * discovery library.
 */
public class LddDeviceInfo {
}
