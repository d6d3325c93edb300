/*
 * Loads the in-game music and sounds through an AssetManager in two steps. load() queues each path
 * that is not yet in the path list and adds it there. get() then copies the finished assets into
 * the public fields, so it must run only after the manager has finished loading those paths.
 */
package com.ixvelor.gunshot.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.ixvelor.gunshot.Constants;

public class AssetGameAudio {
	public Music music_fight;
	public Sound sound_stab_fail;
	/**
	 * Slot i holds the sound for Constants.SOUND_SHOT[i]; the constructor sizes the array to match
	 * that constant.
	 */
	public Sound sound_shot[];
	public Sound sound_broken;
	public Sound sound_coin;

	private AssetManager manager;
	/**
	 * Records the paths already queued, and may be shared with the other asset classes given the
	 * same list. contains(..., false) compares with equals, so a path queued through any holder of
	 * the list is not queued again here.
	 */
	private Array<String> array;

	public AssetGameAudio(AssetManager manager, Array<String> array) {
		this.manager = manager;
		this.array = array;
		sound_shot = new Sound[Constants.SOUND_SHOT.length];
	}

	public void load() {
		if (!array.contains("data/music/stage_bgm.ogg", false)) {
			manager.load("data/music/stage_bgm.ogg", Music.class);
			array.add("data/music/stage_bgm.ogg");
		}

		if (!array.contains("data/sound/coin.ogg", false)) {
			manager.load("data/sound/coin.ogg", Sound.class);
			array.add("data/sound/coin.ogg");
		}

		if (!array.contains("data/sound/Gunhit1.ogg", false)) {
			manager.load("data/sound/Gunhit1.ogg", Sound.class);
			array.add("data/sound/Gunhit1.ogg");
		}

		if (!array.contains("data/sound/hit_last.ogg", false)) {
			manager.load("data/sound/hit_last.ogg", Sound.class);
			array.add("data/sound/hit_last.ogg");
		}

		for (int i = 0; i < sound_shot.length; i++) {
			if (!array.contains(Constants.SOUND_SHOT[i],false)) {
				manager.load(Constants.SOUND_SHOT[i], Sound.class);
				array.add(Constants.SOUND_SHOT[i]);
			}
		}
	}

	public void get() {
		// Looping is set on each get(), so the fight music repeats whenever it is played.
		music_fight = manager.get("data/music/stage_bgm.ogg", Music.class);
		music_fight.setLooping(true);

		sound_coin = manager.get("data/sound/coin.ogg", Sound.class);
		sound_stab_fail = manager.get("data/sound/Gunhit1.ogg", Sound.class);
		sound_broken = manager.get("data/sound/hit_last.ogg", Sound.class);

		for (int i = 0; i < sound_shot.length; i++) {
			sound_shot[i] = manager.get(Constants.SOUND_SHOT[i], Sound.class);
		}
	}
}
