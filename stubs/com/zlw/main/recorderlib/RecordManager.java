// Stand-in for the recorder library's RecordManager (not served by any registry here): a small
// working replacement written for this project from its callers. It records 44.1 kHz mono 16-bit PCM
// with AudioRecord on its own thread, reports a level per buffer and on stop writes a WAV file.
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RecordManager {
    private static final int RATE = 44100;
    private static final RecordManager INSTANCE = new RecordManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecordConfig.RecordFormat format = RecordConfig.RecordFormat.WAV;
    private String recordDir;
    private RecordSoundSizeListener soundSizeListener;
    private RecordResultListener resultListener;
    private volatile boolean recording;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /**
     * This stub does nothing with the application or the log flag, whereas the library's
     * RecordManager needs this call to keep the application it records through.
     */
    public void init(Application application, boolean showLog) {
    }

    /** WAV is the only format this stand-in writes. */
    public void changeFormat(RecordConfig.RecordFormat format) {
        this.format = format;
    }

    public void changeRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        soundSizeListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    public void start() {
        if (recording) {
            return;
        }
        recording = true;
        new Thread(this::record, "RecordManager").start();
    }

    public void stop() {
        recording = false;
    }

    private void record() {
        // Rate, channel count and sample size are always 44.1 kHz mono 16-bit here, while the
        // library lets callers change its recording configuration.
        int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audio = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        short[] buffer = new short[size / 2];
        byte[] bytes = new byte[size];
        new File(recordDir).mkdirs();
        File file = new File(recordDir, "record_" + System.currentTimeMillis() + "." + format.name().toLowerCase());
        audio.startRecording();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(new byte[44]);
            while (recording) {
                int n = audio.read(buffer, 0, buffer.length);
                if (n <= 0) {
                    continue;
                }
                double sum = 0;
                for (int i = 0; i < n; i++) {
                    sum += buffer[i] * buffer[i];
                    bytes[2 * i] = (byte) buffer[i];
                    bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                }
                out.write(bytes, 0, 2 * n);
                int level = (int) Math.max(0, 20 * Math.log10(Math.sqrt(sum / n)));
                handler.post(() -> soundSizeListener.onSoundSize(level));
            }
            out.seek(0);
            out.write(wavHeader((int) out.length() - 44));
        } catch (IOException e) {
            recording = false;
            return;
        } finally {
            audio.stop();
            audio.release();
        }
        handler.post(() -> resultListener.onResult(file));
    }

    /** The 44-byte RIFF header for dataSize bytes of 44.1 kHz mono 16-bit PCM, little-endian. */
    private static byte[] wavHeader(int dataSize) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataSize);
        return b.array();
    }
}
