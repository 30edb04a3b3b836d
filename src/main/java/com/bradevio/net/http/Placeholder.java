/*
 * Empty class with no fields, methods or behavior.
 */
package com.bradevio.net.http;

public class Placeholder {
}
