/*
 * Singleton that keeps one current Music track and plays sounds, with volume switched fully on or
 * off from the Data music setting; init must run before play so the volumes are set.
 */
package com.ixvelor.gunshot;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Disposable;

public class AudioManager implements Disposable {
    public static final AudioManager instance = new AudioManager();

    private static final float DEFAULT_VOLUME = 1.0f;

    private Music playingMusic;
    private float musicVolume;
    private float soundVolume;

    private AudioManager() {
        // singleton: prevent instantiation from other classes
    }

    public void init() {
        playingMusic = null;
        updateVolume();
    }

    public void play() {
        if (playingMusic != null) {
            playingMusic.setVolume(DEFAULT_VOLUME * musicVolume);
            playingMusic.play();
        }
    }
    /**
     * Only a different Music object changes playback: the old track is stopped first. Passing the
     * current track again does nothing, so a paused track stays paused.
     */
    public void play(Music music) {
        if (playingMusic!=music) {
            System.out.println("music is new");
            stop();
            playingMusic = music;
            play();
        }else {
            System.out.println("music is old");
        }
    }

    public void play(Sound sound) {
        sound.play(soundVolume);
    }

    public void stop() {
        if (playingMusic != null) {
            playingMusic.stop();
        }
    }

    public void pause() {
        if (playingMusic != null) {
            playingMusic.pause();
        }
    }

    public void updateVolume() {
        // Volume is either 1 or 0, never in between.
        musicVolume = (Data.instance.isMusicOn() ? 1.0f : 0.0f);
        soundVolume = (Data.instance.isMusicOn() ? 1.0f : 0.0f);

        // Calling play here also starts or resumes the current track at the new volume, even when
        // that volume is 0.
        play();
    }

    @Override
    public void dispose() {
        // Only the reference is dropped; the track is not stopped here.
        playingMusic = null;
    }

}
