/*
 * Lets the AssetManager load textures at a reduced resolution. loadAsync() reads the file and
 * draws it shrunk into a new pixmap on the loader thread, keeping it in the data field, and
 * loadSync() then builds the Texture from that data on the render thread and clears the field.
 * Because the data reports the full width and height while the smaller pixmap is uploaded, texture
 * coordinates computed from pixel positions still land on the right parts of the picture.
 */
package com.ixvelor.gunshot.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Texture loader for low-memory phones: each picture is kept at scale of its size in memory. The
 * texture still reports its full size, so atlas regions, font glyphs and images built on it show
 * the same parts of the picture at the same size on screen.
 */
public class MiniTextureLoader extends AsynchronousAssetLoader<Texture, TextureParameter> {
	private final float scale;
	private final boolean smooth;
	/**
	 * Carries the prepared data from loadAsync() to loadSync() for the file being loaded.
	 */
	private MiniTextureData data;

	public MiniTextureLoader(FileHandleResolver resolver, float scale, boolean smooth) {
		super(resolver);
		this.scale = scale;
		this.smooth = smooth;
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
		data = new MiniTextureData(file);
		data.prepare();
	}

	@Override
	public Texture loadSync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
		// Example at scale 0.5: a 1024x512 file is uploaded as 512x256 but reports 1024 wide, so a
		// region at x = 512 gets u = 0.5, which is pixel 256 of the smaller image, the same place
		// in the picture.
		Texture texture = new Texture(data);
		data = null;
		// Without parameters the texture keeps the default filter and wrap.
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

	/**
	 * The picture read from its file and scaled down, again whenever the GL context is lost.
	 */
	private class MiniTextureData implements TextureData {
		private final FileHandle file;
		private Pixmap pixmap;
		private int width, height;
		private Pixmap.Format format;

		MiniTextureData(FileHandle file) {
			this.file = file;
		}

		@Override
		public void prepare() {
			Pixmap full = new Pixmap(file);
			width = full.getWidth();
			height = full.getHeight();
			format = full.getFormat();
			// Each side keeps at least one pixel: a 3-pixel side at scale 0.1 rounds to 0 and
			// becomes 1.
			pixmap = new Pixmap(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), format);
			// Without blending, the drawn pixels, alpha included, replace the new pixmap's
			// contents instead of being mixed over them.
			pixmap.setBlending(Pixmap.Blending.None);
			pixmap.setFilter(smooth ? Pixmap.Filter.BiLinear : Pixmap.Filter.NearestNeighbour);
			pixmap.drawPixmap(full, 0, 0, width, height, 0, 0, pixmap.getWidth(), pixmap.getHeight());
			full.dispose();
		}

		@Override
		public boolean isPrepared() {
			return pixmap != null;
		}

		@Override
		public Pixmap consumePixmap() {
			Pixmap consumed = pixmap;
			// Clearing the pixmap makes isPrepared() false again, so after a lost context the
			// managed texture calls prepare() and reads the file anew.
			pixmap = null;
			return consumed;
		}

		@Override
		public boolean disposePixmap() {
			// True lets the Texture dispose the consumed pixmap once it is uploaded.
			return true;
		}

		@Override
		public TextureDataType getType() {
			return TextureDataType.Pixmap;
		}

		@Override
		public void consumeCustomData(int target) {
			// With the Pixmap type the texture uploads through consumePixmap(), so this path is
			// not used.
			throw new GdxRuntimeException("This TextureData implementation does not upload data itself");
		}

		@Override
		public int getWidth() {
			// Reports the full size, not the pixmap's, which is what keeps regions in place.
			return width;
		}

		@Override
		public int getHeight() {
			return height;
		}

		@Override
		public Pixmap.Format getFormat() {
			return format;
		}

		@Override
		public boolean useMipMaps() {
			return false;
		}

		@Override
		public boolean isManaged() {
			return true;
		}
	}
}
