/*
 * Plays short raw sound resources through one lazily built SoundPool, remembering each resource's
 * sound id. The first request for a resource only starts loading it; the load-complete listener
 * plays it once ready, and later requests play the stored id at once. release frees the pool and
 * forgets all ids, so a later playSound builds a new pool and reloads.
 */
package com.elvavel.safePad.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * 播放 res/raw 下的短提示音; release() 之后再次 playSound 会重新创建
 */
public class SoundPoolHelper {

    private Context context;
    private SoundPool soundPool;
    /** 资源 id -> SoundPool 声音 id */
    private SparseIntArray soundIds = new SparseIntArray();
    private boolean enableSound = true;

    public SoundPoolHelper(Context context) {
        // The application context is kept so the helper does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    public void setEnableSound(boolean enableSound) {
        this.enableSound = enableSound;
    }

    public void playSound(int resId) {
        if (!enableSound) {
            return;
        }
        if (soundPool == null) {
            // At most two sounds play together; the sonification attributes mark them as interface
            // feedback sounds.
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(2)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                    .build();
            // 首次加载完成后再播放
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    // Status 0 means the load succeeded; enableSound is checked again so that
                    // disabling sound while a load is pending stops it from playing.
                    if (status == 0 && enableSound) {
                        pool.play(sampleId, 1f, 1f, 1, 0, 1f);
                    }
                }
            });
        }
        int soundId = soundIds.get(resId);
        // SparseIntArray gives 0 for a missing key, so 0 means the resource has not been loaded
        // yet.
        if (soundId == 0) {
            soundIds.put(resId, soundPool.load(context, resId, 1));
        } else {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        // The stored ids belong to the released pool, so they are dropped rather than reused with
        // a new one.
        soundIds.clear();
    }
}
