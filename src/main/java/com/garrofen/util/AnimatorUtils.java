/*
 * Animation helpers: one builds a full-turn rotation animator, and the other cancels an animator
 * after a delay without blocking the main thread.
 */
package com.garrofen.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.garrofen.constants.FXCommonConfig;
import com.draroren.library.device.ExecutorHelper;

import java.util.concurrent.Executor;

public class AnimatorUtils {
    public static void cancelAfterDelay(long time, ValueAnimator valueAnimator) {
        // The wait runs on a pooled executor thread and the cancel is posted to the application's
        // main executor, because ValueAnimator.cancel must run on the animation's thread; an
        // interrupt during the sleep skips the cancel.
        ExecutorHelper.getExecutorService().execute(() -> {
            try {
                Thread.sleep(time);
                Executor mainExecutor = ContextCompat.getMainExecutor(FXCommonConfig.getInstance().getApplication());
                mainExecutor.execute(valueAnimator::cancel);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
    }

    public static ObjectAnimator createRotationAnimator(View view, int repeatCount, long repeatDuration) {
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f);
        rotateAnimator.setDuration(repeatDuration);
        // Repetitions come on top of the first turn, so a repeatCount of 2 spins three times; the
        // animator is returned unstarted.
        rotateAnimator.setRepeatCount(repeatCount);
        return rotateAnimator;
    }
}
