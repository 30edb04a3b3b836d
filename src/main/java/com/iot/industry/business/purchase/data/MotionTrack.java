/*
 * Binds a motionTrack XML element to the inherited string-value holder, tolerating unknown
 * content.
 */
package com.iot.industry.business.purchase.data;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Root;

@Root(name = "motionTrack", strict = false)
public class MotionTrack extends BaseStringValueObject {

}
