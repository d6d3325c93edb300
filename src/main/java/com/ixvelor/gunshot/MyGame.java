/*
 * Runs the game loop and switches screens behind a three-phase Spine loading animation. setScreen
 * records the target in nextScreen, pauses the current screen, clears input and starts phase 1, or
 * goes straight to phase 2 when no screen is showing yet. While phase 1 plays, the old screen
 * keeps rendering. When phase 1 completes, the listener hides it, frees its assets and loops phase
 * 2. render then polls nextScreen until it has loaded, shows it paused and plays phase 3 over it.
 * When phase 3 completes, the listener resumes the new screen, gives it input and makes it
 * currScreen.
 */
package com.ixvelor.gunshot;

import android.app.AlarmManager;
import android.content.Intent;
import android.text.format.Time;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.NewAssetManager;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.ixvelor.gunshot.screen.AchieveScreen;
import com.ixvelor.gunshot.screen.BaseScreen;
import com.ixvelor.gunshot.screen.CoinScreen;
import com.ixvelor.gunshot.screen.GameScreen;
import com.ixvelor.gunshot.screen.MainScreen;
import com.ixvelor.gunshot.screen.SelectKnifeScreen;

public class MyGame implements ApplicationListener {

	/**
	 * Captured once in create and used to size each incoming screen before it appears; later
	 * resizes reach screens through resize.
	 */
	private int w, h;
	/**
	 * A non-null nextScreen means a transition is in progress, and render then draws the Spine
	 * animation.
	 */
	private BaseScreen currScreen, nextScreen;
	public MainScreen mainScreen;
	public GameScreen gameScreen;
	public SelectKnifeScreen selectKnifeScreen;
	public CoinScreen coinScreen;
	public AchieveScreen achieveScreen;
	
	public SpriteBatch batch;
	public PolygonSpriteBatch polygonBatch;

	private Skeleton skeleton;
	/**
	 * Animation names for the three phases, chosen in setScreen from the style argument.
	 */
	private String state_1;
	private String state_2;
	private String state_3;
	private AnimationState state;
	private Stage stage;
	private SkeletonRenderer renderer;
	/**
	 * Style values for setScreen: SWITCH_1 uses the "animation" set, and any other value uses the
	 * "loading" set.
	 */
	public final static int SWITCH_1 = 1;
	public final static int NORMAL = 0;
	
	AlarmManager am;
	Intent[] intents;
	String[] push_contents;
	Time t;

	public void create() {
		w = Gdx.graphics.getWidth();
		h = Gdx.graphics.getHeight();
		
		batch = new SpriteBatch();
		polygonBatch = new PolygonSpriteBatch();
		
		batch.setProjectionMatrix(new OrthographicCamera(480, 800).view);
		
		// A fixed 480x800 virtual space stretched to the screen; the skeleton's position below is
		// in these units.
		stage = new Stage(new StretchViewport(480, 800));
		
		renderer = new SkeletonRenderer();
		SkeletonBinary binary = new SkeletonBinary(new TextureAtlas("data/spine/loading.atlas"));
		SkeletonData skeletonData = binary.readSkeletonData(Gdx.files.internal("data/spine/loading.skel"));
		skeleton = new Skeleton(skeletonData);
		// 480 / 2 = 240 places the skeleton at the horizontal centre of the bottom edge.
		skeleton.setPosition(480 / 2, 0);
		AnimationStateData stateData = new AnimationStateData(skeletonData);
		state = new AnimationState(stateData);
		
		state.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void start(AnimationState.TrackEntry entry) {
			}
			@Override
			public void event(AnimationState.TrackEntry entry, Event paramEvent) {
			}
			@Override
			public void end(AnimationState.TrackEntry entry) {
			}
			@Override
			public void complete(AnimationState.TrackEntry entry) {

				// The end of phase 1 means the old screen is fully covered.
				if (state.getCurrent(0).getAnimation().getName()
						.equals(state_1)) {
					
					skeleton.setToSetupPose();
					state.setAnimation(0, state_2, true);

					if (currScreen != null) {
						currScreen.hide();

						// Leaving SelectKnifeScreen frees store assets. Leaving GameScreen frees
						// game assets only when the target is a different screen type, so
						// restarting the game keeps them loaded.
						if(currScreen.getClass() == SelectKnifeScreen.class) {
							Assets.instance.disposeStore();
						} else if(currScreen.getClass() == GameScreen.class && nextScreen.getClass() != GameScreen.class) {
							Assets.instance.disposeGame();
						}
					}
					
				} else if (state.getCurrent(0).getAnimation().getName()
						.equals(state_3)) {
					
					nextScreen.resume();
					
					// setScreen nulled the processor, so normally this installs the new screen's
					// processor; one set elsewhere meanwhile is kept.
					if (Gdx.input.getInputProcessor() == null)
						Gdx.input.setInputProcessor(nextScreen.getInputProcessor());
					currScreen = nextScreen;
					nextScreen = null;
					
				}
				
			}
		});

		// Lets the game handle the Android back key instead of the system closing the activity.
		Gdx.input.setCatchBackKey(true);

		// Data, assets and audio must be initialised before the screens below are constructed with
		// this game and batch.
		Data.instance.init();
		Assets.instance.init(new NewAssetManager());
		AudioManager.instance.init();
		
		//删除所有的notification
		initPush();
	
		mainScreen = new MainScreen(this, batch);
		gameScreen = new GameScreen(this, batch);
		selectKnifeScreen = new SelectKnifeScreen(this, batch);
		coinScreen = new CoinScreen(this, batch);
		achieveScreen = new AchieveScreen(this, batch);
		
		// currScreen is still null here, so setScreen skips phase 1 and loops phase 2 until the
		// main screen has loaded.
		setScreen(mainScreen, NORMAL);

	}

	@Override
	public void resize(int width, int height) {

		if (currScreen != null)
			currScreen.resize(width, height);

		// A screen still loading during a transition is resized too, so it shows at the right
		// size.
		if (nextScreen != null)
			nextScreen.resize(width, height);

	}

	@Override
	public void render() {

		float deltaTime = Gdx.graphics.getDeltaTime();

		if (nextScreen == null) {
			if (currScreen != null)
				currScreen.render(deltaTime);

		} else {

			// Phase 1: the old screen keeps drawing underneath the animation.
			if (state.getCurrent(0).getAnimation().getName().equals(state_1)) {
				System.out.println("111");
				if (currScreen != null)
					currScreen.render(deltaTime);
			} else if (state.getCurrent(0).getAnimation().getName() .equals(state_2)) {
				System.out.println("222");

				// Waits for the screen's assets and, on Android only, for at least 5 whole seconds
				// since Data.instance.login_time. With login_time at 10,000 ms: at 13,500 ms,
				// 3500/1000 = 3 and it keeps waiting; at 15,000 ms the result is 5 and it
				// proceeds.
				if (nextScreen.loadingAssets() && 
						((PlatformManager.instance.isAndroid() && (System.currentTimeMillis() - Data.instance.login_time) / 1000 >= 5) || !PlatformManager.instance.isAndroid())){
					System.out.println("time1:" + System.currentTimeMillis());
					nextScreen.show();

					nextScreen.resize(w, h);
					// Paused so it draws without running until the phase 3 listener resumes it.
					nextScreen.pause();
					System.out.println("time4:" + System.currentTimeMillis());

					skeleton.setToSetupPose();
					// Non-looping, so complete fires once and the listener finishes the switch.
					state.setAnimation(0, state_3, false);

				}
			} else if (state.getCurrent(0).getAnimation().getName()
					.equals(state_3)) {
				System.out.println("333");
				nextScreen.render(deltaTime);
			}
			
			
			// Drawn after the screen's render, so the animation always sits on top during a
			// transition.
			state.update(deltaTime); // Update the animation time.
			state.apply(skeleton); // Poses skeleton using current animations. This sets the bones'
			// local SRT.
			skeleton.updateWorldTransform(); // Uses the bones' local SRT to
			// compute their world
			// SRT.

			stage.getCamera().update();
			// The batch takes the stage camera's projection, and the polygon batch copies both
			// matrices so the skeleton is drawn in the 480x800 space.
			batch.setProjectionMatrix(stage.getCamera().combined);
			polygonBatch.setProjectionMatrix(batch.getProjectionMatrix());
			polygonBatch.setTransformMatrix(batch.getTransformMatrix());
			polygonBatch.begin();
			renderer.draw(polygonBatch, skeleton);
			polygonBatch.end();
			
		}
		
	}

	@Override
	public void pause() {
		if (currScreen != null)
			currScreen.pause();
		
		// Game data is saved on every pause, since the app may be killed after it.
		Data.instance.save();
	}

	@Override
	public void resume() {
		if (currScreen != null)
			currScreen.resume();
	}

	@Override
	public void dispose() {
		
		if (currScreen != null)
			currScreen.hide();
		if (nextScreen != null)
			nextScreen.hide();

		// Screens are hidden first, so they stop using the batches and assets before these are
		// disposed.
		batch.dispose();
		polygonBatch.dispose();
		Assets.instance.dispose();
		AudioManager.instance.dispose();
		
		//添加所有的notification
		addPush();
		
	}

	public void setScreen(BaseScreen screen, int style) {
		
		if (style == SWITCH_1) {
			state_1 = "animation";
			state_2 = "animation2";
			state_3 = "animation3";
		} else {
			state_1 = "loading";
			state_2 = "loading2";
			state_3 = "loading3";
		}
		
		nextScreen = screen;
		if (currScreen != null)
			currScreen.pause();

		// Input is disabled for the whole transition; the phase 3 listener restores it.
		Gdx.input.setInputProcessor(null);

		if (currScreen != null) {
			state.setAnimation(0, state_1, false);
		} else {
			state.setAnimation(0, state_2, true);
		}
		
	}

	private void initPush() {
		
		// Requires Gdx.app to be MainActivity, so this only works on the Android backend.
		KnifeReceiver.cancelAll((MainActivity)Gdx.app);
		
	}
	
	private void addPush() {
		
		KnifeReceiver.add((MainActivity)Gdx.app);
	
	}

}
