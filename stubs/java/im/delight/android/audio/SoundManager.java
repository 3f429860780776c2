/*
 * Builds its SoundPool in start(); play ignores ids never loaded, and every play after cancel.
 */
package im.delight.android.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the unserved im.delight SoundManager: plays short raw sounds through a
 * SoundPool, keyed by their raw resource id.
 */
public class SoundManager {
    private final Context context;
    private final int maxStreams;
    private final Map<Integer, Integer> loaded = new HashMap<>();
    private SoundPool pool;

    public SoundManager(Context context, int maxStreams) {
        this.context = context;
        this.maxStreams = maxStreams;
    }

    public void start() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        pool = new SoundPool.Builder().setMaxStreams(maxStreams).setAudioAttributes(attributes).build();
    }

    public void load(int rawId) {
        loaded.put(rawId, pool.load(context, rawId, 1));
    }

    public void play(int rawId) {
        Integer soundId = loaded.get(rawId);
        if (soundId != null && pool != null) {
            pool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    /** Releases the pool; later plays are silent. */
    public void cancel() {
        if (pool != null) pool.release();
        pool = null;
    }
}
