/*
 * An empty class with no fields or methods.
 */
package com.bradevio.signing;

public class SigningStub {
}
