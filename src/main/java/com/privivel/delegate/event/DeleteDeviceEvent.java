/*
 * Empty marker type with no fields, so its class alone identifies the event.
 */
package com.privivel.delegate.event;

public class DeleteDeviceEvent {

}
