// Stand-in for the recorder library's RecordResultListener (not served by any registry here): a
// small replacement written for this project from its callers.
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    void onResult(File result);
}
