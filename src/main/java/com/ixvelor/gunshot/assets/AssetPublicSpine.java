/*
 * Queues five skeletons with the AssetManager in load(), skipping paths already in the path list,
 * and reads them into the public fields in get() once the manager has finished. The same two-step
 * order and shared path list are used by the audio and Spine asset classes in this package.
 */
package com.ixvelor.gunshot.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;

public class AssetPublicSpine {
	public SkeletonData titleData;
	public SkeletonData boxData;
	/**
	 * The field names do not follow the file names. get() stores star.skel in knife_effect_upData,
	 * guang.skel in knife_effect_downData and jinbi_lost.skel in coin_lostData, so that method is
	 * where the pairing is kept.
	 */
	public SkeletonData knife_effect_upData;
	public SkeletonData knife_effect_downData;
	public SkeletonData coin_lostData;

	private AssetManager manager;
	private Array<String> array;

	public AssetPublicSpine(AssetManager manager, Array<String> array) {
		this.manager = manager;
		this.array = array;
	}

	public void load() {
		if (!array.contains("data/spine/title.skel", false)) {
			manager.load("data/spine/title.skel", SkeletonData.class);
			array.add("data/spine/title.skel");
		}
		if (!array.contains("data/spine/box.skel", false)) {
			manager.load("data/spine/box.skel", SkeletonData.class);
			array.add("data/spine/box.skel");

		}
		if (!array.contains("data/spine/star.skel", false)) {
			manager.load("data/spine/star.skel", SkeletonData.class);
			array.add("data/spine/star.skel");
		}
		if (!array.contains("data/spine/guang.skel", false)) {
			manager.load("data/spine/guang.skel", SkeletonData.class);
			array.add("data/spine/guang.skel");
		}
		if (!array.contains("data/spine/jinbi_lost.skel", false)) {
			manager.load("data/spine/jinbi_lost.skel", SkeletonData.class);
			array.add("data/spine/jinbi_lost.skel");
		}
	}

	public void get() {
		titleData = manager.get("data/spine/title.skel", SkeletonData.class);
		boxData = manager.get("data/spine/box.skel", SkeletonData.class);
		knife_effect_upData = manager.get("data/spine/star.skel",
				SkeletonData.class);
		knife_effect_downData = manager.get("data/spine/guang.skel",
				SkeletonData.class);
		coin_lostData = manager.get("data/spine/jinbi_lost.skel",
				SkeletonData.class);
	}
}
