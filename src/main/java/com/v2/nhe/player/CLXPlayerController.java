/*
 * Lets one proxy type cover both interfaces plus the engine calls below. The proxy matches each
 * call by name and parameter types, so a signature with no matching public method on the
 * controller or the player returns -1, false or null.
 */
package com.v2.nhe.player;

import android.graphics.PointF;

/**
 * What a CLXPlayerView hands out (CLXPlayerView.getPlayerController): the controller together
 * with the current player, joined by CLXPlayerProxyHandler. The fish-eye touch updates and
 * getConfig go to the player engine.
 */
public interface CLXPlayerController extends CLXPlayerControllerInterface, CLXPlayerInterface {

    int getConfig(int confId, int[] value);

    void updateFETouchEvent(int motionEventAction, PointF startPoint, PointF endPoint);

    void updateFETouchMoveVelocity(float velocityX, float velocityY);

    void updateFETouchPinch(float velocity, PointF centerPoint);
}
