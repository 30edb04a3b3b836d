package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseIntegerValueObject;

import org.simpleframework.xml.Root;

/**
 * The fisheyeInstallPos setting of a camera's profile (general/fisheyeInstallPos): 全景摄像头安装位置.
 */
@Root(name = "fisheyeInstallPos", strict = false)
public class FisheyeInstallPos extends BaseIntegerValueObject {
}
