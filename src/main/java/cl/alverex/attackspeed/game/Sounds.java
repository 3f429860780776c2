/*
 * Plays the game's audio through two channels. Short effects are preloaded into a pooled sound
 * manager and fired by id. Music goes through a single MediaPlayer that is replaced on each track
 * change. The context passed in must stay valid for later music calls. Call dispose last, since it
 * cancels the effects pool.
 */
package cl.alverex.attackspeed.game;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import cl.alverex.attackspeed.R;

import im.delight.android.audio.SoundManager;

public class Sounds {
    private SoundManager sounds;
    private MediaPlayer player;
    Context context;

    /**
     * Loads sixteen raw clips up front so they can start without delay later. Up to 20 streams may
     * overlap at once.
     */
    public Sounds(Context context) {
        this.context = context;
        int maxStreams = 20;
        sounds = new SoundManager(context, maxStreams);
        sounds.start();

        sounds.load(R.raw.readygo);
        sounds.load(R.raw.stage01);
        sounds.load(R.raw.combo00);
        sounds.load(R.raw.combo01);
        sounds.load(R.raw.combo02);
        sounds.load(R.raw.combo03);
        sounds.load(R.raw.combo04);
        sounds.load(R.raw.combo05);
        sounds.load(R.raw.combo06);
        sounds.load(R.raw.combo07);
        sounds.load(R.raw.combo08);
        sounds.load(R.raw.gameover);
        sounds.load(R.raw.completed);
        sounds.load(R.raw.congratulations);
        sounds.load(R.raw.levelup);
        sounds.load(R.raw.timeover);
    }

    /**
     * Passes the id unchanged to the effects pool. If the pool is null it only logs.
     */
    public void play(int soundId){
        if (sounds != null){
            Log.i("Sounds.play", String.format("soundId:%s", soundId));
            sounds.play(soundId);
        } else {
            Log.i("Sounds.play", "sounds = null");
        }
    }

    /**
     * Each call releases the earlier player, which stops a track still playing, before creating a
     * new one.
     */
    public void playMusic(int musicId){
        if (player != null) player.release();
        player = MediaPlayer.create(context, musicId);
        Log.i("playMusic", String.format("musicId:%s", musicId));
        player.setLooping(false); // Set looping
        player.start();
    }

    /**
     * Same as playMusic except the track repeats until stopMusic, dispose or the next play call.
     */
    public void playMusicLoop(int musicId){
        if (player != null) player.release();
        player = MediaPlayer.create(context, musicId);
        Log.i("playMusic", String.format("musicId:%s", musicId));
        player.setLooping(true); // Set looping
        player.start();
    }

    /**
     * Only stops playback and keeps the player object. The next playMusic or dispose call is what
     * releases it.
     */
    public void stopMusic(){
        if (player != null) {
            Log.i("stopMusic", "stop()");
            player.stop();
        }
    }

    /**
     * Nulls the field after release so a second dispose or stopMusic is a no-op, and stops the
     * effects pool.
     */
    public void dispose(){
        if (player != null) {
            Log.i("stopMusic", "dispose()");
            player.stop();
            player.release();
            player = null;
        }
        // Runs even when no music player exists, so the effects pool is always cancelled.
        sounds.cancel();
    }
}
