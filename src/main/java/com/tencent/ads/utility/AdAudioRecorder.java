package com.tencent.ads.utility;

import android.media.MediaRecorder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Records the microphone to an AAC file for an H5 ad, and reports the loudness while it records.
 */
public class AdAudioRecorder {

    private static final long VOLUME_PERIOD_MS = 100;

    private final String path;
    private MediaRecorder recorder;
    private Timer timer;

    public interface AudioVolumeObserver {
        void audioVolumeUpdate(int maxAmp);
    }

    public AdAudioRecorder(String path) {
        this.path = path;
    }

    /**
     * @param observer told the loudest amplitude since the last report, every 100 ms; may be null
     */
    public void startRecord(final AudioVolumeObserver observer) throws Exception {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(path);
        recorder.prepare();
        recorder.start();
        if (observer != null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    int amp;
                    synchronized (AdAudioRecorder.this) {
                        MediaRecorder r = recorder;
                        if (r == null) {
                            return;
                        }
                        amp = r.getMaxAmplitude();
                    }
                    observer.audioVolumeUpdate(amp);
                }
            }, VOLUME_PERIOD_MS, VOLUME_PERIOD_MS);
        }
    }

    public synchronized void stopRecord() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                // stopping a recorder that never started throws
            }
            recorder.release();
            recorder = null;
        }
    }
}
