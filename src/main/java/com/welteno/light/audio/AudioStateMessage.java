package com.welteno.light.audio;

/**
 * Message handed to an IAudioState; nothing reads any content from it yet.
 */
public class AudioStateMessage {
}
