/*
 * Loads Spine skeleton data for the AssetManager in steps: getDependencies() names the atlas
 * beside the .skel file, the manager loads that atlas first, and loadAsync() reads the binary
 * skeleton against the atlas's regions. loadSync() then hands the result over and clears the field
 * that carried it between the two calls.
 */
package com.ixvelor.gunshot.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;

/**
 * Loads SkeletonData from a binary .skel file. The atlas of the same name (x.skel uses x.atlas)
 * is loaded first as a dependency, so unloading the skeleton releases the atlas as well.
 */
public class SkeletonDataLoader extends AsynchronousAssetLoader<SkeletonData, SkeletonDataLoader.SkeletonDataParameter> {
	private SkeletonData skeletonData;

	public SkeletonDataLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	private static String atlasOf(FileHandle file) {
		// Example: anim/hero.skel maps to anim/hero.atlas.
		return file.pathWithoutExtension() + ".atlas";
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, SkeletonDataParameter parameter) {
		// get() succeeds here because the manager finishes the dependencies before calling
		// loadAsync().
		TextureAtlas atlas = manager.get(atlasOf(file), TextureAtlas.class);
		skeletonData = new SkeletonBinary(atlas).readSkeletonData(file);
	}

	@Override
	public SkeletonData loadSync(AssetManager manager, String fileName, FileHandle file, SkeletonDataParameter parameter) {
		SkeletonData data = skeletonData;
		// Clearing the field drops this loader's hold on the data once the manager has it.
		skeletonData = null;
		return data;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkeletonDataParameter parameter) {
		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
		dependencies.add(new AssetDescriptor<TextureAtlas>(atlasOf(file), TextureAtlas.class));
		return dependencies;
	}

	/**
	 * Holds no options; it fills the loader's parameter type.
	 */
	public static class SkeletonDataParameter extends AssetLoaderParameters<SkeletonData> {
	}
}
