/*
 * Singleton wrapper over the platform vibrator service, fetched lazily from whichever context the
 * first call supplies. vibrate plays one-shot or waveform patterns with amplitudes on O and later,
 * and falls back to duration-only vibration before that.
 */
package com.brirator.core.common.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibratorUtil {

    /**
     * Null until init or the first ensureInit runs. Once set, contexts passed to later calls are
     * not used.
     */
    private Vibrator vibrator;

    public static VibratorUtil getInstance() {
        // The holder class creates the instance lazily on first use, and class initialization
        // makes that creation thread-safe.
        return InstanceHolder.instance;
    }

    public void cancel(Context context) {
        ensureInit(context);
        vibrator.cancel();
    }

    public boolean hasAmplitudeControl(Context context) {
        ensureInit(context);
        // Amplitude control is reported as false before O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return vibrator.hasAmplitudeControl();
        }
        return false;
    }

    public boolean hasVibrator(Context context) {
        ensureInit(context);
        return vibrator.hasVibrator();
    }

    public void init(Context context) {
        // Calling init again replaces the service with one from the new context.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate(Context context, long[] timings, int[] amplitudes, int repeat) {
        ensureInit(context);
        // Null arrays or an empty timing list only log an error, and nothing vibrates.
        if (timings == null || amplitudes == null || timings.length == 0) {
            Logger.e("timings和amplitudes不能为空");
            return;
        }
        if (timings.length != amplitudes.length) {
            Logger.e("timings和amplitudesc长度必须一致");
            return;
        }
        if (timings.length == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A single entry plays one pulse of timings[0] milliseconds at amplitudes[0].
                // Before O the amplitude is dropped.
                VibrationEffect vibrationEffect = VibrationEffect.createOneShot(timings[0], amplitudes[0]);
                vibrator.vibrate(vibrationEffect);
            } else {
                vibrator.vibrate(timings[0]);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // repeat is the index to loop from, as the platform defines it; -1 plays the
                // pattern once.
                VibrationEffect vibrationEffect = VibrationEffect.createWaveform(timings, amplitudes, repeat);
                vibrator.vibrate(vibrationEffect);
            } else {
                // Without waveform support, vibrate once for the total duration
                long time = 0;
                for (long n : timings) {
                    time += n;
                }
                vibrator.vibrate(time);
            }
        }
    }

    private void ensureInit(Context context) {
        if (vibrator == null) {
            synchronized (VibratorUtil.class) {
                init(context);
            }
        }
    }

    private static class InstanceHolder {
        private static final VibratorUtil instance = new VibratorUtil();
    }

}
