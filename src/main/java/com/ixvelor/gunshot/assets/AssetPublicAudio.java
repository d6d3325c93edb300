/*
 * Queues and then fetches the menu music and the button and coin-collect sounds through an
 * AssetManager. Any path already in the path list is skipped, and each path that is queued is
 * recorded there. Call load(), let the manager finish, then call get().
 */
package com.ixvelor.gunshot.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;

public class AssetPublicAudio {
	public Music music_main;
	public Sound sound_button;
	public Sound sound_collect_coin;

	private AssetManager manager;
	private Array<String> array;

	public AssetPublicAudio(AssetManager manager, Array<String> array) {
		this.manager = manager;
		this.array = array;
	}

	public void load() {
		if (!array.contains("data/music/menu_bgm.ogg", false)) {
			manager.load("data/music/menu_bgm.ogg", Music.class);
			array.add("data/music/menu_bgm.ogg");
		}
		if (!array.contains("data/sound/btn.ogg", false)) {
			manager.load("data/sound/btn.ogg", Sound.class);
			array.add("data/sound/btn.ogg");
		}

		if (!array.contains("data/sound/collect_coin.ogg", false)) {
			manager.load("data/sound/collect_coin.ogg", Sound.class);
			array.add("data/sound/collect_coin.ogg");
		}
	}

	public void get() {
		music_main = manager.get("data/music/menu_bgm.ogg", Music.class);
		// Looping is set on each get(), so the menu music repeats whenever it is played.
		music_main.setLooping(true);

		sound_button = manager.get("data/sound/btn.ogg", Sound.class);
		sound_collect_coin = manager.get("data/sound/collect_coin.ogg",
				Sound.class);
	}
}
