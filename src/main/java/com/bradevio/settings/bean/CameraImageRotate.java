package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseIntegerValueObject;

import org.simpleframework.xml.Root;

/**
 * The cameraImageRotate setting of a camera's profile (general/cameraImageRotate): 镜像翻转.
 */
@Root(name = "cameraImageRotate", strict = false)
public class CameraImageRotate extends BaseIntegerValueObject {
}
