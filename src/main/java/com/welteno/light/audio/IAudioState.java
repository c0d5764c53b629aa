/*
 * Base for audio states: subclasses handle messages; entering does nothing by default.
 */
package com.welteno.light.audio;

public abstract class IAudioState {

    abstract void handleMessage(AudioStateMessage message);
    void enter(){}
}
