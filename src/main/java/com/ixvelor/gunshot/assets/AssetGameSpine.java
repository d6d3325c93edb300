/*
 * Loads the in-game Spine skeletons through an AssetManager. load(boolean) queues each ball, gun
 * and effect skeleton whose path is not yet in the path list, and get(boolean) copies the loaded
 * SkeletonData into the public fields once the manager has finished. The loadAll, getAll and
 * disposeAll methods repeat the same queue, fetch and release cycle for only the gun or only the
 * ball skeletons, so those groups can be unloaded and reloaded on their own. The path list is the
 * only record of what is queued, so every load and unload here keeps it in step with the manager.
 */
package com.ixvelor.gunshot.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.ixvelor.gunshot.Constants;

public class AssetGameSpine {

	/**
	 * The array is sized by Constants.BALL_NUM but filled from Constants.BALL_SPINE_JSON. The path
	 * array must therefore hold at least as many entries as BALL_NUM, or the fill loops run out of
	 * bounds.
	 */
	public SkeletonData[] ballData;
	public SkeletonData chipsData;
	public SkeletonData coinData;
	public SkeletonData coin_chipsData;
	public SkeletonData[] gunData;
	public SkeletonData shalouData;
	public SkeletonData bossData;
	public SkeletonData dragonData;
	public SkeletonData mouseData;
	public SkeletonData knife_hitData;

	private AssetManager manager;
	private Array<String> array;

	public AssetGameSpine(AssetManager manager, Array<String> array) {
		this.manager = manager;
		this.array = array;

		ballData = new SkeletonData[Constants.BALL_NUM.length];
		gunData = new SkeletonData[Constants.GUN_SPINE_JSON.length];
	}

	public void load(boolean isPhoneLow) {
		for (int i = 0; i < ballData.length; i++) {
			if (!array.contains(Constants.BALL_SPINE_JSON[i],false)) {
				manager.load(Constants.BALL_SPINE_JSON[i],
						SkeletonData.class);
				array.add(Constants.BALL_SPINE_JSON[i]);
			}
		}
		for (int i = 0; i < gunData.length; i++) {
			if (!array.contains(Constants.GUN_SPINE_JSON[i],false)) {
				manager.load(Constants.GUN_SPINE_JSON[i], SkeletonData.class);
				array.add(Constants.GUN_SPINE_JSON[i]);
			}
		}
		if (!array.contains("data/spine/chips.skel",false)) {
			manager.load("data/spine/chips.skel", SkeletonData.class);
			array.add("data/spine/chips.skel");
		}
		if (!array.contains("data/spine/jinbi_chip.skel",false)) {
			manager.load("data/spine/jinbi_chip.skel", SkeletonData.class);
			array.add("data/spine/jinbi_chip.skel");
		}
		if (!array.contains("data/spine/chips.skel",false)) {
			manager.load("data/spine/chips.skel", SkeletonData.class);
			array.add("data/spine/chips.skel");
		}
		if (!array.contains("data/spine/jinbi.skel",false)) {
			manager.load("data/spine/jinbi.skel", SkeletonData.class);
			array.add("data/spine/jinbi.skel");
		}
		if (!array.contains("data/spine/shalou.skel",false)) {
			manager.load("data/spine/shalou.skel", SkeletonData.class);
			array.add("data/spine/shalou.skel");
		}
		if (!array.contains("data/spine/boss.skel",false)) {
			manager.load("data/spine/boss.skel", SkeletonData.class);
			array.add("data/spine/boss.skel");
		}
		if (!array.contains("data/spine/laoshu.skel",false)) {
			manager.load("data/spine/laoshu.skel", SkeletonData.class);
			array.add("data/spine/laoshu.skel");
		}
		if (!array.contains("data/spine/dragon.skel",false)) {
			manager.load("data/spine/dragon.skel", SkeletonData.class);
			array.add("data/spine/dragon.skel");
		}
		if (!array.contains("data/spine/knifehit.skel",false)) {
			manager.load("data/spine/knifehit.skel", SkeletonData.class);
			array.add("data/spine/knifehit.skel");
		}

	}

	public void get(boolean isPhoneLow) {

		// Each path read here must have been queued by load(boolean) and fully loaded by the
		// manager, otherwise manager.get fails.
		for (int i = 0; i < ballData.length; i++) {
			ballData[i] = manager.get(Constants.BALL_SPINE_JSON[i],
					SkeletonData.class);
		}

		for (int i = 0; i < gunData.length; i++) {
			gunData[i] = manager.get(Constants.GUN_SPINE_JSON[i],
					SkeletonData.class);
		}

		chipsData = manager.get("data/spine/chips.skel", SkeletonData.class);
		coin_chipsData = manager.get("data/spine/jinbi_chip.skel",
				SkeletonData.class);
		coinData = manager.get("data/spine/jinbi.skel", SkeletonData.class);
		shalouData = manager.get("data/spine/shalou.skel", SkeletonData.class);
		bossData = manager.get("data/spine/boss.skel", SkeletonData.class);
		mouseData = manager.get("data/spine/laoshu.skel", SkeletonData.class);
		dragonData = manager.get("data/spine/dragon.skel", SkeletonData.class);
		knife_hitData = manager.get("data/spine/knifehit.skel",
				SkeletonData.class);
	}

	public void loadAllGun() {
		load(Constants.GUN_SPINE_JSON);
	}

	/**
	 * Unlike load(boolean), which stops after BALL_NUM.length entries, this queues every path in
	 * BALL_SPINE_JSON.
	 */
	public void loadAllBall() {
		load(Constants.BALL_SPINE_JSON);
	}

	public void getAllGun() {
		get(Constants.GUN_SPINE_JSON, gunData);
	}

	public void getAllBall() {
		get(Constants.BALL_SPINE_JSON, ballData);
	}

	public void disposeAllGun() {
		dispose(Constants.GUN_SPINE_JSON);
	}

	public void disposeAllBall() {
		dispose(Constants.BALL_SPINE_JSON);
	}

	/**
	 * Queues the skeletons that are not queued yet.
	 */
	private void load(String[] paths) {
		for (String path : paths) {
			if (!array.contains(path, false)) {
				manager.load(path, SkeletonData.class);
				array.add(path);
			}
		}
	}

	/**
	 * The loop runs to data.length, not paths.length, and slot i gets paths[i]. As a result,
	 * getAllBall reads only the first BALL_NUM.length ball paths.
	 */
	private void get(String[] paths, SkeletonData[] data) {
		for (int i = 0; i < data.length; i++) {
			data[i] = manager.get(paths[i], SkeletonData.class);
		}
	}

	/**
	 * Unloads the skeletons, with their atlases, and forgets that they were queued.
	 */
	private void dispose(String[] paths) {
		// Removing the path from the list is what lets a later loadAllGun or loadAllBall queue it
		// again. The gunData and ballData slots still point at the unloaded SkeletonData until the
		// matching getAll method refills them, so they must not be used in between.
		for (String path : paths) {
			manager.unload(path);
			array.removeValue(path, false);
		}
	}
}
