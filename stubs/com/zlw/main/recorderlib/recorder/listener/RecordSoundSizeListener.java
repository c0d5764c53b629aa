// Stand-in for the recorder library's RecordSoundSizeListener (not served by any registry here): a
// small replacement written for this project from its callers.
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {
    /** A level in dB-like units (0 is silence), once per recorded buffer. */
    void onSoundSize(int soundSize);
}
