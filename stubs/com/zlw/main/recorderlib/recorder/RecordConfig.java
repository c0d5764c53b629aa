// Stand-in for the recorder library's RecordConfig (not served by any registry here): a small
// replacement written for this project from its callers, which only pick the WAV format.
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {
    public enum RecordFormat {
        WAV
    }
}
