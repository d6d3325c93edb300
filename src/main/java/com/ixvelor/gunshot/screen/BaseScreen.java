package com.ixvelor.gunshot.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.ixvelor.gunshot.MyGame;

/**
 * Base of every screen. show() builds the stage anew each time and hide() releases it again.
 */
public abstract class BaseScreen implements Screen {
	protected MyGame myGame;
	protected SpriteBatch batch;
	protected Stage stage;

	public BaseScreen(MyGame myGame, SpriteBatch batch) {
		this.myGame = myGame;
		this.batch = batch;
	}

	@Override
	public void show() {
		// A 480x800 virtual screen stretched to fill the window, so the aspect ratio can distort.
		// Every show() makes a new stage.
		stage = new Stage(new StretchViewport(480, 800), batch);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void resize(int width, int height) {
		// resize may come before show(), while the stage is still null.
		if (stage != null)
			stage.getViewport().update(width, height);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
		// Hiding disposes of the stage, so anything built on it must be built again in show().
		dispose();
	}

	@Override
	public void dispose() {
		if (stage != null)
			stage.dispose();
	}

	/** The input processor the screen gets once it is showing. */
	public abstract InputProcessor getInputProcessor();

	/** Advances loading the screen's assets; true once they are all loaded. */
	public abstract boolean loadingAssets();
}
