package com.ixvelor.gunshot.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.utils.Array;

/**
 * Texture loader for low-memory phones: each picture is kept at scale of its size in memory. The
 * texture still reports its full size, so atlas regions, font glyphs and images built on it show
 * the same parts of the picture at the same size on screen.
 */
public class MiniTextureLoader extends AsynchronousAssetLoader<Texture, TextureParameter> {
	private final float scale;
	private final boolean smooth;
	private PixmapTextureData data;

	public MiniTextureLoader(FileHandleResolver resolver, float scale, boolean smooth) {
		super(resolver);
		this.scale = scale;
		this.smooth = smooth;
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
		Pixmap full = new Pixmap(file);
		final int width = full.getWidth(), height = full.getHeight();
		Pixmap small = new Pixmap(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)),
				full.getFormat());
		small.setBlending(Pixmap.Blending.None);
		small.setFilter(smooth ? Pixmap.Filter.BiLinear : Pixmap.Filter.NearestNeighbour);
		small.drawPixmap(full, 0, 0, width, height, 0, 0, small.getWidth(), small.getHeight());
		full.dispose();
		data = new PixmapTextureData(small, null, false, true) {
			@Override
			public int getWidth() {
				return width;
			}

			@Override
			public int getHeight() {
				return height;
			}
		};
	}

	@Override
	public Texture loadSync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
		Texture texture = new Texture(data);
		data = null;
		if (parameter != null) {
			texture.setFilter(parameter.minFilter, parameter.magFilter);
			texture.setWrap(parameter.wrapU, parameter.wrapV);
		}
		return texture;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureParameter parameter) {
		return null;
	}
}
