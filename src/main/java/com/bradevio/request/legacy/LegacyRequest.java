/*
 * An empty class with no fields or methods.
 */
package com.bradevio.request.legacy;

public class LegacyRequest {
}
