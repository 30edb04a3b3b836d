package com.bradevio.api.marker;

/**
 * NHE modules of api interface
 */
public interface ApiMarker {
}
