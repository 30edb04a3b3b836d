package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Root;

/**
 * The faceDetection setting of a camera's profile (general/faceDetection): 人脸侦测.
 */
@Root(name = "faceDetection", strict = false)
public class FaceDetection extends BaseStringValueObject {
}
