/*
 * Runs the core shooting game: bullets fired from a gun near the bottom fly up into a spinning
 * ball, and each one that sticks scores a point, while one that strikes a stuck bullet, a block or
 * the boss arc fails the run. show() builds the HUD and dialogs, rolls the stage parameters from
 * Data, and calls passCleanInit, then initWorld and initBody, which pair each actor with a Box2D
 * body. Every frame, render() steps the world and then calls update, updateJoint and updateImage,
 * so joints queued by the contact listener are created after the step and actors follow their
 * bodies. When every bullet has stuck, gameFinish breaks the target, and its break animation calls
 * gameInit to rebuild the world for the next level; a failure leads to gameRevive once per show or
 * to gameOver, which banks coins and slides in the clear board. Records, coins, unlocks and
 * achievements are kept in Data.instance.
 */
package com.ixvelor.gunshot.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.ixvelor.gunshot.Assets;
import com.ixvelor.gunshot.AudioManager;
import com.ixvelor.gunshot.Constants;
import com.ixvelor.gunshot.Data;
import com.ixvelor.gunshot.FlurryManager;
import com.ixvelor.gunshot.MyGame;
import com.ixvelor.gunshot.PlatformManager;
import com.ixvelor.gunshot.actor.Coin;
import com.ixvelor.gunshot.actor.Knife;
import com.ixvelor.gunshot.actor.ShowNumber;
import com.ixvelor.gunshot.actor.Target;
import com.ixvelor.gunshot.actor.ZoomButton;
import com.ixvelor.gunshot.assets.AssetPublic;
import com.ixvelor.gunshot.spine.BossSpine;
import com.ixvelor.gunshot.spine.ChipsSpine;
import com.ixvelor.gunshot.spine.CoinSpine;
import com.ixvelor.gunshot.spine.GunSpine;
import com.ixvelor.gunshot.spine.MouseSpine;
import com.ixvelor.gunshot.spine.ShalouSpine;
import com.ixvelor.gunshot.spine.ShowSpineActor;
import com.ixvelor.gunshot.spine.TargetSpine;

/**
 * stage, ui_stage, cover, optionGroup, credits, coinGroup, myGame, batch and showCoinLostGroup are
 * not declared here; they are inherited from WithOptionScreen or above.
 */
public class GameScreen extends WithOptionScreen {
	
	/**
	 * Pixels per Box2D metre. Every body position is a pixel value divided by RATE, and every
	 * actor position is a body value multiplied back, so the target at 240 by 550 pixels sits at
	 * about 0.533 by 1.222 metres.
	 */
	private static final float RATE = 450;
	/**
	 * Collision category given to failed bullets. No mask used in this world contains this bit, so
	 * such a bullet stops interacting with the other fixtures.
	 */
	private static final short NO = 1024;

	/**
	 * Single-bit collision categories, combined with | in the filters built in initBody. COLL
	 * marks stuck bullets, blocks, the boss arc and bullets inside the range; KNIFE marks bullets
	 * still in flight.
	 */
	private static final short COLL = 1;
	private static final short KNIFE = 2;
	private static final short TARGET = 4;
	private static final short COIN = 16;
	/**
	 * The category of the 120-pixel sensor ring. Only KNIFE is in its mask, so only bullets still
	 * in flight trigger it.
	 */
	private static final short RANGE = 8;
	
	/**
	 * knife_num is the bullet count for the stage and index is the next bullet to fire, so
	 * knife_num - index bullets are left. hit_num counts the bullets stuck so far, and coin_num is
	 * how many coins ring the target.
	 */
	private int knife_num, gun_num, index, hit_num, coin_num;
	/**
	 * begin_coin and cur_coin bound the animated coin label in render: the label eases from
	 * begin_coin toward the stored balance.
	 */
	int begin_coin, cur_coin;
	/**
	 * Coins picked up during play, 10 per coin. They reach Data only in gameOver and are not reset
	 * by gameInit, so they keep adding up across cleared stages.
	 */
	private int get_coin_num;
	private Target target;
	private Knife[] knifes;
	private Coin[] coins;
	/**
	 * The stage being played. Other screens set it through setLevel, and gameFinish raises it.
	 * Data tables are read with it, and firstIn with level - 1.
	 */
	private int level = 1;
	/**
	 * time is the clock of the speed-shift cycle in update, and shift_time is its length in
	 * seconds. cur_speed moves between begin_speed and target_speed, and the target turns at -3
	 * times it in radians per second.
	 */
	private float time, begin_speed, cur_speed, shift_time, target_speed;
	/**
	 * isStopShot blocks firing while a revive is pending, and isGamePause stops world.step. isGrv
	 * selects the upside-down camera layout, canRevive allows one revive per show, and
	 * isGameFinish makes gameOver and gameFinish run once.
	 */
	private boolean isGameStart, isGameFinish, isGamePause, isStopShot, isGrv, isBoss, canRevive;
	/**
	 * One point per bullet that sticks. Unlike hit_num, it is not reset by gameInit, so it counts
	 * the whole run.
	 */
	private int score;
	private Label scoreLabel, stageLabel, coinLabel, chanceLabel;
	private Image coin_image, x_image;
	private Group finishGroup;

	private World world;
	private OrthographicCamera box2dCamera;
	private Box2DDebugRenderer box2dRenderer;
	private Filter begin_filter, block_filter, in_filter, coll_filter;
	/**
	 * Fixtures whose actors updateImage moves to follow their bodies: every bullet, block and coin
	 * of the stage.
	 */
	private Array<Fixture> existFixtureArray;
	/**
	 * Bodies pushed away when the target breaks in gameFinish: the blocks, the coins and each
	 * bullet that stuck.
	 */
	private Array<Body> flyBodyArray;
	/**
	 * Joints requested inside the contact listener. The world is locked during a step, so they
	 * wait here until updateJoint creates them.
	 */
	private Array<JointDef> jointDefArray;

	private Group clearGroup;
	private ZoomButton clear_restartButton, clear_replayButton, clear_videoButton, clear_storeButton, clear_backButton;
	private Label clear_stageTextLabel, clear_stageNumLabel, clear_scoreTextLabel, clear_scoreNumLabel; 
	private Label clear_defeatTextLabel, clear_defeatNumLabel;
	private Group clear_stageNumGroup, clear_scoreNumGroup;
	private Image clear_newImage, clear_knifeImage;
	/**
	 * Shows the coin price of a replay, which is 100 times 2 to the power of the replays already
	 * used.
	 */
	private ShowNumber clear_replayNumber;
	
	private Group reviveGroup;
//	Revive
	private Label revive_stageTextLabel, revive_stageNumLabel, revive_scoreTextLabel, revive_scoreNumLabel; 
	private Label revive_defeatTextLabel, revive_defeatNumLabel, revive_countDownLabel;
	private Image revive_continueText;
	private ZoomButton revive_continueButton, revive_nothanksButton;
	private ShalouSpine revive_shalouSpine;
	/**
	 * Seconds left on the revive offer. It starts at 11 and the label shows its integer part, so
	 * the offer runs for about ten seconds before gameOver.
	 */
	private float revive_countDown;
	/**
	 * True while update should tick the revive countdown.
	 */
	private boolean revive_is_countDown;	
	
	private Group pre_rateGroup;
	private Image pre_rateImage, pre_rate_boardImage;
	private ZoomButton pre_rate_yesButton, pre_rate_noButton;
	
	private Group rateGroup;
	private Image rate_boardImage, rate_textImage;
	private ZoomButton rate_rateButton, rate_closeButton; 
	
	private Group newKnifeGroup;
	private Image newKnife_boardImage, newKnife_knife, newKnife_unlock_textImage;
	private Label newKnife_titlelabel;
	private ShowSpineActor newKnife_effect;
	private ZoomButton newKnife_equipButton, newKnife_closeButton; 
	
	/**
	 * The boss chosen by addMouse, either bossSpine1 or bossSpine2.
	 */
	private MouseSpine mouseSpine;
	/**
	 * Index into Data.instance.boss_knifes_unlock of the gun shown in newKnifeGroup. Adding
	 * AssetPublic.VIDEO_KNIFE_TAG gives its index in the guns texture list.
	 */
	private int newKnife_num;
	private BossSpine bossSpine;
	private ChipsSpine chipsSpine; 
	
	private int block_num;
	private Knife[] blocks;
	/**
	 * blockBody carries the boss arc, which is active only during an attack. targetBody is the
	 * spinning kinematic body that everything welds to, and outside_rangeBody carries the range
	 * sensor.
	 */
	private Body blockBody, targetBody, outside_rangeBody	;
	private Body[] knifeBodys, blockBodys, coinBodys;
	
	private ShowSpineActor knife_hitSpine;
	private TargetSpine targetSpine; 
	private CoinSpine[] coinSpines;
	private Group passCleanGroup;
	
	private MouseSpine bossSpine1;
	private MouseSpine bossSpine2;
	/**
	 * Gun animation for the current stage. passCleanInit creates a new one for each stage, and
	 * gameFinish removes the old one.
	 */
	private GunSpine gunSpine;
	
	private Image achieve_board;
	private Image achieve_icon;
	private Label achieve_text;
	private Group achieveGroup;
	
	private Image bg;
	/**
	 * Separate stage for the background with a stretched 480 by 800 view. It is drawn before the
	 * game stage so it sits behind everything.
	 */
	private Stage bg_stage;
	
	public GameScreen(MyGame myGame, SpriteBatch batch){
		super(myGame, batch);
	}
	
	@Override
	public void render(float delta) {
		// Each frame draws the background, steps and draws the game stage, then draws the UI
		// stage, and finally handles reward flags and the coin label animation.
		super.render(delta); 
		bg_stage.act();
		bg_stage.draw();
		
		stage.act();
		// Physics freezes while the revive dialog is up, but actor actions still run because
		// stage.act was already called.
		if(!isGamePause)
			world.step(1f/60f, 6, 2);
		box2dCamera.update();
		// update, updateJoint and updateImage run after the step. Joints queued by this step's
		// contacts are therefore created before the next step, and actors show the new body poses.
		if(isGameStart) {
			update(delta);
			updateJoint();
			updateImage();
		}
		stage.draw();
		
		ui_stage.act();
		ui_stage.draw();
		
		// An adBackType of 3 grants 50 coins and is cleared at once so it is not paid again next
		// frame; the label animation restarts from the shown value. clear_videoButton writes this
		// same value into adType before calling shiPinShow.
		if(Data.instance.adBackType == 3) {
			Data.instance.adBackType = 0;
			Data.instance.addCoinNum(50);
			begin_coin = cur_coin;
			coin_time = 0;
		}
		
		// Re-enables the clear board's video button once shiPinReady reports true, since show and
		// the button's click disable it while it reports false.
		if(clearGroup.isVisible() && clear_videoButton.isDisabled() )
			if(PlatformManager.instance.isShiPinReady()) {
				clear_videoButton.setDisabled(false);
				clear_videoButton.setTouchable(Touchable.enabled);
			}
		
		// Eases the coin label over one second with exp10Out. show sets coin_time far above 1, so
		// nothing runs until a reward sets it to 0. With begin_coin 200 and a stored balance of
		// 250, the label lands on 250 once coin_time passes 1 and a is clamped.
		if(coin_time <= 1f) {
			coin_time += delta;
			float a = coin_time / 1f;
			if(a < 1f)
				a = Interpolation.exp10Out.apply(a);
			else
				a = 1f;
			cur_coin = (int) (begin_coin + (Data.instance.getCoinNum() - begin_coin) * a);
			coinLabel.setText(cur_coin + "");
		}
	}
	
	@Override
	public void show() {
		super.show();
		
		bg_stage = new Stage(new StretchViewport(480f, 800f), batch);
		
		// The back key closes only the top-most dialog, checked in this order: the chaYe panel,
		// credits, options, the rate prompt, the rate board, the new gun board, the revive offer
		// and the coin panel. Only after all of those does it leave for the main screen, and only
		// once the clear board has finished sliding in.
		stage.addListener(new InputListener(){
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if(keycode == PlatformManager.instance.getBackKey()) {
					System.out.println("stage");
					if(PlatformManager.instance.isChaYeShow())
						PlatformManager.instance.chaYe_close();
					else if(credits.isVisible()) {
						credits.setVisible(false);
						optionGroup.toFront();
					}
					else if(optionGroup.isVisible()) {
						optionGroup.setVisible(false);
						cover.setVisible(false);
					}
					else if(pre_rateGroup.isVisible()) {
						// Closing a rate dialog keeps the cover up when the new gun board is still
						// open underneath, and brings that board forward instead.
						if(newKnifeGroup.isVisible())
							newKnifeGroup.toFront();
						else
							cover.setVisible(false);
						pre_rateGroup.setVisible(false);
					}
					else if(rateGroup.isVisible()) {
						if(newKnifeGroup.isVisible())
							newKnifeGroup.toFront();
						else
							cover.setVisible(false);
						rateGroup.setVisible(false);
					}
					else if(newKnifeGroup.isVisible()) {
						// Dismissing the new gun board steps newKnife_num down. If that lower boss
						// gun is still locked, it is unlocked and shown in place. After a game
						// over on stage 19 unlocks index 2, for example, the board comes back for
						// indexes 1 and 0 if those were still locked.
						if(newKnife_num > 0) {
							newKnife_num--;
							if(!Data.instance.boss_knifes_unlock[newKnife_num].is()) {
								Data.instance.boss_knifes_unlock[newKnife_num].set(true);
								
								// The texture size changes with the gun, so the image is resized
								// to its preferred size and re-centred 120 pixels below the
								// board's top. The origin is reset so the -90 degree rotation
								// stays centred.
								newKnife_knife.setDrawable(new TextureRegionDrawable(Assets.instance._public.guns[newKnife_num + AssetPublic.VIDEO_KNIFE_TAG]));
								newKnife_knife.setSize(newKnife_knife.getPrefWidth(), newKnife_knife.getPrefHeight());
								newKnife_knife.setPosition(newKnife_boardImage.getX() + newKnife_boardImage.getWidth()/2 - newKnife_knife.getWidth()/2, newKnife_boardImage.getY() + newKnife_boardImage.getHeight() - 120 - newKnife_knife.getHeight()/2);
								newKnife_knife.setOrigin(newKnife_knife.getWidth()/2, newKnife_knife.getHeight()/2);
							}
							else {
								cover.setVisible(false);
								newKnifeGroup.setVisible(false);
							}
						}
						else {
							cover.setVisible(false);
							newKnifeGroup.setVisible(false);
						}
					}
					else if(reviveGroup.isVisible()) {
						revive_is_countDown = false;
						cover.setVisible(false);
						reviveGroup.setVisible(false);
						// Declining the revive with the back key ends the run the same way as the
						// no thanks button.
						gameOver();
					}
					else if(coinGroup.isVisible()) {
						cover.setVisible(false);
						coinGroup.setVisible(false);
					}
					else if(clearGroup.isVisible() && clearGroup.getTouchable() == Touchable.enabled)
						myGame.setScreen(myGame.mainScreen, MyGame.SWITCH_1);
				}
				return super.keyDown(event, keycode);
			}
		});
		// The game stage uses an ExtendViewport with the camera pinned at the centre of the 480 by
		// 800 design area, so extra screen space is added evenly on both sides.
		stage.setViewport(new ExtendViewport(480, 800, stage.getCamera()));
		stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		stage.getCamera().position.set(240f, 400f, 0f);
		// True when the screen is relatively wider than 480:800, in which case the background is
		// widened to cover it. A 1200 by 1600 screen gives 2.5 >= 2, a background width of 600,
		// and a left edge at x = -60.
		boolean viewIsWidth = (1.0f*Gdx.graphics.getWidth()/480f >= 1.0f*Gdx.graphics.getHeight()/800f)?true:false;
		// Any touch that reaches the game stage fires a bullet; ui_stage gets touches first, as
		// set in getInputProcessor.
		stage.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x,
					float y, int pointer, int button) {
				System.out.println("stage: touch down");
				knifeShoot();
				return super.touchDown(event, x, y, pointer, button);
			}
		});

		// Score and collected coins start at zero only here, not in gameInit.
		index = hit_num = score = get_coin_num = 0;
		isGameStart = isGamePause = isGameFinish = isStopShot = false;
		
		// A revive is offered only when no paid replay has been used, as counted by Data's revive
		// times.
		if(Data.instance.getReviveTimes() == 0)
			canRevive = true;
		else
			canRevive = false;
		
		knife_num = Data.instance.getKnifeNum(level);
		// Picks the block count from cumulative percentages; num runs from 0 to 100 inclusive.
		// With getBlockProp giving 40, 30 and 20, num 0..40 gives no blocks, 41..70 gives 1,
		// 71..90 gives 2 and 91..100 gives 3.
		int num = MathUtils.random(0, 100);
		System.out.println(Data.instance.getBlockProp(level)[0]);
		if		(num <= Data.instance.getBlockProp(level)[0])
			block_num = 0;
		else if	(num <= Data.instance.getBlockProp(level)[0] + Data.instance.getBlockProp(level)[1])
			block_num = 1;
		else if	(num <= Data.instance.getBlockProp(level)[0] + Data.instance.getBlockProp(level)[1] + Data.instance.getBlockProp(level)[2])
			block_num = 2;
		else
			block_num = 3;
		
		// The same cumulative pick is made for coins using getCoinProp; passCleanInit may still
		// force coin_num to 0.
		num = MathUtils.random(0, 100);
		if		(num <= Data.instance.getCoinProp(level)[0])
			coin_num = 0;
		else if	(num <= Data.instance.getCoinProp(level)[0] + Data.instance.getCoinProp(level)[1])
			coin_num = 1;
		else if	(num <= Data.instance.getCoinProp(level)[0] + Data.instance.getCoinProp(level)[1] + Data.instance.getCoinProp(level)[2])
			coin_num = 2;
		else
			coin_num = 3;
		
		// getBossPro is a percentage, hence the division by 100. Stages 1 and 2 never use the
		// upside-down layout; later stages get it one time in four.
		isBoss = MathUtils.randomBoolean(Data.instance.getBossPro(level)/100f);
		if(level <= 2)
			isGrv = false;
		else
			isGrv = MathUtils.randomBoolean(0.25f);
			
		// time starts far past shift_time, so update leaves the speed alone until gameStart resets
		// time to 0. When shift_time is 0, time stays there and the target turns at a constant -3
		// * begin_speed.
		time = 10000f;
		begin_speed = Data.instance.getSpeed(level);
		cur_speed = begin_speed;
		// Dividing by 1000 gives the seconds that update compares with delta, so 4000 becomes a
		// 4-second cycle.
		shift_time = Data.instance.getShiftTime(level)/1000f;
		target_speed = Data.instance.getShiftSpeed(level);
		
		boss_time = 0f;
		isAttack = false;
		// Draw pools for getBossNum and getGunNum. Creating them here restarts their no-repeat
		// cycles on each show.
		bossNumArray = new Array<Integer>();
		secBossNumArray = new Array<Integer>();
		gunNumArray = new Array<Integer>();
		
		bg = new Image(Assets.instance.game.bgs[MathUtils.random(0, 3)]);
		if(viewIsWidth) {
			bg.setWidth(Gdx.graphics.getWidth() * 800 / Gdx.graphics.getHeight());
		} else
			bg.setWidth(480f);
		bg.setPosition(240f - bg.getWidth()/2, 400f - bg.getHeight()/2);
		bg_stage.addActor(bg);
		
		// passCleanGroup holds every actor of a stage so gameInit can clear and rebuild it.
		// passCleanInit must run before initBody, which reads the bullets, blocks, coins, target
		// and spines it creates.
		passCleanGroup = new Group();
		stage.addActor(passCleanGroup);
		passCleanInit();
		
		// Both boss animations are added now; addMouse picks which one is shown.
		bossSpine1 = new MouseSpine(myGame.polygonBatch, Assets.instance.gameSpine.mouseData);
		bossSpine1.setPosition(0, 0);
		stage.addActor(bossSpine1);
		
		bossSpine2 = new MouseSpine(myGame.polygonBatch, Assets.instance.gameSpine.dragonData);
		bossSpine2.setPosition(0, 0);
		stage.addActor(bossSpine2);
		
		knife_hitSpine = new ShowSpineActor(myGame.polygonBatch, Assets.instance.gameSpine.knife_hitData);
		stage.addActor(knife_hitSpine);
		
		bossSpine = new BossSpine(myGame.polygonBatch, Assets.instance.gameSpine.bossData);
		bossSpine.setPosition(0, 0);
		ui_stage.addActor(bossSpine);
		
		// These arrays must exist before initBody, which fills them.
		existFixtureArray = new Array<Fixture>();
		flyBodyArray = new Array<Body>();
		jointDefArray = new Array<JointDef>();
		initWorld();
		initBody();
		
		finishGroup = new Group();
		ui_stage.addActor(finishGroup);

		Label.LabelStyle scoreStyle = new Label.LabelStyle();
		scoreStyle.font = Assets.instance.font_32;
		Label.LabelStyle scoreStyle2 = new Label.LabelStyle();
		scoreStyle2.font = Assets.instance.font_48;
		
		scoreLabel = new Label(score+"", scoreStyle2);
		scoreLabel.setAlignment(Align.left);
		finishGroup.addActor(scoreLabel);
		
		stageLabel = new Label("STAGE "+level, scoreStyle);
		stageLabel.setAlignment(Align.left);
		// Top-left HUD: the stage text sits 15 pixels from the left edge, with the score directly
		// beneath it.
		stageLabel.setPosition(10+5, 800 - stageLabel.getHeight() - 10);
		scoreLabel.setPosition(stageLabel.getX(), stageLabel.getY() - scoreLabel.getHeight());
		finishGroup.addActor(stageLabel);

		// A coin_time above 1 keeps the coin animation in render idle until a reward restarts it.
		coin_time = 10000f;
		cur_coin = Data.instance.getCoinNum();
		begin_coin = cur_coin;
		coin_image = new Image(Assets.instance._public.coin_image);
		coin_image.setPosition(470 - coin_image.getWidth(), 0);
		ui_stage.addActor(coin_image);
		
		Label.LabelStyle coinStyle = new Label.LabelStyle();
		coinStyle.font = Assets.instance.font_32;
		coinStyle.fontColor = Color.valueOf("eedd15");
		coinLabel = new Label(cur_coin+"", coinStyle);
		coinLabel.setAlignment(Align.right);
		// The label is right-aligned just left of the coin icon. The icon is then placed again so
		// it is centred on the label's height.
		coinLabel.setPosition(coin_image.getX() - 10 - coinLabel.getWidth(), 790 - coinLabel.getHeight());
		coin_image.setPosition(470 - coin_image.getWidth(), coinLabel.getY() + coinLabel.getHeight()/2 - coin_image.getHeight()/2);
		ui_stage.addActor(coinLabel);
		
		x_image = new Image(Assets.instance.game.x_image);
		// In the upside-down layout only the game stage camera is turned 180 degrees. The bullet
		// counter on ui_stage is therefore mirrored with 800 - y - height so it sits beside the
		// gun as drawn.
		if(!isBoss && isGrv)
			x_image.setPosition(gunSpine.getX() + 55, 800 - (gunSpine.getY() - 60 - x_image.getHeight() / 2) - x_image.getHeight());
		else
			x_image.setPosition(gunSpine.getX() + 55, gunSpine.getY() - 60 - x_image.getHeight() / 2);
		finishGroup.addActor(x_image);
		// Shows the bullets left, knife_num - index.
		chanceLabel = new Label((knife_num - index)+"", scoreStyle2);
		chanceLabel.setAlignment(Align.left);
		chanceLabel.setPosition(x_image.getRight() + 10, x_image.getY() + x_image.getHeight()/2 - chanceLabel.getHeight()/2);
		finishGroup.addActor(chanceLabel);

		clearGroup = new Group();
		// clearGroup waits one screen height below the view; gameOver slides it up by 800.
		clearGroup.setY(-800);
		ui_stage.addActor(clearGroup);
		clearGroup.setVisible(false);

		clear_stageTextLabel = new Label("STAGE",scoreStyle);
		clear_stageTextLabel.setPosition(140 - clear_stageTextLabel.getWidth()/2, 745 - clear_stageTextLabel.getHeight());
		clearGroup.addActor(clear_stageTextLabel);
		clear_stageNumGroup = new Group();
		clearGroup.addActor(clear_stageNumGroup);
		Label.LabelStyle clear_stageNumStyle = new Label.LabelStyle();
		clear_stageNumStyle.font = Assets.instance.font_80;
		clear_stageNumStyle.fontColor = Color.valueOf("ff931f");
		clear_stageNumLabel = new Label(level+"", clear_stageNumStyle);
		clear_stageNumGroup.setSize(100, clear_stageNumLabel.getHeight());
		clear_stageNumGroup.setOrigin(clear_stageNumGroup.getWidth()/2, clear_stageNumGroup.getHeight()/2);
		clear_stageNumGroup.setPosition(clear_stageTextLabel.getX() + clear_stageTextLabel.getWidth()/2 - clear_stageNumGroup.getWidth()/2, clear_stageTextLabel.getY()  - 25 - clear_stageNumGroup.getHeight());
		clear_stageNumLabel.setPosition(clear_stageNumGroup.getWidth()/2 - clear_stageNumLabel.getWidth()/2, clear_stageNumGroup.getHeight()/2 - clear_stageNumLabel.getHeight()/2);
		clear_stageNumLabel.setAlignment(Align.center);
		clear_stageNumLabel.setOrigin(clear_stageNumLabel.getWidth()/2, clear_stageNumLabel.getHeight()/2);
		clear_stageNumGroup.addActor(clear_stageNumLabel);

		clear_scoreTextLabel = new Label("SCORE",scoreStyle);
		clear_scoreTextLabel.setPosition(340 - clear_scoreTextLabel.getWidth()/2, clear_stageTextLabel.getY());
		clearGroup.addActor(clear_scoreTextLabel);
		clear_scoreNumGroup = new Group();
		clearGroup.addActor(clear_scoreNumGroup);
		clear_scoreNumLabel = new Label(level+"", clear_stageNumStyle);
		clear_scoreNumGroup.setSize(100, clear_scoreNumLabel.getHeight());
		clear_scoreNumGroup.setOrigin(clear_scoreNumGroup.getWidth()/2, clear_scoreNumGroup.getHeight()/2);
		clear_scoreNumGroup.setPosition(clear_scoreTextLabel.getX() + clear_scoreTextLabel.getWidth()/2 - clear_scoreNumGroup.getWidth()/2, clear_stageNumGroup.getY());
		clear_scoreNumLabel.setPosition(clear_scoreNumGroup.getWidth()/2 - clear_scoreNumLabel.getWidth()/2, clear_scoreNumGroup.getHeight()/2 - clear_scoreNumLabel.getHeight()/2);
		clear_scoreNumLabel.setAlignment(Align.center);
		clear_scoreNumLabel.setOrigin(clear_scoreNumLabel.getWidth()/2, clear_scoreNumLabel.getHeight()/2);
		clear_scoreNumGroup.addActor(clear_scoreNumLabel);
		
		clear_newImage = new Image(Assets.instance.game.new_image);
		clear_newImage.setPosition(240f - clear_newImage.getWidth()/2, clear_stageTextLabel.getY() + clear_stageTextLabel.getHeight() / 2 - clear_newImage.getHeight() / 2);
		clearGroup.addActor(clear_newImage);
		clear_newImage.setVisible(false);
		
		clear_defeatTextLabel = new Label("DEFEAT              PLAYER",scoreStyle);
		clear_defeatTextLabel.setPosition(240f - clear_defeatTextLabel.getWidth()/2, clear_stageNumGroup.getY() - 35 - clear_defeatTextLabel.getHeight());
		clearGroup.addActor(clear_defeatTextLabel);		
		Label.LabelStyle clear_defeatNumStyle = new Label.LabelStyle();
		clear_defeatNumStyle.font = Assets.instance.font_48;
		clear_defeatNumStyle.fontColor = Color.valueOf("71ff40");
		clear_defeatNumLabel= new Label("0.00%",clear_defeatNumStyle);
		clear_defeatNumLabel.setAlignment(Align.center);
		clear_defeatNumLabel.setPosition(240f - clear_defeatNumLabel.getWidth()/2, clear_defeatTextLabel.getY() - 5);
		clearGroup.addActor(clear_defeatNumLabel);
		
		// Shows the equipped gun; tapping it or the store button opens selectKnifeScreen.
		clear_knifeImage = new Image(Assets.instance._public.guns[Data.instance.getCurKnife()]);
		clear_knifeImage.setPosition(240f - clear_knifeImage.getWidth()/2, clear_defeatTextLabel.getY() - 60 - clear_knifeImage.getHeight() / 2);
		clear_knifeImage.setOrigin(clear_knifeImage.getWidth()/2, clear_knifeImage.getHeight()/2);
		clear_knifeImage.setRotation(-90);
		clearGroup.addActor(clear_knifeImage);
		clear_knifeImage.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				myGame.setScreen(myGame.selectKnifeScreen, MyGame.SWITCH_1);
			}
		});
		
		Button.ButtonStyle clear_storeButtonStyle= new Button.ButtonStyle();
		clear_storeButtonStyle.up = new TextureRegionDrawable(Assets.instance._public.store_image);
		clear_storeButton = new ZoomButton(clear_storeButtonStyle);
		clear_storeButton.setPosition(480f - clear_storeButton.getWidth() - 60, clear_knifeImage.getY() + clear_knifeImage.getHeight()/2 - clear_storeButton.getHeight()/2);
		clearGroup.addActor(clear_storeButton);
		clear_storeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				myGame.setScreen(myGame.selectKnifeScreen, MyGame.SWITCH_1);
			}
		});

		ImageTextButton.ImageTextButtonStyle clear_restartStyle = new ImageTextButton.ImageTextButtonStyle();
		NinePatch patch = new NinePatch(Assets.instance._public.button_green,1,1,1,1);
		// The nine-patch stretches its 1-pixel border around a 272 by 93 middle, so the green,
		// yellow and grey buttons share one size.
		patch.setMiddleWidth(272); patch.setMiddleHeight(93);
		clear_restartStyle.up = new Image(patch).getDrawable();
		clear_restartStyle.imageUp = new TextureRegionDrawable(Assets.instance.game.restart_image);
		clear_restartStyle.font = Assets.instance.font_32;
		clear_restartButton = new ZoomButton("STAGE 1", clear_restartStyle, 0, 0, 0, -16);
		clear_restartButton.setPosition(240f - clear_restartButton.getWidth()/2, clear_defeatTextLabel.getY() - 125 - clear_restartButton.getHeight());
		clearGroup.addActor(clear_restartButton);
		// Starting over from stage 1 also clears the revive times, so the replay price returns to
		// 100 and a revive is offered again.
		clear_restartButton.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				Data.instance.resetReviveTimes();
				myGame.gameScreen.setLevel(1);
				myGame.setScreen(myGame.gameScreen, MyGame.SWITCH_1);
			}
		});
		
		ImageTextButton.ImageTextButtonStyle clear_replayStyle = new ImageTextButton.ImageTextButtonStyle();
		clear_replayStyle.up = new TextureRegionDrawable(Assets.instance.game.button_orange);
		clear_replayStyle.imageUp = new TextureRegionDrawable(Assets.instance.game.replay_image);
		clear_replayStyle.font = Assets.instance.font_32;
		clear_replayButton = new ZoomButton("STAGE "+level, clear_replayStyle, 0, 0, 0, -16);
		clear_replayButton.setPosition(240f - clear_replayButton.getWidth()/2, clear_restartButton.getY() - 10 - clear_replayButton.getHeight());
		clearGroup.addActor(clear_replayButton);
		clear_replayButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// The replay price doubles with each use: 100, then 200, then 400 coins. A paid
				// replay raises the revive times, which makes canRevive false when show computes
				// it.
				if(Data.instance.spendCoin((int) Math.pow(2, Data.instance.getReviveTimes()) * 100)) {
					begin_coin = cur_coin;
					// Setting coin_time to 1 makes the next frame of render land directly on the
					// new balance instead of easing toward it.
					coin_time = 1f;
					Data.instance.addReviveTimes();
					myGame.gameScreen.setLevel(level);
					myGame.setScreen(myGame.gameScreen, MyGame.SWITCH_1);
				} else {
					showCoinLostGroup();
				}
			}
		});
		clear_replayNumber = new ShowNumber(Assets.instance.game.coin_numbers, ShowNumber.ALIGN_CENTER);
		clear_replayNumber.setPosition(clear_replayButton.getX() + 182, clear_replayButton.getY() + 53);
		clear_replayNumber.setTouchable(Touchable.disabled);
		clearGroup.addActor(clear_replayNumber);
		// gameOver overwrites this with the price for the current revive times.
		clear_replayNumber.setNumber(100);
		
		ImageButton.ImageButtonStyle clear_videoStyle = new ImageButton.ImageButtonStyle();
		NinePatch patch2 = new NinePatch(Assets.instance._public.button_yellow,1,1,1,1);
		patch2.setMiddleWidth(272); patch2.setMiddleHeight(93);
		clear_videoStyle.up = new Image(patch2).getDrawable();
		clear_videoStyle.imageUp = new TextureRegionDrawable(Assets.instance.game.video_image);
		NinePatch patch3 = new NinePatch(Assets.instance._public.button_grea,1,1,1,1);
		patch3.setMiddleWidth(272); patch3.setMiddleHeight(93);
		clear_videoStyle.disabled = new Image(patch3).getDrawable();
		clear_videoStyle.imageDisabled = new TextureRegionDrawable(Assets.instance.game.video_disabled_image);
		
		clear_videoButton = new ZoomButton(clear_videoStyle);
		clear_videoButton.setPosition(240f - clear_videoButton.getWidth()/2, clear_replayButton.getY() - 10 - clear_videoButton.getHeight());
		clearGroup.addActor(clear_videoButton);
		// The button is disabled right after shiPinShow so it cannot be pressed twice; render
		// re-enables it when shiPinReady is true again.
		clear_videoButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(PlatformManager.instance.isShiPinReady()) {
					Data.instance.adType = 3;
					PlatformManager.instance.shiPinShow();
					clear_videoButton.setDisabled(true);
					clear_videoButton.setTouchable(Touchable.disabled);
				}
			}
		});
		
		if(!PlatformManager.instance.isShiPinReady()) {
			clear_videoButton.setDisabled(true);
			clear_videoButton.setTouchable(Touchable.disabled);
		}

		Button.ButtonStyle clear_backStyle = new Button.ButtonStyle();
		clear_backStyle.up = new TextureRegionDrawable(Assets.instance._public.back_image);
		clear_backButton = new ZoomButton(clear_backStyle);
		// The back button stays hidden with alpha 0 until gameOver fades it in.
		clear_backButton.setZoomIn();
		clear_backButton.setPosition(10, 800 - 10 - clear_backButton.getHeight());
		clear_backButton.getColor().a = 0f;
		clear_backButton.setVisible(false);
		ui_stage.addActor(clear_backButton);
		clear_backButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				myGame.setScreen(myGame.mainScreen, MyGame.SWITCH_1);
			}
		});

		reviveGroup = new Group();
		ui_stage.addActor(reviveGroup);
		reviveGroup.setVisible(false);
		
		revive_stageTextLabel = new Label("STAGE",scoreStyle);
		revive_stageTextLabel.setPosition(140 - revive_stageTextLabel.getWidth()/2, 745 - revive_stageTextLabel.getHeight());
		reviveGroup.addActor(revive_stageTextLabel);
		revive_stageNumLabel = new Label(level+"", clear_stageNumStyle);
		revive_stageNumLabel.setPosition(revive_stageTextLabel.getX() + revive_stageTextLabel.getWidth()/2 - revive_stageNumLabel.getWidth()/2, revive_stageTextLabel.getY()  - 25 - revive_stageNumLabel.getHeight());
		revive_stageNumLabel.setAlignment(Align.center);
		reviveGroup.addActor(revive_stageNumLabel);
		
		revive_scoreTextLabel = new Label("SCORE",scoreStyle);
		revive_scoreTextLabel.setPosition(340 - revive_scoreTextLabel.getWidth()/2, revive_stageTextLabel.getY());
		reviveGroup.addActor(revive_scoreTextLabel);
		revive_scoreNumLabel = new Label(level+"", clear_stageNumStyle);
		revive_scoreNumLabel.setPosition(revive_scoreTextLabel.getX() + revive_scoreTextLabel.getWidth()/2 - revive_scoreNumLabel.getWidth()/2, revive_stageNumLabel.getY());
		revive_scoreNumLabel.setAlignment(Align.center);
		reviveGroup.addActor(revive_scoreNumLabel);
		
		revive_defeatTextLabel = new Label("DEFEAT              PLAYER",scoreStyle);
		revive_defeatTextLabel.setPosition(240f - revive_defeatTextLabel.getWidth()/2, revive_stageNumLabel.getY() - 35 - revive_defeatTextLabel.getHeight());
		reviveGroup.addActor(revive_defeatTextLabel);		
		revive_defeatNumLabel= new Label("0.00%",clear_defeatNumStyle);
		revive_defeatNumLabel.setAlignment(Align.center);
		revive_defeatNumLabel.setPosition(240f - revive_defeatNumLabel.getWidth()/2, revive_defeatTextLabel.getY() - 5);
		reviveGroup.addActor(revive_defeatNumLabel);
		
		revive_continueText = new Image(Assets.instance.game.continue_text);
		revive_continueText.setPosition(240f - revive_continueText.getWidth()/2, revive_defeatTextLabel.getY() - 25 - revive_continueText.getHeight());
		reviveGroup.addActor(revive_continueText);
		
		Label.LabelStyle revive_countDownStyle = new Label.LabelStyle();
		revive_countDownStyle.font = Assets.instance.font_220;
		revive_countDownStyle.fontColor = Color.valueOf("eedd15");
		
		revive_countDown = 11;
		revive_is_countDown = false;
		revive_countDownLabel = new Label((int)revive_countDown+"", revive_countDownStyle);
		revive_countDownLabel.setAlignment(Align.center);
		revive_countDownLabel.setPosition(240f - revive_countDownLabel.getWidth()/2, revive_continueText.getY() - revive_countDownLabel.getHeight());
		reviveGroup.addActor(revive_countDownLabel);
		
		revive_shalouSpine = new ShalouSpine(myGame.polygonBatch, Assets.instance.gameSpine.shalouData);
		revive_shalouSpine.setPosition(revive_countDownLabel.getRight() + 60, revive_countDownLabel.getY() + 40);
		reviveGroup.addActor(revive_shalouSpine);
		revive_shalouSpine.show();
		
		ImageButton.ImageButtonStyle revive_nothanksStyle = new ImageButton.ImageButtonStyle();
		revive_nothanksStyle.up = new TextureRegionDrawable(Assets.instance.game.bg_red);
		revive_nothanksStyle.imageUp = new TextureRegionDrawable(Assets.instance.game.nothanks_image);
		revive_nothanksButton = new ZoomButton(revive_nothanksStyle);
		revive_nothanksButton.setPosition(32, revive_countDownLabel.getY() - revive_nothanksButton.getHeight());
		reviveGroup.addActor(revive_nothanksButton);
		// Declining stops the countdown and ends the run.
		revive_nothanksButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				revive_is_countDown = false;
				cover.setVisible(false);
				reviveGroup.setVisible(false);
				gameOver();
			}
		});
		
		ImageButton.ImageButtonStyle revive_continueStyle = new ImageButton.ImageButtonStyle();
		revive_continueStyle.up = new TextureRegionDrawable(Assets.instance.game.bg_green2);
		revive_continueStyle.imageUp = new TextureRegionDrawable(Assets.instance.game.continue_image);
		revive_continueButton = new ZoomButton(revive_continueStyle);
		revive_continueButton.setPosition(revive_nothanksButton.getRight() + 30, revive_nothanksButton.getY());
		reviveGroup.addActor(revive_continueButton);
		revive_continueButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				revive_is_countDown = false;
				Data.instance.adType = 1;
				PlatformManager.instance.shiPinShow();
			}
		});
		
		pre_rateGroup = new Group();
		ui_stage.addActor(pre_rateGroup);
		pre_rateGroup.setVisible(false);
		
		pre_rate_boardImage = new Image(Assets.instance.game.bg_orange);
		pre_rate_boardImage.setPosition(240f - pre_rate_boardImage.getWidth()/2, 420 - pre_rate_boardImage.getHeight()/2);
		pre_rateGroup.addActor(pre_rate_boardImage);
		
		pre_rateImage = new Image(Assets.instance.game.pre_rate_image);
		pre_rateImage.setPosition(pre_rate_boardImage.getX() + pre_rate_boardImage.getWidth() / 2 - pre_rateImage.getWidth() / 2, pre_rate_boardImage.getTop() - 20 - pre_rateImage.getHeight());
		pre_rateGroup.addActor(pre_rateImage);		
		
		ImageButton.ImageButtonStyle pre_rate_yesStyle= new ImageButton.ImageButtonStyle();
		pre_rate_yesStyle.up = new TextureRegionDrawable(Assets.instance._public.exit_yes);
		pre_rate_yesButton = new ZoomButton(pre_rate_yesStyle);
		pre_rate_yesButton.setPosition(pre_rate_boardImage.getX() + 25, pre_rate_boardImage.getY() + 30);
		pre_rateGroup.addActor(pre_rate_yesButton);
		// Accepting hands over to the rate board and leaves the cover on.
		pre_rate_yesButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				pre_rateGroup.setVisible(false);
				rateGroup.toFront();
				rateGroup.setVisible(true);
			}
		});
		
		ImageButton.ImageButtonStyle pre_rate_noStyle= new ImageButton.ImageButtonStyle();
		pre_rate_noStyle.up = new TextureRegionDrawable(Assets.instance._public.exit_no);
		pre_rate_noButton = new ZoomButton(pre_rate_noStyle);
		pre_rate_noButton.setPosition(pre_rate_boardImage.getRight() - 25 - pre_rate_noButton.getWidth(), pre_rate_yesButton.getY());
		pre_rateGroup.addActor(pre_rate_noButton);
		pre_rate_noButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(newKnifeGroup.isVisible())
					newKnifeGroup.toFront();
				else
					cover.setVisible(false);
				pre_rateGroup.setVisible(false);
			}
		});
		
		rateGroup = new Group();
		ui_stage.addActor(rateGroup);
		rateGroup.setVisible(false);
		
		rate_boardImage = new Image(Assets.instance.game.bg_orange);
		rate_boardImage.setPosition(240f - rate_boardImage.getWidth()/2, 420 - rate_boardImage.getHeight()/2);
		rateGroup.addActor(rate_boardImage);
		
		rate_textImage = new Image(Assets.instance.game.rate_board);
		rate_textImage.setPosition(rate_boardImage.getX() + rate_boardImage.getWidth() / 2 - rate_textImage.getWidth() / 2, rate_boardImage.getTop() - rate_textImage.getHeight() - 35);
		rateGroup.addActor(rate_textImage);		
		
		ImageButton.ImageButtonStyle rate_rateStyle = new ImageButton.ImageButtonStyle();
		rate_rateStyle.up = new TextureRegionDrawable(Assets.instance._public.button_green);
		rate_rateStyle.imageUp = new TextureRegionDrawable(Assets.instance.game.rate_image);
		rate_rateButton = new ZoomButton(rate_rateStyle);
		rate_rateButton.setPosition(rate_boardImage.getX() + rate_boardImage.getWidth() / 2 - rate_rateButton.getWidth() / 2, rate_boardImage.getY() + 35);
		rateGroup.addActor(rate_rateButton);
		rate_rateButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(newKnifeGroup.isVisible())
					newKnifeGroup.toFront();
				else
					cover.setVisible(false);
				rateGroup.setVisible(false);
				PlatformManager.instance.rate();
			}
		});
		
		Button.ButtonStyle rate_closeStyle = new Button.ButtonStyle();
		rate_closeStyle.up = new TextureRegionDrawable(Assets.instance.game.rate_close);
		rate_closeButton = new ZoomButton(rate_closeStyle);
		rate_closeButton.setZoomIn();
		rate_closeButton.setPosition(rate_boardImage.getRight() - 10 - rate_closeButton.getWidth(), rate_boardImage.getTop() - 10 - rate_closeButton.getHeight());
		rateGroup.addActor(rate_closeButton);
		rate_closeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(newKnifeGroup.isVisible())
					newKnifeGroup.toFront();
				else
					cover.setVisible(false);
				rateGroup.setVisible(false);
			}
		});
		
		newKnifeGroup = new Group();
		ui_stage.addActor(newKnifeGroup);
		newKnifeGroup.setVisible(false);
		
		newKnife_boardImage = new Image(Assets.instance.game.bg_orange);
		newKnife_boardImage.setPosition(240f - newKnife_boardImage.getWidth()/2, 420 - newKnife_boardImage.getHeight()/2);
		newKnifeGroup.addActor(newKnife_boardImage);
		
		newKnife_titlelabel = new Label("NEW GUN!", scoreStyle);
		newKnife_titlelabel.setPosition(newKnife_boardImage.getX() + newKnife_boardImage.getWidth()/2 - newKnife_titlelabel.getWidth()/2, newKnife_boardImage.getY() + newKnife_boardImage.getHeight() - newKnife_titlelabel.getHeight() - 25);
		newKnifeGroup.addActor(newKnife_titlelabel);

		newKnife_num = 0;
		
		// Built with index 0; gameOver swaps in the unlocked gun before showing the board.
		newKnife_knife = new Image(Assets.instance._public.guns[newKnife_num + AssetPublic.VIDEO_KNIFE_TAG]);
		newKnife_knife.setPosition(newKnife_boardImage.getX() + newKnife_boardImage.getWidth()/2 - newKnife_knife.getWidth()/2, newKnife_boardImage.getY() + newKnife_boardImage.getHeight() - 120 - newKnife_knife.getHeight()/2);
		newKnife_knife.setOrigin(newKnife_knife.getWidth()/2, newKnife_knife.getHeight()/2);
		newKnife_knife.setRotation(-90);
		newKnifeGroup.addActor(newKnife_knife);
		
		newKnife_effect = new ShowSpineActor(myGame.polygonBatch, Assets.instance._publicSpine.knife_effect_upData);
		newKnife_effect.setPosition(newKnife_boardImage.getX() + newKnife_boardImage.getWidth()/2, newKnife_knife.getY() + newKnife_knife.getHeight()/2 - 5);
		newKnifeGroup.addActor(newKnife_effect);
		newKnife_effect.show("animation", true);
		
		newKnife_unlock_textImage = new Image(Assets.instance.game.unlock_text);
		newKnife_unlock_textImage.setPosition(newKnife_boardImage.getX() + newKnife_boardImage.getWidth()/2 - newKnife_unlock_textImage.getWidth()/2, newKnife_boardImage.getY() + 160);
		newKnifeGroup.addActor(newKnife_unlock_textImage);
		
		ImageButton.ImageButtonStyle newKnife_equipStyle= new ImageButton.ImageButtonStyle();
		newKnife_equipStyle.up = new TextureRegionDrawable(Assets.instance._public.button_green);
		newKnife_equipStyle.imageUp = new TextureRegionDrawable(Assets.instance.game.equip_image);
		newKnife_equipButton = new ZoomButton(newKnife_equipStyle);
		newKnife_equipButton.setPosition(newKnife_boardImage.getX() + newKnife_boardImage.getWidth()/2 - newKnife_equipButton.getWidth()/2, newKnife_boardImage.getY() + 35);
		newKnifeGroup.addActor(newKnife_equipButton);
		// Equips the gun on display, then walks down to the lower boss guns the same way closing
		// does.
		newKnife_equipButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Data.instance.setCurKnife(newKnife_num + AssetPublic.VIDEO_KNIFE_TAG);
				if(newKnife_num > 0) {
					newKnife_num--;
					if(!Data.instance.boss_knifes_unlock[newKnife_num].is()) {
						Data.instance.boss_knifes_unlock[newKnife_num].set(true);
						
						newKnife_knife.setDrawable(new TextureRegionDrawable(Assets.instance._public.guns[newKnife_num + AssetPublic.VIDEO_KNIFE_TAG]));
						newKnife_knife.setSize(newKnife_knife.getPrefWidth(), newKnife_knife.getPrefHeight());
						newKnife_knife.setPosition(newKnife_boardImage.getX() + newKnife_boardImage.getWidth()/2 - newKnife_knife.getWidth()/2, newKnife_boardImage.getY() + newKnife_boardImage.getHeight() - 120 - newKnife_knife.getHeight()/2);
						newKnife_knife.setOrigin(newKnife_knife.getWidth()/2, newKnife_knife.getHeight()/2);
					}
					else {
						cover.setVisible(false);
						newKnifeGroup.setVisible(false);
					}
				}
				else {
					cover.setVisible(false);
					newKnifeGroup.setVisible(false);
				}
			}
		});
		
		Button.ButtonStyle newKnife_closeStyle = new Button.ButtonStyle();
		newKnife_closeStyle.up = new TextureRegionDrawable(Assets.instance.game.rate_close);
		newKnife_closeButton = new ZoomButton(newKnife_closeStyle);
		newKnife_closeButton.setZoomIn();
		newKnife_closeButton.setPosition(newKnife_boardImage.getRight() - 10 - newKnife_closeButton.getWidth(), newKnife_boardImage.getTop() - 10 - newKnife_closeButton.getHeight());
		newKnifeGroup.addActor(newKnife_closeButton);
		newKnife_closeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(newKnife_num > 0) {
					newKnife_num--;
					if(!Data.instance.boss_knifes_unlock[newKnife_num].is()) {
						Data.instance.boss_knifes_unlock[newKnife_num].set(true);
						
						newKnife_knife.setDrawable(new TextureRegionDrawable(Assets.instance._public.guns[newKnife_num + AssetPublic.VIDEO_KNIFE_TAG]));
						newKnife_knife.setSize(newKnife_knife.getPrefWidth(), newKnife_knife.getPrefHeight());
						newKnife_knife.setPosition(newKnife_boardImage.getX() + newKnife_boardImage.getWidth()/2 - newKnife_knife.getWidth()/2, newKnife_boardImage.getY() + newKnife_boardImage.getHeight() - 120 - newKnife_knife.getHeight()/2);
						newKnife_knife.setOrigin(newKnife_knife.getWidth()/2, newKnife_knife.getHeight()/2);
					}
					else {
						cover.setVisible(false);
						newKnifeGroup.setVisible(false);
					}
				}
				else {
					cover.setVisible(false);
					newKnifeGroup.setVisible(false);
				}
			}
		});

		// The achievement banner ignores touches and waits just above the top edge at y 800 until
		// achieveUnlocked slides it in.
		achieveGroup = new Group();
		ui_stage.addActor(achieveGroup);
		achieveGroup.setTouchable(Touchable.disabled);
		
		achieve_board = new Image(Assets.instance.game.achieve_board);
		achieveGroup.addActor(achieve_board);
		
		achieveGroup.setSize(achieve_board.getWidth(), achieve_board.getHeight());
		achieveGroup.setPosition(240f - achieveGroup.getWidth()/2, 800f);
		
		achieve_icon = new Image(Assets.instance._public.achieve_image);
		achieve_icon.setPosition(0, achieve_board.getHeight() - achieve_icon.getHeight());
		achieveGroup.addActor(achieve_icon);
		
		Label.LabelStyle achieve_textStyle = new Label.LabelStyle();
		achieve_textStyle.font = Assets.instance.font_24;
		achieve_textStyle.fontColor = Color.BLACK;
		
		achieve_text = new Label("ACHIEVEMENT\nUNLOCKED", achieve_textStyle);
		achieve_text.setAlignment(Align.center);
		achieve_text.setPosition(achieve_icon.getRight() - 10, 20);
		achieveGroup.addActor(achieve_text);
		
		// gameStart runs after all widgets exist, since it raises the first bullet.
		AudioManager.instance.play(Assets.instance.gameAudio.music_fight);
		gameStart();
		
		// firstIn is set by gameOver or gameFinish, so the first-play event is logged only while
		// it is still false for this stage.
		if(!Data.instance.firstIn[level - 1].is())
			FlurryManager.instance.log("Level", "level_FirstPlay", "level_FirstPlay_"+ level);
		FlurryManager.instance.log("Level", "level_play", "level_play_"+ level);

		// Turning by 180 when up.y is not positive restores a camera left upside down by a
		// previous stage; turning by 0 leaves it as it is.
		if (stage.getCamera().up.y > 0)
			stage.getCamera().rotate(stage.getCamera().direction, 0);
		else
			stage.getCamera().rotate(stage.getCamera().direction, 180);
		// Boss stages never use the upside-down layout. With a boss, addMouse runs; otherwise an
		// isGrv stage shows bossSpine and turns the camera over.
		if(isBoss)
			addMouse();
		else if(isGrv) {
			bossSpine.show();
			if (stage.getCamera().up.y > 0)
				stage.getCamera().rotate(stage.getCamera().direction, 180);
			else
				stage.getCamera().rotate(stage.getCamera().direction, 0);
		}
	}

	/**
	 * Creates the world with downward gravity and the contact listener that drives scoring and
	 * failures, then sizes box2dCamera to the stage viewport in metres.
	 */
	private void initWorld() {
		// Gravity acts on every dynamic body. The welds hold stuck bullets, blocks and coins to
		// the target until gameFinish destroys it.
		world = new World(new Vector2(0, -9.8f), true);
		world.setContactListener(new ContactListener() {
			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
			}

			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
			}

			@Override
			public void endContact(Contact contact) {
			}

			@Override
			public void beginContact(Contact contact) {
				// Every fixture created in initBody carries user data, so the class checks below
				// always have an object to test.
				Fixture fixtureA = contact.getFixtureA();
				Fixture fixtureB = contact.getFixtureB();

				// A coin is a sensor, so touching a bullet gives no bounce. The visibility check
				// makes each coin count once even if several bullets pass through it.
				if(	((fixtureA.getUserData().getClass().equals(Coin.class) && fixtureB.getUserData().getClass().equals(Knife.class)) ||
					 (fixtureB.getUserData().getClass().equals(Coin.class) && fixtureA.getUserData().getClass().equals(Knife.class))) ) 
				{
					Coin coin = null;
					if(fixtureA.getUserData().getClass().equals(Coin.class))
						coin = (Coin) fixtureA.getUserData();
					else
						coin = (Coin) fixtureB.getUserData();
					
					if(coin.isVisible()) {
						coin.setVisible(false);
						Body coinBody = coin == fixtureA.getUserData() ? fixtureA.getBody() : fixtureB.getBody();
						// The burst effect is placed at the coin body's position, converted from
						// metres to pixels.
						coin.getCoinSpine().setPosition(coinBody.getPosition().x * RATE, coinBody.getPosition().y * RATE);
						coin.getCoinSpine().show();
						// Each pickup adds 10 coins. The label shows the stored balance plus this
						// run's pickups straight away.
						get_coin_num += 10;
						coinLabel.setText((Data.instance.getCoinNum() + get_coin_num)+"");
						AudioManager.instance.play(Assets.instance.gameAudio.sound_coin);
					}
				}
				if(	(fixtureA.getUserData().getClass().equals(Knife.class) && fixtureB.getUserData().getClass().equals(Knife.class)) )
				{
					// Two bullets touching means a bullet hit one already stuck in the target.
					// Box2D does not guarantee which fixture is A; the incoming bullet is the one
					// still in the KNIFE category. coll_filter makes it pass through everything
					// from now on.
					if(	(((Knife)fixtureA.getUserData()).getTag().equals("knife") && ((Knife)fixtureB.getUserData()).getTag().equals("knife")) )
					{
						Fixture fixture = fixtureA.getFilterData().categoryBits == KNIFE ? fixtureA : fixtureB;
						fixture.setFilterData(coll_filter);
						// setAwake(false) clears the body's velocities. The 1 newton downward
						// force, applied 0.05 by 0.16 metres off its origin, then wakes it again
						// and tips it, so the failed bullet drops away turning.
						fixture.getBody().setAwake(false);
						fixture.getBody().applyForce(new Vector2(0, -1), fixture.getBody().getPosition().add(0.05f, 0.16f),true);
						// The hit spark goes to the first contact point, in pixels.
						knife_hitSpine.setPosition(contact.getWorldManifold().getPoints()[0].x * RATE, contact.getWorldManifold().getPoints()[0].y * RATE);
						knife_hitSpine.show("animation", false);
						System.out.println("Over 1");
						// isStopShot is true once a revive is pending, so further failing contacts
						// in that window neither reopen the offer nor end the run. A revive is
						// offered only once per show, and only when shiPinReady reports true.
						if(!isStopShot) {
							if(canRevive && PlatformManager.instance.isShiPinReady())
								gameRevive();
							else
								gameOver();
						}
						AudioManager.instance.play(Assets.instance.gameAudio.sound_stab_fail);
						((Knife)fixture.getUserData()).addAction(Actions.fadeIn(0));
					}
					else if (	((fixtureA.getUserData().getClass().equals(Knife.class) && ((Knife)fixtureA.getUserData()).getTag().equals("block")) && (fixtureB.getUserData().getClass().equals(Knife.class) && ((Knife)fixtureB.getUserData()).getTag().equals("knife"))) ||  
								((fixtureB.getUserData().getClass().equals(Knife.class) && ((Knife)fixtureB.getUserData()).getTag().equals("block")) && (fixtureA.getUserData().getClass().equals(Knife.class) && ((Knife)fixtureA.getUserData()).getTag().equals("knife"))) ) 
					{
						// A bullet striking a block fails in the same way. The block may be
						// fixture A or B, so the bullet is picked by its knife tag.
						Fixture fixture;
						if((fixtureB.getUserData().getClass().equals(Knife.class) && ((Knife)fixtureB.getUserData()).getTag().equals("knife")))
							fixture = fixtureB;
						else
							fixture = fixtureA;
								
						fixture.setFilterData(coll_filter);
						fixture.getBody().setAwake(false);
						fixture.getBody().applyForce(new Vector2(0, -1), fixture.getBody().getPosition().add(0.05f, 0.16f),true);
						knife_hitSpine.setPosition(contact.getWorldManifold().getPoints()[0].x * RATE, contact.getWorldManifold().getPoints()[0].y * RATE);
						knife_hitSpine.show("animation", false);
						System.out.println("Over 2");
						if(!isStopShot) {
							if(canRevive && PlatformManager.instance.isShiPinReady())
								gameRevive();
							else
								gameOver();
						}
						AudioManager.instance.play(Assets.instance.gameAudio.sound_stab_fail);
						((Knife)fixture.getUserData()).addAction(Actions.fadeIn(0));
					}
					else if (	((fixtureA.getUserData().getClass().equals(Knife.class) && ((Knife)fixtureA.getUserData()).getTag().equals("mouse")) && (fixtureB.getUserData().getClass().equals(Knife.class) && ((Knife)fixtureB.getUserData()).getTag().equals("knife"))) ||  
								((fixtureB.getUserData().getClass().equals(Knife.class) && ((Knife)fixtureB.getUserData()).getTag().equals("mouse")) && (fixtureA.getUserData().getClass().equals(Knife.class) && ((Knife)fixtureA.getUserData()).getTag().equals("knife"))) ) 
					{
						Fixture fixture;
						if((fixtureB.getUserData().getClass().equals(Knife.class) && ((Knife)fixtureB.getUserData()).getTag().equals("knife")))
							fixture = fixtureB;
						else
							fixture = fixtureA;
								
						fixture.setFilterData(coll_filter);
						fixture.getBody().setAwake(false);
						fixture.getBody().applyForce(new Vector2(0, -1), fixture.getBody().getPosition().add(0.05f, 0.16f),true);
						// The boss arc (tag mouse) fails the bullet too, and an angular velocity
						// of 50 radians per second sends it spinning off.
						fixture.getBody().setAngularVelocity(50);
						knife_hitSpine.setPosition(contact.getWorldManifold().getPoints()[0].x * RATE, contact.getWorldManifold().getPoints()[0].y * RATE);
						knife_hitSpine.show("animation", false);
						System.out.println("Over 3");
						if(!isStopShot) {
							if(canRevive && PlatformManager.instance.isShiPinReady())
								gameRevive();
							else
								gameOver();
						}
						AudioManager.instance.play(Assets.instance.gameAudio.sound_stab_fail);
						((Knife)fixture.getUserData()).addAction(Actions.fadeIn(0));
					}
				}
				// Only KNIFE-category bullets can enter the range sensor. The bullet switches to
				// in_filter (category COLL), which the target's mask accepts, so from here on it
				// can hit the target, coins and bullets still in flight.
				if(	(fixtureA.getUserData().getClass().equals(Knife.class) && fixtureB.getUserData().equals("range")) ||
					(fixtureB.getUserData().getClass().equals(Knife.class) && fixtureA.getUserData().equals("range")) ) 
				{
					Fixture fixture;
					if(fixtureB.getUserData().getClass().equals(Knife.class))
						fixture = fixtureB;
					else
						fixture = fixtureA;
					fixture.setFilterData(in_filter);

					// The prismatic joint lets the bullet slide only along its own length relative
					// to the target, keeping it on course for the centre while the target turns.
					// collideConnected is needed because jointed bodies do not collide by default,
					// and without it the target contact below would never fire.
					PrismaticJointDef jointDef = new PrismaticJointDef();
					jointDef.initialize(fixture.getBody(), targetBody, targetBody.getPosition(), new Vector2(0f,1f)); 
					jointDef.collideConnected = true;
					// Joints cannot be created while the world is stepping, so the definition is
					// queued for updateJoint.
					jointDefArray.add(jointDef);
				}
				if(	(fixtureA.getUserData().getClass().equals(Knife.class) && fixtureB.getUserData().getClass().equals(Target.class)) ||
					(fixtureB.getUserData().getClass().equals(Knife.class) && fixtureA.getUserData().getClass().equals(Target.class)) ) 
				{	
					Fixture fixture;
					if(fixtureB.getUserData().getClass().equals(Knife.class))
						fixture = fixtureB;
					else
						fixture = fixtureA;
					
					// hit counts the bullet here, and updateJoint compares hit_num with knife_num
					// after this step.
					hit();
					
					// Under block_filter the stuck bullet collides only with KNIFE-category
					// bullets. A later bullet that strikes it from outside the range triggers the
					// knife-on-knife failure above, while bullets already inside the range pass
					// through it.
					fixture.setFilterData(block_filter);

					// The weld, anchored at the target centre, locks the bullet to the spinning
					// target. The body joins flyBodyArray so gameFinish throws it off when the
					// target breaks.
					WeldJointDef jointDef = new WeldJointDef();
					jointDef.initialize(fixture.getBody(), targetBody, targetBody.getPosition());
					jointDefArray.add(jointDef);
					flyBodyArray.add(fixture.getBody());
					((Knife)fixture.getUserData()).addAction(Actions.fadeIn(0));
				}

				System.out.println(fixtureA.getUserData() + " + " + fixtureB.getUserData());
			}
		});

		box2dRenderer = new Box2DDebugRenderer();
		
		// box2dCamera mirrors the stage camera in metres, using the viewport divided by RATE and
		// the same centre; 240 by 400 pixels becomes about 0.533 by 0.889.
		box2dCamera = new OrthographicCamera();
		box2dCamera.setToOrtho(false,
				(stage.getCamera().viewportWidth)/RATE,
				(stage.getCamera().viewportHeight)/RATE);
		box2dCamera.position.set(stage.getCamera().position.x/RATE, stage.getCamera().position.y/RATE, 0);
	}

	/**
	 * Builds the bodies for one stage. It relies on passCleanInit having created knifes, blocks,
	 * coins, target, targetSpine and chipsSpine with counts matching knife_num, block_num and
	 * coin_num.
	 */
	private void initBody() {
		BodyDef bodyDef = new BodyDef();
		// The target centre is at 240 by 550 pixels. The body is kinematic, so it turns at the set
		// angular velocity without reacting to hits.
		bodyDef.position.set(240f / RATE, 550f / RATE);
		bodyDef.type = BodyDef.BodyType.KinematicBody;
		targetBody = world.createBody(bodyDef);

		CircleShape circleShape = new CircleShape();
		// The radius is 60 pixels. The mask holds only COLL, so bullets in flight (KNIFE) pass
		// through until the range sensor switches them.
		circleShape.setRadius(60f / RATE);

		FixtureDef targetDef = new FixtureDef();
		targetDef.density = 0.5f;
		targetDef.friction = 0f;
		targetDef.restitution = 0f;
		targetDef.shape = circleShape;
		targetDef.filter.categoryBits = TARGET;
		targetDef.filter.maskBits = COLL;
		targetBody.createFixture(targetDef).setUserData(target);

		// The actor is placed at the body centre minus half its size; the two spines are anchored
		// at the actor's bottom centre.
		target.setPosition(targetBody.getPosition().x * RATE - target.getWidth() / 2, targetBody.getPosition().y * RATE - target.getHeight() / 2);
		targetSpine.setPosition(target.getX() + target.getWidth()/2, target.getY());
		chipsSpine.setPosition(target.getX() + target.getWidth()/2, target.getY());
		target.setRotation(targetBody.getAngle() * MathUtils.radiansToDegrees);

		circleShape.dispose();
		
		// The range body reuses the kinematic def at the same centre but is never turned, which
		// makes no difference for a circle.
		outside_rangeBody = world.createBody(bodyDef);

		CircleShape range_circleShape = new CircleShape();
		// The radius is 120 pixels, twice the target's.
		range_circleShape.setRadius(120f / RATE);

		FixtureDef range_targetDef = new FixtureDef();
		range_targetDef.isSensor = true;
		range_targetDef.shape = range_circleShape;
		range_targetDef.filter.categoryBits = RANGE;
		range_targetDef.filter.maskBits = KNIFE;
		outside_rangeBody.createFixture(range_targetDef).setUserData("range");
		
		range_circleShape.dispose();
		
		// A bullet's filters over its life: begin_filter while flying (it meets the range, coins,
		// blocks, the arc and stuck bullets, but not the target), in_filter once inside the range,
		// block_filter once stuck, and coll_filter after a failure.
		begin_filter = new Filter();
		begin_filter.categoryBits = KNIFE;
		begin_filter.maskBits = RANGE | COLL | TARGET | COIN;
		
		block_filter = new Filter();
		block_filter.categoryBits = COLL;
		block_filter.maskBits = KNIFE;
		
		in_filter = new Filter();
		in_filter.categoryBits = COLL;
		in_filter.maskBits = KNIFE | TARGET | COIN;
		
		coll_filter = new Filter();
		coll_filter.categoryBits = NO;
		// Mask 2048 matches no category used in this world, and no mask here includes 1024, so a
		// fixture with this filter collides with nothing.
		coll_filter.maskBits = 2048;
		
		// The boss arc is a chain of four points 168 pixels from the target centre, running from
		// -100 to -79 degrees. That is a short curve straight below the target, across the
		// bullets' path; at -90 degrees it sits at y = 550 - 168 = 382 pixels.
		float block_redius = 168f / RATE;
		
		FixtureDef blockDef = new FixtureDef();
		// blockBody also comes from the kinematic def at the target centre and is never turned, so
		// the arc stays below the target while it spins.
		blockBody = world.createBody(bodyDef);
		ChainShape blockChainShape = new ChainShape();
		blockChainShape.createChain(new Vector2[] {
				
				new Vector2(MathUtils.cosDeg(-100)*block_redius, MathUtils.sinDeg(-100)*block_redius),
				new Vector2(MathUtils.cosDeg( -93)*block_redius, MathUtils.sinDeg( -93)*block_redius),
				new Vector2(MathUtils.cosDeg( -86)*block_redius, MathUtils.sinDeg( -86)*block_redius),
				new Vector2(MathUtils.cosDeg( -79)*block_redius, MathUtils.sinDeg( -79)*block_redius)});
		
		blockDef.shape = blockChainShape;
		Fixture blockFixture = blockBody.createFixture(blockDef);
		Knife blockKnife = new Knife();
		blockKnife.setTag("mouse");
		blockFixture.setUserData(blockKnife);
		blockFixture.setFilterData(block_filter);
		blockChainShape.dispose();
		
		// The arc stays inactive until a boss attack turns it on in update.
		blockBody.setActive(false);

		// Bullets start at 240 by 190 pixels; from here on the def makes dynamic bodies.
		bodyDef.position.set(240f / RATE, 190f / RATE);
		bodyDef.type = BodyDef.BodyType.DynamicBody;

		PolygonShape knifeShape = new PolygonShape();
		// Bullet outline in pixels: a 20-pixel-wide shaft from -50 to 0, capped by a point at +50,
		// so its 100-pixel length lies along the body's y axis.
		Vector2[] v2 = new Vector2[] {	new Vector2(-10f / RATE, -50f / RATE), 
										new Vector2( 10f / RATE, -50f / RATE),
										new Vector2( 10f / RATE,   0f / RATE),
										new Vector2(  0f / RATE,  50f / RATE),
										new Vector2(-10f / RATE,   0f / RATE)};
		knifeShape.set(v2);

		FixtureDef knifeDef = new FixtureDef();
		knifeDef.density = 1;
		knifeDef.friction = 1f;
		knifeDef.restitution = 0.5f;
		knifeDef.shape = knifeShape;

		MassData massData = new MassData();
		massData.center.set(0, 0.2f);
		
		// Every bullet body exists from the start but stays inactive, so it neither falls nor
		// collides until knifeShoot activates it.
		knifeBodys = new Body[knife_num];
		for (int i = 0; i < knifeBodys.length; i++) {
			knifeBodys[i] = world.createBody(bodyDef);
			knifeBodys[i].setMassData(massData);
			knifeBodys[i].setActive(false);
			
			Fixture fixture = knifeBodys[i].createFixture(knifeDef);
			fixture.setUserData(knifes[i]);
			fixture.setFilterData(begin_filter);
			existFixtureArray.add(fixture);
			
			// The actor starts 15 pixels below its body; knifePrepare moves it up those 15 pixels
			// when that bullet is next in line.
			knifes[i].setPosition(knifeBodys[i].getPosition().x * RATE - knifes[i].getWidth() / 2, knifeBodys[i].getPosition().y * RATE - knifes[i].getHeight() / 2 - 15); 
			knifes[i].setRotation(knifeBodys[i].getAngle() * MathUtils.radiansToDegrees);
		}
		
		// Blocks are spaced by turning the target rather than the blocks. For block i the target
		// is set to i times 120 degrees and the block is created straight below it at 60 + 50
		// pixels, so the weld records that pose relative to the target. Once the target is turned
		// back and the welds are enforced, blocks 0, 1 and 2 lie 0, 120 and 240 degrees apart.
		targetBody.setTransform(targetBody.getPosition(), 0);
		blockBodys = new Body[block_num];
		for (int i = 0; i < blockBodys.length; i++) {
			targetBody.setTransform(targetBody.getPosition(), i * 120 * MathUtils.degRad);
			bodyDef.position.set(targetBody.getPosition().x, targetBody.getPosition().y - 60f / RATE - 50f / RATE);
			blockBodys[i] = world.createBody(bodyDef);
			blockBodys[i].setMassData(massData);
			
			Fixture fixture = blockBodys[i].createFixture(knifeDef);
			fixture.setUserData(blocks[i]);
			fixture.setFilterData(block_filter);
			existFixtureArray.add(fixture);
			
			WeldJointDef jointDef = new WeldJointDef();
			jointDef.initialize(targetBody, blockBodys[i], targetBody.getPosition());
			world.createJoint(jointDef);
			
			blocks[i].setPosition(blockBodys[i].getPosition().x * RATE - blocks[i].getWidth() / 2, blockBodys[i].getPosition().y * RATE - blocks[i].getHeight() / 2 - 15); 
			blocks[i].setRotation(blockBodys[i].getAngle());
			// Blocks are thrown off with the rest when the target breaks.
			flyBodyArray.add(blockBodys[i]);
		}
		knifeShape.dispose();
		
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		
		PolygonShape coinShape = new PolygonShape();
		// Coins are 36-pixel squares, welded as sensors 138 pixels (120 + 18) above the target
		// centre. They are spaced by the same 120-degree turn as the blocks.
		coinShape.setAsBox(18f / RATE, 18f / RATE);
		
		FixtureDef coinDef = new FixtureDef();
		coinDef.density = 1f;
		coinDef.friction = 0f;
		coinDef.restitution = 0f;
		coinDef.shape = coinShape;
		coinDef.filter.categoryBits = COIN;
		// Coins sense bullets in flight and bullets inside the range, but not stuck bullets or
		// blocks, whose block_filter mask holds only KNIFE.
		coinDef.filter.maskBits = KNIFE | COLL;
		coinDef.isSensor = true;
		
		targetBody.setTransform(targetBody.getPosition(), 0);
		coinBodys = new Body[coin_num];
		for (int i = 0; i < coinBodys.length; i++) {
			targetBody.setTransform(targetBody.getPosition(), i * 120 * MathUtils.degRad);
			bodyDef.position.set(targetBody.getPosition().x, targetBody.getPosition().y + 120f / RATE + 18f / RATE);
			coinBodys[i] = world.createBody(bodyDef);
			
			Fixture fixture = coinBodys[i].createFixture(coinDef);
			fixture.setUserData(coins[i]);
			existFixtureArray.add(fixture);
			
			WeldJointDef jointDef = new WeldJointDef();
			jointDef.initialize(targetBody, coinBodys[i], targetBody.getPosition());
			world.createJoint(jointDef);
			flyBodyArray.add(coinBodys[i]);
		}
		coinShape.dispose();
		
		// A random start angle from 0 to 360 degrees turns the blocks and coins together with the
		// target.
		targetBody.setTransform(targetBody.getPosition(), MathUtils.random(0, 360) * MathUtils.degRad);
	}
	
	/**
	 * Seconds counted by the boss timeline in update.
	 */
	float boss_time;
	/**
	 * True from the start of a boss attack until 2.3 seconds later.
	 */
	boolean isAttack;
	/**
	 * Per-frame stage logic: the target's speed-shift cycle, the revive countdown, a resume
	 * request and the boss attack timer.
	 */
	private void update(float delta) {
		
		// The first half of the cycle ramps the speed from begin_speed to target_speed and clamps
		// time to shift_time / 2 at the end. With shift_time 4, begin 1 and target 3, at time 1
		// the speed is 2 and the angular velocity is -6 radians per second.
		if(time < shift_time / 2) {
			time += delta;

			float a = time / (shift_time/2f);
			if(a < 1)
				a = Interpolation.linear.apply(a);
			else
				a = 1;
			
			if(a >= 1)
				time = shift_time/2f;

			cur_speed = begin_speed + (target_speed - begin_speed) * a;
			targetBody.setAngularVelocity(-1 * 3 * cur_speed);
		}
		else if(time <= shift_time) {
			time += delta;
			// The second half ramps back and resets time to 0 to start a new cycle. With
			// shift_time 4 and time 3, a = (3 - 2) / 2 = 0.5, so cur_speed is halfway back.
			float a = (time - shift_time/2f) / (shift_time - shift_time/2f);
			if(a < 1)
				a = Interpolation.linear.apply(a);
			else
				a = 1;
			if(a >= 1)
				time = 0;
			
			cur_speed = target_speed - (target_speed - begin_speed) * a;
			targetBody.setAngularVelocity(-1 * 3 * cur_speed);
		}
		
		
		// Below 6 the number turns red; below 1 the offer lapses and the run ends as if declined.
		if(revive_is_countDown && reviveGroup.isVisible()) {
			revive_countDown -= delta;
			revive_countDownLabel.setText((int)revive_countDown+"");
			if(revive_countDown < 6)
				revive_countDownLabel.setColor(Color.valueOf("f52332"));
			if(revive_countDown < 1){
				revive_is_countDown = false;
				cover.setVisible(false);
				reviveGroup.setVisible(false);
				gameOver();
			}
		}
		
		// An adBackType of 1 is cleared and becomes gameResume; the revive continue button sets
		// adType 1 before shiPinShow.
		if(Data.instance.adBackType == 1)
		{
			Data.instance.adBackType = 0;
			gameResume();
		}
		
		// Boss timeline: after each second without an attack, judgeAttack may start one. Counting
		// from that moment, the arc is active from 1 to 2 seconds and off again from 2. At 2.3
		// seconds the attack ends and the timer restarts, so the next check comes one second
		// later.
		if(isBoss && !isGameFinish) {
			boss_time += delta;
			
			if(boss_time >= 1f && !isAttack) {
				boss_time = 0;
				if(judgeAttack()) {
					isAttack = true;
					mouseSpine.attack();
				}
			}
			if(isAttack) {
				if(boss_time >= 2.3f) {
					isAttack = false;
					boss_time = 0;
				}
				else if(boss_time >= 2f)
					blockBody.setActive(false);
				else if(boss_time >= 1f)
					blockBody.setActive(true);
			}	
		}
	}
	
	/**
	 * Creates the joints queued by contacts during the last step, dropping them unused once the
	 * stage is finished, and finishes the stage when every bullet has stuck.
	 */
	private void updateJoint() {
		for(JointDef jointDef:jointDefArray)   
        {  
            if(!isGameFinish)  
            	world.createJoint(jointDef);  
            jointDefArray.removeValue(jointDef, false);  
        }
		// This check runs every frame; gameFinish acts only on its first call.
		if(hit_num == knife_num)
			gameFinish(); 
	}
	
	/**
	 * Copies each active body's pose to its actor: metres times RATE give the centre in pixels,
	 * half the actor size gives the corner, and radians become degrees. Inactive bodies, such as
	 * bullets not yet fired, leave their actors where the animations put them.
	 */
	private void updateImage() {
		for(Fixture fixture:existFixtureArray) {
			if(fixture.getBody().isActive()){
				Actor actor = ((Actor)fixture.getUserData());
				Body body = fixture.getBody();
				actor.setPosition(body.getPosition().x * RATE - actor.getWidth() / 2, body.getPosition().y * RATE - actor.getHeight() / 2);
				actor.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
			}
		}
		// The target body never moves, so only its rotation is copied.
		target.setRotation(targetBody.getAngle() * MathUtils.radiansToDegrees);
	}

	/**
	 * Starts play: turns the target at -3 * begin_speed, starts the speed cycle only when
	 * shift_time is positive, and raises the first bullet.
	 */
	private void gameStart() {
		isGameStart = true;
		targetBody.setAngularVelocity(-3 * begin_speed);
		if(shift_time>0)
			time = 0f;
		knifePrepare();
	}
	
	/**
	 * Builds the next stage once the target's break animation ends. It disposes the old world with
	 * all its bodies and joints, rolls new parameters for the raised level, and rebuilds actors
	 * and bodies. It then drops the stage in and calls gameStart when that animation ends.
	 */
	private void gameInit() {
		world.dispose();
		box2dRenderer.dispose();
		
		index = hit_num = 0;

		// isGameStart stays false during the drop-in, so knifeShoot ignores taps and update is
		// skipped until gameStart runs.
		isGameStart = isGameFinish = false;
		
		knife_num = Data.instance.getKnifeNum(level);
		int num = MathUtils.random(0, 100);
		System.out.println(Data.instance.getBlockProp(level)[0]);
		if		(num <= Data.instance.getBlockProp(level)[0])
			block_num = 0;
		else if	(num <= Data.instance.getBlockProp(level)[0] + Data.instance.getBlockProp(level)[1])
			block_num = 1;
		else if	(num <= Data.instance.getBlockProp(level)[0] + Data.instance.getBlockProp(level)[1] + Data.instance.getBlockProp(level)[2])
			block_num = 2;
		else
			block_num = 3;
		
		num = MathUtils.random(0, 100);
		if		(num <= Data.instance.getCoinProp(level)[0])
			coin_num = 0;
		else if	(num <= Data.instance.getCoinProp(level)[0] + Data.instance.getCoinProp(level)[1])
			coin_num = 1;
		else if	(num <= Data.instance.getCoinProp(level)[0] + Data.instance.getCoinProp(level)[1] + Data.instance.getCoinProp(level)[2])
			coin_num = 2;
		else
			coin_num = 3;
		
		isBoss = MathUtils.randomBoolean(Data.instance.getBossPro(level)/100f);
		if(level <= 2)
			isGrv = false;
		else
			isGrv = MathUtils.randomBoolean(0.25f);

		time = 10000f;
		begin_speed = Data.instance.getSpeed(level);
		cur_speed = begin_speed;
		shift_time = Data.instance.getShiftTime(level)/1000f;
		target_speed = Data.instance.getShiftSpeed(level);
		
		// Clearing the group removes the previous stage's actors before passCleanInit makes new
		// ones.
		passCleanGroup.clear();
		passCleanInit();
		
		existFixtureArray.clear();
		flyBodyArray.clear();
		jointDefArray.clear();
		initWorld();
		initBody();
		// A single step and updateImage put the new actors at their body poses before the stage
		// fades in.
		world.step(1f/60f, 6, 2);
		updateImage();
		
		passCleanGroup.getColor().a = 0f;
		passCleanGroup.setY(100f);
		// The stage fades in while dropping 100 pixels with a bounce over 0.5 seconds. Then
		// gameStart runs, and the bullet counter is placed for the new layout and faded in.
		passCleanGroup.addAction(Actions.sequence(Actions.parallel(Actions.fadeIn(0.5f), Actions.moveBy(0f, -100f, 0.5f, Interpolation.bounceOut)),
												  Actions.run(new Runnable() {
													@Override
													public void run() {
														gameStart();
														if(!isBoss && isGrv)
															x_image.setPosition(gunSpine.getX() + 55, 800 - (gunSpine.getY() - 60 - x_image.getHeight() / 2) - x_image.getHeight());
														else
															x_image.setPosition(gunSpine.getX() + 55, gunSpine.getY() - 60 - x_image.getHeight() / 2);
														chanceLabel.setPosition(x_image.getRight() + 10, x_image.getY() + x_image.getHeight()/2 - chanceLabel.getHeight()/2);
														x_image.addAction(Actions.fadeIn(0.5f, Interpolation.pow2Out));
														chanceLabel.setText((knife_num - index)+"");
														chanceLabel.addAction(Actions.fadeIn(0.5f, Interpolation.pow2Out));
												
													}
												  })
												  ));
		
		stageLabel.setText("STAGE "+level);
		// Same camera reset and upside-down choice as at the end of show.
		if (stage.getCamera().up.y > 0)
			stage.getCamera().rotate(stage.getCamera().direction, 0);
		else
			stage.getCamera().rotate(stage.getCamera().direction, 180);

		if(isBoss)
			addMouse();
		else if(isGrv) {
			bossSpine.show();
			if (stage.getCamera().up.y > 0)
				stage.getCamera().rotate(stage.getCamera().direction, 180);
			else
				stage.getCamera().rotate(stage.getCamera().direction, 0);
		}
	}
	
	/**
	 * Offers a revive. It uses up the single chance and blocks shooting, then after half a second
	 * shows the dialog over the cover with score, stage and rank, starts the countdown and pauses
	 * physics.
	 */
	private void gameRevive(){
		canRevive = false;
		System.out.println("revive");
		isStopShot = true;
		reviveGroup.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
			
			@Override
			public void run() {
				cover.toFront();
				cover.setVisible(true);
				reviveGroup.toFront();
				reviveGroup.getColor().a = 0f;
				reviveGroup.setVisible(true);
				// The coin icon and label are brought to the front after the cover and dialog, so
				// the balance stays visible.
				coin_image.toFront();
				coinLabel.toFront();
				
				revive_scoreNumLabel.setText(score+"");
				revive_stageNumLabel.setText(level+"");
				revive_defeatNumLabel.setText(String.format("%.2f", Data.instance.getRankRatio(score)) + "%");
				
				revive_is_countDown = true;
				isGamePause = true;
			}
		}), Actions.fadeIn(0.5f)));
	}

	/**
	 * Continues after a revive: closes the dialog, unpauses, and puts the failed bullet back on
	 * the gun for another try.
	 */
	private void gameResume() {
		cover.setVisible(false);
		reviveGroup.setVisible(false);
		isGamePause = false;
		isStopShot = false;
		// knifeShoot had already moved index past the failed bullet, so stepping back one returns
		// to it; the check keeps index from going below 0.
		if(index > 0)
			index--;
		knifeBodys[index].setAngularVelocity(0);
		knifeBodys[index].setLinearVelocity(0, 0);
		// The bullet returns to 240 by 150 pixels at angle 0 with begin_filter, so it again passes
		// through the target until it reaches the range.
		knifeBodys[index].setTransform(new Vector2(240f / RATE, 150f / RATE), 0);
		knifeBodys[index].getFixtureList().get(0).setFilterData(begin_filter);
		// updateImage runs while the body is still active, because it skips inactive bodies. Only
		// then is the body turned off and the actor hidden with ratio 0.4, like a bullet from
		// passCleanInit.
		updateImage();
		
		knifeBodys[index].setActive(false);
		knifes[index].getColor().a = 0f;
		knifes[index].setRatio(0.4f);
		
		x_image.getColor().a = 1f;
		chanceLabel.getColor().a = 1f;
		chanceLabel.setText((knife_num - index) + "");
		
		// Each revive adds to the resurrection count behind achievement row 2.
		judgeAchieveResurrection();
	}
	
	/**
	 * Ends the run once: marks the stage as played, updates the high score and best stage, banks
	 * collected coins and sets the replay price. After fading the HUD, it slides up the clear
	 * board and may show the new gun and rate dialogs.
	 */
	private void gameOver() {
		if(!isGameFinish) {
			if(!Data.instance.firstIn[level - 1].is())
				Data.instance.firstIn[level - 1].set(true);
			
			// The board cannot be touched until its slide finishes.
			clearGroup.setTouchable(Touchable.disabled);
			isGameFinish = true;
			clear_scoreNumLabel.setText(score+"");
			// A new high score pulses both numbers to 1.2 and blinks the NEW image.
			if(score > Data.instance.getHighScore()) {
				Data.instance.setHighScore(score);
				clear_newImage.setVisible(true);
				
				clear_stageNumGroup.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f),
						Actions.scaleTo(1f, 1f, 0.5f))));
				clear_scoreNumGroup.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f),
						Actions.scaleTo(1f, 1f, 0.5f))));
				clear_newImage.addAction(Actions.fadeOut(0));
				clear_newImage.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f),
						Actions.fadeOut(0.5f))));
			}
			clear_stageNumLabel.setText(level+"");

			// A new best stage replaces those actions with a smaller 1.1 pulse; clearing them
			// first keeps the two pulses from stacking.
			if(level > Data.instance.getHighStage()) {
				Data.instance.setHighStage(level);
				clear_newImage.setVisible(true);
				
				clear_stageNumGroup.clearActions();
				clear_scoreNumGroup.clearActions();
				clear_newImage.clearActions();
				
				clear_stageNumGroup.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.5f),
						Actions.scaleTo(1f, 1f, 0.5f))));
				clear_scoreNumGroup.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.5f),
						Actions.scaleTo(1f, 1f, 0.5f))));
				clear_newImage.addAction(Actions.fadeOut(0));
				clear_newImage.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f),
						Actions.fadeOut(0.5f))));
			}
			
			clear_defeatNumLabel.setText(String.format("%.2f", Data.instance.getRankRatio(score)) + "%");		
			
			// Coins collected during the run are only stored now.
			Data.instance.addCoinNum(get_coin_num);
			// With 2 revive times used, the price is 2^2 * 100 = 400.
			clear_replayNumber.setNumber((int) Math.pow(2, Data.instance.getReviveTimes()) * 100);
			
			if(clear_replayButton.getLabel() != null)
				clear_replayButton.getLabel().setText("STAGE "+level);

			FlurryManager.instance.log("Tools", "combo_" +score);
			
			finishGroup.addAction(Actions.sequence(Actions.fadeOut(0.5f, Interpolation.pow2Out), Actions.run(new Runnable() {
			
				public void run() {
					passCleanGroup.addAction(Actions.fadeOut(0.5f, Interpolation.pow2Out));
					gunSpine.stop();
					if(isBoss)
						mouseSpine.out();
					
					// Slides the board from y -800 to 0, then makes it touchable, then runs the
					// unlock and rating checks.
					clearGroup.addAction(Actions.sequence(Actions.visible(true), Actions.moveBy(0, 800, 0.5f, Interpolation.swingOut), 
														  Actions.touchable(Touchable.enabled),
														  Actions.run(new Runnable() {
															 
																public void run() {
																// A boss gun unlocks every 6 stages from stage 7.
																// Game over on stages 7 to 12 gives (6..11)/6 - 1 =
																// 0 and stages 13 to 18 give 1, capped at the last
																// entry; the level > 6 check keeps the index from
																// being -1.
																int unlock_num = Math.min((level-1)/6 - 1, Data.instance.boss_knifes_unlock.length - 1); 
																if(level > 6 && !Data.instance.boss_knifes_unlock[unlock_num].is()) {
																	Data.instance.boss_knifes_unlock[unlock_num].set(true);
																	newKnife_num = unlock_num;
																	
																	newKnife_knife.setDrawable(new TextureRegionDrawable(Assets.instance._public.guns[newKnife_num + AssetPublic.VIDEO_KNIFE_TAG]));
																	newKnife_knife.setSize(newKnife_knife.getPrefWidth(), newKnife_knife.getPrefHeight());
																	newKnife_knife.setPosition(newKnife_boardImage.getX() + newKnife_boardImage.getWidth()/2 - newKnife_knife.getWidth()/2, newKnife_boardImage.getY() + newKnife_boardImage.getHeight() - 120 - newKnife_knife.getHeight()/2);
																	newKnife_knife.setOrigin(newKnife_knife.getWidth()/2, newKnife_knife.getHeight()/2);
																	
																	cover.toFront();
																	cover.setVisible(true);
																	newKnifeGroup.toFront();
																	newKnifeGroup.addAction(Actions.sequence(Actions.fadeOut(0), Actions.visible(true), Actions.fadeIn(0.5f)));
																}
																
																// After the rate prompt has been shown once, every
																// run adds an interrupt, and every third one (3, 6,
																// 9, ...) calls daChaYe. The first time, the prompt
																// opens instead, brought forward after the new gun
																// board so it sits on top.
																if(Data.instance.isRate.is()) {
																	Data.instance.addInterrupt();
																	if(Data.instance.getInterrupt() % 3 == 0)
																		PlatformManager.instance.daChaYe();
																}
																else {
																	Data.instance.isRate.set(true);
																	cover.toFront();
																	cover.setVisible(true);
																	pre_rateGroup.toFront();
																	pre_rateGroup.addAction(Actions.sequence(Actions.fadeOut(0), Actions.visible(true), Actions.fadeIn(0.5f)));																	
																}
															} })));

					clear_backButton.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.5f)));
				}
			})));
		}
	}
	
	/**
	 * Clears the stage once: breaks the target, removes the gun, scares the boss, throws the
	 * attached bodies off, logs the win and raises level. The break animation's completion, set in
	 * passCleanInit, then calls gameInit.
	 */
	private void gameFinish() {
		if(!isGameFinish) {
			isGameFinish = true;
			target.setVisible(false);
			targetSpine.broken();
			
			gunSpine.stop();
			gunSpine.remove();
			if(isBoss) {
				mouseSpine.afraid();
				judgeAchieveBoss();
			}
			AudioManager.instance.play(Assets.instance.gameAudio.sound_broken);
			// Destroying the target body also destroys its joints, which frees every block, coin
			// and stuck bullet. Each then gets one push of -2 to 2 newtons sideways and 0 to 4
			// upward.
			world.destroyBody(targetBody);
			for(Body body: flyBodyArray)
				body.applyForceToCenter(MathUtils.random(-2f, 2f), MathUtils.random(0f, 4f), true);
			
			if(!Data.instance.firstIn[level - 1].is()) {
				Data.instance.firstIn[level - 1].set(true);
				FlurryManager.instance.log("Level", "level_FistWin", "level_FirstWin_"+ level);
			}
			FlurryManager.instance.log("Level", "level_win", "level_win_"+ level);
			// Stage achievements use the stage just cleared, before level++.
			judgeAchieveBestStage();
			
			level++;
			// firstIn for the new level decides whether its first-play event is logged.
			if(!Data.instance.firstIn[level - 1].is()) {
				FlurryManager.instance.log("Level", "level_FirstPlay", "level_FirstPlay_"+ level);
			}
			FlurryManager.instance.log("Level", "level_play", "level_play_"+ level);
		}
	}
	
	/**
	 * Raises the next bullet 15 pixels over 0.2 seconds, closing the offset initBody leaves
	 * between actor and body.
	 */
	private void knifePrepare() {
		knifes[index].addAction(Actions.parallel(Actions.moveBy(0, 15f, 0.2f)));
	}
	
	/**
	 * Fires the bullet at index if any are left and play is running. It plays the gun animation,
	 * sets the bullet's ratio to 1, activates its body and pushes it up with 5 newtons, which
	 * Box2D applies for a single step because forces are cleared after each step.
	 */
	private void knifeShoot() {
		if(index <= knife_num - 1 && isGameStart && !isGameFinish && !isStopShot) {
			gunSpine.show(Constants.GUN_NUM[gun_num][1] + "", false);
			knifes[index].setRatio(1f);
			knifeBodys[index].setActive(true);
			knifeBodys[index].applyForceToCenter(0, 5f, true);
			// With knife_num 5, the third shot leaves index at 3 and the counter shows 2. After
			// the fifth shot, the counter fades out instead of another bullet being raised.
			index++;
			chanceLabel.setText((knife_num - index)+"");
			if(index <= knife_num - 1)
				knifePrepare();
			else {
				x_image.addAction(Actions.fadeOut(0.5f, Interpolation.pow2Out));
				chanceLabel.addAction(Actions.fadeOut(0.5f, Interpolation.pow2Out));
			}
			AudioManager.instance.play(Assets.instance.gameAudio.sound_shot[Constants.SOUND_NUM[gun_num]]);
		}
	}
	
	/**
	 * Counts a stuck bullet: bumps the target up and back 8 pixels over 0.1 seconds, plays the
	 * chips effect, and adds to hit_num, score and the total-score achievements.
	 */
	private void hit() {
		System.out.println("hit");
		target.addAction(Actions.sequence(Actions.moveBy(0, 8f, 0.05f, Interpolation.pow3In), Actions.moveBy(0, -8f, 0.05f, Interpolation.pow3In)));
		chipsSpine.show();
		hit_num++;
		score++;
		scoreLabel.setText(score + "");
		judgeAchieveScore();
	}
	
	/**
	 * Picks one of the two boss animations at even odds and shows it, with no attack pending.
	 */
	private void addMouse() {
		if(MathUtils.randomBoolean())
			mouseSpine = bossSpine1;
		else
			mouseSpine = bossSpine2;
		mouseSpine.show();
		isAttack = false;
	}
	
	/**
	 * Never attacks on stages up to 6. After that, the odds per check are 0.5 + 0.5 * 0.5 = 0.75.
	 */
	private boolean judgeAttack() {
		if(level <= 6)
			return false;
		
		if(MathUtils.randomBoolean())
			if(MathUtils.randomBoolean(0.5f))
				return true;
			else
				return false;
		else
			return true;
	}
	
//	Functions
	private Array<Integer> bossNumArray;
	/**
	 * Pools for getBossNum: ball indexes whose BALL_NUM is up to 9, and those from 10 up.
	 */
	private Array<Integer> secBossNumArray;
	/**
	 * Draws target ball indexes without repeats, first from the pool of balls with BALL_NUM 9 or
	 * less and then from those of 10 or more. Both pools are refilled only when both are empty, so
	 * in each cycle every low ball comes up before any high one.
	 */
	private int getBossNum() {
		int num;
		if(bossNumArray.size <= 0 && secBossNumArray.size <= 0) {
			for(int i = 0; i < Constants.BALL_NUM.length; i++)
				if(Constants.BALL_NUM[i] <= 9)
					bossNumArray.add(i);
				else
					secBossNumArray.add(i);
		}
		
		if(bossNumArray.size <= 0) {
			int index = MathUtils.random(0, secBossNumArray.size - 1);
			num = secBossNumArray.get(index);
			secBossNumArray.removeIndex(index);
			System.out.println("test sec: " + secBossNumArray.size);
		}
		else {
			int index = MathUtils.random(0, bossNumArray.size - 1);
			num = bossNumArray.get(index);
			bossNumArray.removeIndex(index);
			System.out.println("test fir: " + bossNumArray.size);
		}
		
		return num;
	}
	
	/**
	 * Unlocked gun indexes not yet drawn in the current cycle.
	 */
	private Array<Integer> gunNumArray;
	/**
	 * Picks a random unlocked gun without repeats until every unlocked gun has come up. Gun
	 * indexes map to unlock flags by range: coin unlocks below COIN_KNIFE_TAG, then video unlocks,
	 * then boss unlocks, and the boxes_opened table from BOSS_KNIFE_TAG on.
	 */
	private int getGunNum() {
		if(gunNumArray.size <= 0) {
			for(int i = 0; i < AssetPublic.TOTAL_KNIFE_NUM; i++) {
				if(i < AssetPublic.COIN_KNIFE_TAG) {
					if(Data.instance.coin_knifes_unlock[i].is())
						gunNumArray.add(i);
				}else if(i < AssetPublic.VIDEO_KNIFE_TAG) {
					if(Data.instance.video_knifes_unlock[i - AssetPublic.COIN_KNIFE_TAG].is())
						gunNumArray.add(i);
				}else if(i < AssetPublic.BOSS_KNIFE_TAG) {
					if(Data.instance.boss_knifes_unlock[i - AssetPublic.VIDEO_KNIFE_TAG].is())
						gunNumArray.add(i);
				}else {
					// The gun 3 past BOSS_KNIFE_TAG checks boxes_opened[1][5]: the row is temp / 2
					// and the column is temp % 2 + 4.
					int temp = i - AssetPublic.BOSS_KNIFE_TAG;
					if(Data.instance.boxes_opened[temp/2][temp%2 + 4].is())
						gunNumArray.add(i);
				}
			}
		}
		
		for (int i = 0; i < gunNumArray.size; ++i) {
			System.out.println("gun num: " + gunNumArray.get(i));
		}
		
		int index = MathUtils.random(0, gunNumArray.size - 1);
        int num = gunNumArray.get(index);
        gunNumArray.removeIndex(index);
		
		return num;
	}
	
	/**
	 * Creates the actors of one stage inside passCleanGroup: the gun, knife_num hidden bullets,
	 * the blocks, the target ball with its effects, and the coins. It must run after the counts
	 * are set and before initBody.
	 */
	private void passCleanInit() {
		if(Data.instance.isRandomgunOn())
			gun_num = getGunNum();
		else
			gun_num = Data.instance.getCurKnife();
		
		gunSpine = new GunSpine(myGame.polygonBatch, Assets.instance.gameSpine.gunData[Constants.GUN_NUM[gun_num][0]]);
		gunSpine.setPosition(240, 250);
		stage.addActor(gunSpine);
		gunSpine.show(Constants.GUN_NUM[gun_num][1] + "b", false);
		
		knifes = new Knife[knife_num];
		for (int i = 0; i < knifes.length; i++) {
			knifes[i] = new Knife(Assets.instance._public.bullets[gun_num]);
			knifes[i].setOrigin(knifes[i].getWidth() / 2, knifes[i].getHeight() / 2);
			knifes[i].getColor().a = 0;
			knifes[i].setRatio(0.4f);
			knifes[i].setTag("knife");
			passCleanGroup.addActor(knifes[i]);
		}
		
		blocks = new Knife[block_num];
		for (int i = 0; i < blocks.length; i++) {
			blocks[i] = new Knife(Assets.instance._public.bullets[1]);
			blocks[i].setOrigin(blocks[i].getWidth() / 2, blocks[i].getHeight() / 2);
			blocks[i].setTag("block");
			passCleanGroup.addActor(blocks[i]);
		}
		
		// Balls whose BALL_NUM is 10 or more carry no coins, so coin_num is cleared before the
		// coin actors and bodies are made.
		int ball_num = getBossNum();
		if(Constants.BALL_NUM[ball_num] >= 10) {
			coin_num = 0;
		}
		chipsSpine = new ChipsSpine(myGame.polygonBatch, Assets.instance.gameSpine.chipsData);
		passCleanGroup.addActor(chipsSpine);
		chipsSpine.setSkin(Constants.BALL_NUM[ball_num]);
		target = new Target(Assets.instance.game.balls[ball_num]);
		target.setOrigin(target.getWidth() / 2, target.getHeight() / 2);
		passCleanGroup.addActor(target);
		
		targetSpine = new TargetSpine(myGame.polygonBatch, Assets.instance.gameSpine.ballData[ball_num]);
		passCleanGroup.addActor(targetSpine);
		// When the break animation completes, the next stage is built.
		targetSpine.Complete(new Runnable() {
			@Override
			public void run() {
				gameInit();
			}
		});
		
		coins = new Coin[coin_num];
		for (int i = 0; i < coins.length; i++) {
			coins[i] = new Coin(Assets.instance._public.coin_image);
			coins[i].setOrigin(coins[i].getWidth() / 2, coins[i].getHeight() / 2);
			passCleanGroup.addActor(coins[i]);
		}
		
		coinSpines = new CoinSpine[coin_num];
		for (int i = 0; i < coinSpines.length; i++) {
			coinSpines[i] = new CoinSpine(myGame.polygonBatch, Assets.instance.gameSpine.coinData);
			coins[i].setCoinSpine(coinSpines[i]);
			passCleanGroup.addActor(coinSpines[i]);
		}
	}

	/**
	 * Adds one to the stored total score and unlocks each tier of achievement row 0 whose
	 * threshold is now reached. Several tiers may unlock at once, and each restarts the banner.
	 */
	void judgeAchieveScore() {
		Data.instance.addTotalScore(1);
		for(int i = 0; i < AchieveScreen.BOX_NUM; i++) {
			if(!Data.instance.achieve_unlocked[0][i].is() && Data.instance.getTotalScore() >= AchieveScreen.BOX_LEVEL_NUM[0][i]) {
				Data.instance.achieve_unlocked[0][i].set(true);
				achieveUnlocked();
				FlurryManager.instance.log("Tools", "achievement", "1_" + (i+1));
			}
		}
	}
	
	/**
	 * Row 1 compares the stage just cleared with each tier's threshold.
	 */
	void judgeAchieveBestStage() {
		for(int i = 0; i < AchieveScreen.BOX_NUM; i++) {
			if(!Data.instance.achieve_unlocked[1][i].is() && level >= AchieveScreen.BOX_LEVEL_NUM[1][i]) {
				Data.instance.achieve_unlocked[1][i].set(true);
				achieveUnlocked();
				FlurryManager.instance.log("Tools", "achievement", "2_" + (i+1));
			}
		}
	}
	
	/**
	 * Row 2 counts revives, adding one per call.
	 */
	void judgeAchieveResurrection() {
		Data.instance.addResurrection();
		for(int i = 0; i < AchieveScreen.BOX_NUM; i++) {
			if(!Data.instance.achieve_unlocked[2][i].is() && Data.instance.getResurrection() >= AchieveScreen.BOX_LEVEL_NUM[2][i]) {
				Data.instance.achieve_unlocked[2][i].set(true);
				achieveUnlocked();
				FlurryManager.instance.log("Tools", "achievement", "3_" + (i+1));
			}
		}
	}
	
	/**
	 * Row 3 counts boss stages cleared, adding one per call.
	 */
	void judgeAchieveBoss() {
		Data.instance.addFinishBoss();
		for(int i = 0; i < AchieveScreen.BOX_NUM; i++) {
			if(!Data.instance.achieve_unlocked[3][i].is() && Data.instance.getFinishBoss() >= AchieveScreen.BOX_LEVEL_NUM[3][i]) {
				Data.instance.achieve_unlocked[3][i].set(true);
				achieveUnlocked();
				FlurryManager.instance.log("Tools", "achievement", "4_" + (i+1));
			}
		}
	}
	
	/**
	 * Slides the banner down by its height in 0.3 seconds, holds it for 0.5 seconds and slides it
	 * back. Clearing actions first lets a new unlock restart the motion from wherever the banner
	 * is.
	 */
	void achieveUnlocked() {
		achieveGroup.clearActions();
		achieveGroup.addAction(Actions.sequence(Actions.moveTo(achieveGroup.getX(), 800f - achieve_board.getHeight(), 0.3f, Interpolation.pow2Out),
												Actions.delay(0.5f),
												Actions.moveTo(achieveGroup.getX(), 800f, 0.3f, Interpolation.pow2In)));
	}
	
	/**
	 * Only stores the level; the restart and replay buttons call it before switching to this
	 * screen, and show reads it.
	 */
	public void setLevel(int level) {
		this.level = level;
	}
	
	public int getLevel(){
		return this.level;
	}
	
	/**
	 * Seconds into the coin label animation in render; any value above 1 leaves it idle.
	 */
	float coin_time;

	/**
	 * Releases the native Box2D world and the debug renderer.
	 */
	@Override
	public void dispose() {
		super.dispose();
		world.dispose();
		box2dRenderer.dispose();
	}

	/**
	 * ui_stage comes first, so dialogs and buttons take the touches they handle before the game
	 * stage, whose touch listener fires bullets.
	 */
	@Override
	public InputProcessor getInputProcessor() {
		return new InputMultiplexer(ui_stage, stage);
	}
	/**
	 * Because of &&, the game assets are polled only once the public assets report loaded.
	 */
	@Override
	public boolean loadingAssets() {
		return Assets.instance.loadingPublic() && Assets.instance.loadingGame();
	}
}
