/*
 * Lets callers supply their own request id to the player view.
 */
package com.v2.clsdk.player;

public interface CLXPlayerViewInnerDataSource {

    String getReqId();

}
