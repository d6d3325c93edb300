/*
 * Runs a timed bonus round in which each tap fires one of 30 knives at a spinning coin, and every
 * knife that reaches the coin earns 9 coins. show() builds a background stage, a game stage and UI
 * widgets, plus a Box2D world whose bodies are copied onto scene2d actors, then starts play. Each
 * frame, render() steps physics and then, in order, counts down the clock, creates joints queued
 * by the contact listener and syncs actors to bodies. The round ends in gameFinish() when the
 * clock runs out or the last knife is fired; it banks the coins and shows a panel that counts them
 * up.
 */
package com.ixvelor.gunshot.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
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
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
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
import com.ixvelor.gunshot.actor.Knife;
import com.ixvelor.gunshot.actor.Target;
import com.ixvelor.gunshot.actor.ZoomButton;
import com.ixvelor.gunshot.spine.ChipsSpine;
import com.ixvelor.gunshot.spine.GunSpine;
import com.ixvelor.gunshot.spine.ShowSpineActor;

/**
 * Pixel and Box2D units meet through RATE (450 pixels per meter): pixel values are divided by it
 * when bodies are built, and body positions are multiplied by it when actors are placed, so the
 * 60-pixel coin radius becomes 60/450 ≈ 0.133 m.
 */
public class CoinScreen extends WithOptionScreen{
	
	//坐标转换
	private static final float RATE = 450;
	//容许碰撞类型
	private static final short COLL = 0x0001;
	/**
	 * Category bits for filtering; a knife's fixture is moved between the Filter objects built in
	 * initBody as it flies, enters the range ring, reaches the coin or strikes another knife.
	 */
	private static final short KNIFE = 0x0002;
	private static final short TARGET = 0x0004;
	private static final short RANGE = 0x0008;
	//无效碰撞
	private static final short NO = 0x0400;
	
	private Image bg;
	private Target target;		//锁靶
	private ChipsSpine chipsSpine1;
	private ChipsSpine chipsSpine2;
	/**
	 * Used only for its parity, to alternate between the two chip animations.
	 */
	private int chips_num;
	/**
	 * Actor i draws knifeBodys[i]; each fixture's user data is its actor, which is how contacts
	 * and updateImage find it.
	 */
	private Knife[] knifes;		//缓存飞镖
	private Body[] knifeBodys;	//飞镖物理实体
	private Body targetBody;	//靶心物理实体
	/**
	 * Sensor ring at twice the coin's radius; a flying knife's filter lets it touch the coin only
	 * after passing this ring.
	 */
	private Body outside_rangeBody;	//超出范围
	private GunSpine gunSpine;	//枪
	private ShowSpineActor knife_hitSpine;	//飞镖撞击的火光
	
	/**
	 * 1 on the first round; tryAgain sets 2, which hides the video button at the next finish, and
	 * nothing in this class sets it back to 1.
	 */
	private int level=1;       //画面层数
	private int knife_num;
	/**
	 * Starts at 11 and stops counting at 1, so play lasts about ten seconds.
	 */
	private float time;			//流动时间
	/**
	 * Next knife to fire, which is also the count fired so far; it runs from 0 to knife_num.
	 */
	private int index;
	private boolean isGameStart;
	private boolean isGameFinish;
	
	private World world;
	private Box2DDebugRenderer box2dRenderer;
	private OrthographicCamera box2dCamera;
	private Array<Fixture> existFixtureArray;
	/**
	 * Filled inside beginContact and drained by updateJoint after the step, because Box2D does not
	 * allow creating joints while the world is locked during a callback.
	 */
	private Array<JointDef> jointDefArray;
	
	private Group passCleanGroup;	//转动画面组
	private Group finishGroup;	//游戏结束组
	private Group reviveGroup;
	
	private Image x_image;
	private Label chanceLabel;
	private Label timeLabel;
	private Label coinLabel;
	private Image coin_image;
	
	private Image revive_titleImage;		//明日再来
	private Image revive_coinlightImage;
	private Image revive_big_coinImage;
	private Label revive_coin_numLabel;
	private ZoomButton revive_videoButton;
	private ZoomButton revive_exitButton;
	/**
	 * Coins won this round, 9 per hit.
	 */
	private int revive_coin_num;
	int cur_coin;
	/**
	 * Seconds into the end-panel count-up; any value above 1 means idle, so show sets 10000 and
	 * gameFinish resets it to 0 once the panel has faded in.
	 */
	float coin_time;
	
	private Filter begin_filter;
	private Filter coll_filter;
	private Filter in_filter;
	private Filter block_filter;
	
	private Stage bg_stage;

	public CoinScreen(MyGame myGame, SpriteBatch batch) {
		super(myGame, batch);
	}
	@Override
	public void render(float delta) {
		super.render(delta);
		bg_stage.act();
		bg_stage.draw();
		stage.act();
		// Fixed 1/60 s step regardless of delta; the clock, joints and actor sync run after it, so
		// actors are drawn at post-step positions.
		world.step(1f/60f, 6, 2);
		box2dCamera.update();
		if(isGameStart){
			if(!isGameFinish)
				update(delta);
			updateJoint();
			updateImage();
		}
		stage.draw();
		ui_stage.act();
		ui_stage.draw();
		// 4 is the adType value the video button sets; the flag is cleared before tryAgain so the
		// restart happens only once.
		if(Data.instance.adBackType==4){
			Data.instance.adBackType=0;
			tryAgain();
		}
		
		// Count-up over one second with exp10Out easing: with 90 coins won and coin_time 0.5, the
		// eased rate is about 0.97, so the label shows +87; once coin_time reaches 1 the rate is
		// clamped to 1 and the full sum shows.
		if(coin_time<=1){
			coin_time+=delta;
			float a_rate=coin_time/1;
			if(a_rate<1)	a_rate=Interpolation.exp10Out.apply(a_rate);
			else	a_rate=1;
			cur_coin=(int)(revive_coin_num*a_rate);
			if(reviveGroup.isVisible())
				revive_coin_numLabel.setText("+"+cur_coin);
		}
	}
	
	@Override
	public void show() {
		super.show();
		//new 舞台
		bg_stage=new Stage(new StretchViewport(480f, 800f), batch);
		stage.addListener(new InputListener(){
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				// Back closes the topmost layer first: the interstitial, then credits, then
				// options; only the end panel leads back to the main screen, and during play
				// nothing here reacts.
				if(keycode==PlatformManager.instance.getBackKey()){
					System.out.println("stage");
					if(PlatformManager.instance.isChaYeShow())	PlatformManager.instance.chaYe_close();
					else if(credits.isVisible()){
						credits.setVisible(false);
						optionGroup.toFront();
					}else if(optionGroup.isVisible()){
						optionGroup.setVisible(false);
						cover.setVisible(false);
					}
					else if(reviveGroup.isVisible())
						myGame.setScreen(myGame.mainScreen, MyGame.SWITCH_1);
				}
				return super.keyDown(event, keycode);
			}
		});
		stage.setViewport(new ExtendViewport(480, 800, stage.getCamera()));
		stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		stage.getCamera().position.set(480/2, 800/2, 0);
		// True when the screen is relatively wider than 480:800; e.g. 1440x1920 gives 3.0 against
		// 2.4, so true, and the background width becomes 1440*800/1920 = 600 so its sides are not
		// left uncovered.
		boolean viewIsWidth=Gdx.graphics.getWidth()/480f>=Gdx.graphics.getHeight()/800f?true:false;
		stage.addListener(new InputListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				// A touch anywhere on the game stage fires; getInputProcessor offers touches to
				// ui_stage first, so the stage only sees touches that ui_stage does not handle.
				System.out.println("stage: touch down");
				knifeShoot();
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		//游戏
		knife_num=30;
		time=11;
		index=0;
		isGameStart=false;
		isGameFinish=false;
		bg=new Image(Assets.instance.game.bgs[MathUtils.random(0, 3)]);
		if(viewIsWidth)	bg.setWidth(Gdx.graphics.getWidth()*800/Gdx.graphics.getHeight());
		else			bg.setWidth(480);
		// Centres the background; at 600 wide its x becomes 240-300 = -60.
		bg.setPosition(480/2-bg.getWidth()/2, 800/2-bg.getHeight()/2);
		bg_stage.addActor(bg);
		
		passCleanGroup=new Group();
		stage.addActor(passCleanGroup);
		//飞镖
		knifes=new Knife[knife_num];
		for (int i = 0; i < knifes.length; i++) {
			// Every knife uses the sprite of the currently selected weapon.
			knifes[i]=new Knife(Assets.instance._public.bullets[Data.instance.getCurKnife()]);
			knifes[i].setOrigin(knifes[i].getWidth()/2, knifes[i].getHeight()/2);
			// Knives start fully transparent; a knife is set opaque in the contact listener when
			// it strikes the coin or another knife.
			knifes[i].getColor().a=0;
			knifes[i].setTag("knife");
			passCleanGroup.addActor(knifes[i]);
		}
		//硬币碎片
		chipsSpine1=new ChipsSpine(myGame.polygonBatch, Assets.instance.gameSpine.coin_chipsData);
		passCleanGroup.addActor(chipsSpine1);
		chipsSpine2=new ChipsSpine(myGame.polygonBatch, Assets.instance.gameSpine.coin_chipsData);
		passCleanGroup.addActor(chipsSpine2);
		chips_num=0;
		//锁靶
		target=new Target(Assets.instance.game.coin_ball);
		target.setOrigin(target.getWidth()/2, target.getHeight()/2);
		passCleanGroup.addActor(target);
		
		//枪
		gunSpine=new GunSpine(myGame.polygonBatch, 
				Assets.instance.gameSpine.gunData[Constants.GUN_NUM[Data.instance.getCurKnife()][0]]);
		gunSpine.setPosition(480/2, 220);
		stage.addActor(gunSpine);
		gunSpine.show(Constants.GUN_NUM[Data.instance.getCurKnife()][1]+"b", false);
		//飞镖撞击火光
		knife_hitSpine=new ShowSpineActor(myGame.polygonBatch, Assets.instance.gameSpine.knife_hitData);
		stage.addActor(knife_hitSpine);
		//物理引擎
		existFixtureArray=new Array<Fixture>();
		jointDefArray=new Array<JointDef>();
		initWorld();
		initBody();
		//上方信息
		finishGroup=new Group();
		ui_stage.addActor(finishGroup);
		Label.LabelStyle timeStyle=new Label.LabelStyle();
		timeStyle.font=Assets.instance.font_48;
		timeLabel=new Label((int)time+"s", timeStyle);
		//左对齐
		timeLabel.setAlignment(Align.left);
		timeLabel.setPosition(20, 800-10-timeLabel.getHeight());
		ui_stage.addActor(timeLabel);
		
		// Any value above 1 keeps the count-up in render idle until gameFinish starts it.
		coin_time=10000;
		cur_coin=Data.instance.getCoinNum();
		coin_image=new Image(Assets.instance._public.coin_image);
		coin_image.setPosition(480-10-coin_image.getWidth(), 0);
		ui_stage.addActor(coin_image);
		Label.LabelStyle coinStyle=new Label.LabelStyle();
		coinStyle.font=Assets.instance.font_32;
		coinStyle.fontColor=Color.valueOf("eedd15");
		coinLabel=new Label(""+cur_coin, coinStyle);
		//右对齐
		coinLabel.setAlignment(Align.right);
		// coin_image is first placed only so the label can be aligned left of it, then moved again
		// to centre it vertically on the label.
		coinLabel.setPosition(coin_image.getX()-10-coinLabel.getWidth(), 800-10-coinLabel.getHeight());
		coin_image.setPosition(470-coin_image.getWidth(), 
				coinLabel.getY()+coinLabel.getHeight()/2-coin_image.getHeight()/2);
		ui_stage.addActor(coinLabel);
		
		x_image=new Image(Assets.instance.game.x_image);
		x_image.setPosition(gunSpine.getX()+50, gunSpine.getY()-50-x_image.getHeight()/2);
		finishGroup.addActor(x_image);
		
		// Shows knives left, knife_num - index, updated on each shot.
		chanceLabel=new Label(""+(knife_num-index), timeStyle);
		chanceLabel.setAlignment(Align.left);
		chanceLabel.setPosition(x_image.getRight()+10, x_image.getY()+x_image.getHeight()/2-chanceLabel.getHeight()/2);
		finishGroup.addActor(chanceLabel);
		
		//明日再来
		reviveGroup=new Group();
		ui_stage.addActor(reviveGroup);
		reviveGroup.setVisible(false);
		
		revive_titleImage=new Image(Assets.instance.game.tomorrow_text);
		revive_titleImage.setPosition(480/2-revive_titleImage.getWidth()/2, 800-90-revive_titleImage.getHeight());
		reviveGroup.addActor(revive_titleImage);
		
		revive_coinlightImage=new Image(Assets.instance.game.coin_light);
		revive_coinlightImage.setPosition(480/2-revive_coinlightImage.getWidth()/2, 
				revive_titleImage.getY()-revive_coinlightImage.getHeight()+15);
		reviveGroup.addActor(revive_coinlightImage);
		
		revive_big_coinImage=new Image(Assets.instance.game.coin_ball);
		revive_big_coinImage.setPosition(revive_coinlightImage.getX()+revive_coinlightImage.getWidth()/2-revive_big_coinImage.getHeight()/2, 
				revive_coinlightImage.getY()+revive_coinlightImage.getHeight()/2-revive_big_coinImage.getHeight()/2);
		revive_big_coinImage.setOrigin(revive_big_coinImage.getWidth()/2, revive_big_coinImage.getHeight()/2);
		revive_big_coinImage.setScale(0.88f);
		reviveGroup.addActor(revive_big_coinImage);
		
		revive_coin_num=0;
		Label.LabelStyle revive_coin_numStyle=new Label.LabelStyle();
		revive_coin_numStyle.font=Assets.instance.font_48;
		revive_coin_numStyle.fontColor=Color.valueOf("f1db14");
		revive_coin_numLabel=new Label("+"+revive_coin_num, revive_coin_numStyle);
		//居中
		revive_coin_numLabel.setAlignment(Align.center);
		revive_coin_numLabel.setPosition(480/2-revive_coin_numLabel.getWidth()/2, 
				revive_big_coinImage.getY()-revive_coin_numLabel.getHeight()-5);
		reviveGroup.addActor(revive_coin_numLabel);
		
		ImageButton.ImageButtonStyle revive_videoStyle=new ImageButton.ImageButtonStyle();
		revive_videoStyle.up=new TextureRegionDrawable(Assets.instance.game.bg_green2);
		revive_videoStyle.imageUp=new TextureRegionDrawable(Assets.instance.game.tryagain_image);
		revive_videoButton=new ZoomButton(revive_videoStyle);
		revive_videoButton.setPosition(30, 125);
		reviveGroup.addActor(revive_videoButton);
		revive_videoButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Marks the pending ad so render can call tryAgain when adBackType comes back as
				// 4.
				Data.instance.adType=4;
				PlatformManager.instance.shiPinShow();
			}
		});
		ImageButton.ImageButtonStyle revive_exitStyle=new ImageButton.ImageButtonStyle();
		revive_exitStyle.up=new TextureRegionDrawable(Assets.instance.game.bg_red);
		revive_exitStyle.imageUp=new TextureRegionDrawable(Assets.instance.game.exit_image);
		revive_exitButton=new ZoomButton(revive_exitStyle);
		revive_exitButton.setPosition(480-30-revive_exitButton.getWidth(), revive_videoButton.getY());
		reviveGroup.addActor(revive_exitButton);
		revive_exitButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				myGame.setScreen(myGame.mainScreen, MyGame.SWITCH_1);
			}
		});
		
		AudioManager.instance.play(Assets.instance.gameAudio.music_fight);
		
		//开始游戏
		gameStart();
		//设置展示时间
		Data.instance.setNewDay();
		Data.instance.isFirstIn=true;
	}


	@Override
	public void dispose() {
		super.dispose();
		world.dispose();
		box2dRenderer.dispose();
	}

	private void initWorld(){
		// Gravity is -9.8 m/s², so a fired knife only rises on its upward push and falls back if
		// it misses everything.
		world=new World(new Vector2(0, -9.8f), true);
		world.setContactListener(new ContactListener() {
			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {}
			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {}
			@Override
			public void endContact(Contact contact) {}
			@Override
			//碰撞
			public void beginContact(Contact contact) {
				//两碰撞物
				Fixture fixtureA = contact.getFixtureA();	//刀
				Fixture fixtureB = contact.getFixtureB();	//刀或圆
				//刀-刀
				if(fixtureA.getUserData().getClass().equals(Knife.class)
						&&fixtureB.getUserData().getClass().equals(Knife.class)
						&&((Knife)fixtureA.getUserData()).getTag().equals("knife")
						&&((Knife)fixtureB.getUserData()).getTag().equals("knife")){
						// Either knife may be fixture A. The incoming one, still in the KNIFE
						// category, gets the NO category, which only collides with COLL, so it
						// stops touching flying knives and the range sensor and falls away.
						Fixture fixture=fixtureA.getFilterData().categoryBits==KNIFE?fixtureA:fixtureB;
						fixture.setFilterData(coll_filter);
						fixture.getBody().setAwake(false);
						fixture.getBody().applyForce(new Vector2(0.0f, -1.0f), fixture.getBody().getPosition().add(0.05f, 0.16f), true);
						knife_hitSpine.setPosition(contact.getWorldManifold().getPoints()[0].x*RATE, 
								contact.getWorldManifold().getPoints()[0].y*RATE);
						knife_hitSpine.show("animation", false);
						System.out.println("Over 1");
						AudioManager.instance.play(Assets.instance.gameAudio.sound_stab_fail);
						((Knife)fixture.getUserData()).addAction(Actions.fadeIn(0));
				}
				//刀-圆
				if(fixtureA.getUserData().getClass().equals(Knife.class)
					&&fixtureB.getUserData().equals("range")){
					fixtureA.setFilterData(in_filter);
					PrismaticJointDef jointDef=new PrismaticJointDef();
					jointDef.initialize(fixtureA.getBody(), targetBody, targetBody.getPosition(),new Vector2(0, 1));
					jointDef.collideConnected=true;
					jointDefArray.add(jointDef);
				}
				// Knife reaches the coin: hit scores it, block_filter stops further contact with
				// the coin and range ring while still blocking knives in flight, and a weld at the
				// knife's position makes it spin with the coin.
				if(fixtureA.getUserData().getClass().equals(Knife.class)
						&&fixtureB.getUserData().getClass().equals(Target.class)){
					hit();
					fixtureA.setFilterData(block_filter);
					WeldJointDef jointDef = new WeldJointDef();
					jointDef.initialize(fixtureA.getBody(), fixtureB.getBody(), fixtureA.getBody().getPosition());
					jointDefArray.add(jointDef);
					((Knife)fixtureA.getUserData()).addAction(Actions.fadeIn(0));
				}
				System.out.println(fixtureA.getUserData()+" + "+fixtureB.getUserData());
			}
		});
		
		//调试显示东西
		box2dRenderer=new Box2DDebugRenderer();
		box2dCamera=new OrthographicCamera();
		// Sized to the stage camera divided by RATE so one world meter covers RATE stage pixels.
		box2dCamera.setToOrtho(false, stage.getCamera().viewportWidth/RATE, stage.getCamera().viewportHeight/RATE);
		box2dCamera.position.set(stage.getCamera().position.x/RATE, stage.getCamera().position.y/RATE, 0);
	}
	
	//创建物理实体
	private void initBody(){		
		BodyDef bodyDef=new BodyDef();
		
		//锁靶
		bodyDef.position.set(480/2f/RATE, (800/2f+450/3f)/RATE);
		bodyDef.type=BodyDef.BodyType.KinematicBody;
		targetBody=world.createBody(bodyDef);
		CircleShape circleShape=new CircleShape();
		circleShape.setRadius(60f/RATE);
		FixtureDef targetDef=new FixtureDef();
		targetDef.density=0.5f;
		targetDef.friction=0;
		targetDef.restitution=0;
		targetDef.shape=circleShape;
		targetDef.filter.categoryBits=TARGET;
		targetDef.filter.maskBits=COLL;
		targetBody.createFixture(targetDef).setUserData(target);
		
		//贴图位置
		target.setPosition(targetBody.getPosition().x*RATE-target.getWidth()/2, targetBody.getPosition().y*RATE-target.getHeight()/2);
		chipsSpine1.setPosition(target.getX()+target.getWidth()/2, target.getY());
		chipsSpine2.setPosition(target.getX()+target.getWidth()/2, target.getY());
		target.setRotation(targetBody.getAngle()* MathUtils.radiansToDegrees);
		
		circleShape.dispose();
		
		//room
		outside_rangeBody=world.createBody(bodyDef);
		circleShape=new CircleShape();
		circleShape.setRadius(120f/RATE);
		targetDef=new FixtureDef();
		targetDef.isSensor=true;
		targetDef.shape=circleShape;
		targetDef.filter.categoryBits=RANGE;
		targetDef.filter.maskBits=KNIFE;
		outside_rangeBody.createFixture(targetDef).setUserData("range");
		
		circleShape.dispose();
		
		//filter
		begin_filter=new Filter();
		begin_filter.categoryBits=KNIFE;
		begin_filter.maskBits=COLL|TARGET|RANGE;
		block_filter=new Filter();
		block_filter.categoryBits=COLL;
		block_filter.maskBits=KNIFE;
		in_filter=new Filter();
		in_filter.categoryBits=COLL;
		in_filter.maskBits=KNIFE|TARGET;
		coll_filter=new Filter();
		coll_filter.categoryBits=NO;
		coll_filter.maskBits=COLL;
		
		//飞镖
		bodyDef.position.set(480/2f/RATE, 190f/RATE);
		bodyDef.type=BodyDef.BodyType.DynamicBody;
		
		PolygonShape knifeShape=new PolygonShape();
		Vector2[] v2=new Vector2[5];
		v2[0]=new Vector2(-10f/RATE, -50f/RATE);
		v2[1]=new Vector2(10f/RATE, -50f/RATE);
		v2[2]=new Vector2(10f/RATE, 0f/RATE);
		v2[3]=new Vector2(0f/RATE, 50f/RATE);
		v2[4]=new Vector2(-10f/RATE, 0f/RATE);
		knifeShape.set(v2);
		FixtureDef knifeDef=new FixtureDef();
		knifeDef.density=1.0f;
		knifeDef.friction=1.0f;
		knifeDef.restitution=0.5f;
		knifeDef.shape=knifeShape;
		MassData massData=new MassData();
		massData.center.set(0, 0.2f);
		
		knifeBodys=new Body[knife_num];
 		// Bodies stay inactive, so they neither fall nor collide until knifeShoot activates them
 		// one by one.
 		for (int i = 0; i < knifeBodys.length; i++) {
			knifeBodys[i]=world.createBody(bodyDef);
			knifeBodys[i].setMassData(massData);
			knifeBodys[i].setActive(false);
			Fixture fixture=knifeBodys[i].createFixture(knifeDef);
			fixture.setUserData(knifes[i]);
			fixture.setFilterData(begin_filter);
			existFixtureArray.add(fixture);
			// The extra -15 pixels is undone by the 15-pixel slide in knifePrepare when the knife
			// is readied.
			knifes[i].setPosition(knifeBodys[i].getPosition().x*RATE-knifes[i].getWidth()/2, 
					knifeBodys[i].getPosition().y*RATE-knifes[i].getHeight()/2-15);
			knifes[i].setRotation(knifeBodys[i].getAngle()*MathUtils.radiansToDegrees);
		}
 		targetBody.setTransform(targetBody.getPosition(), 0);
 		knifeShape.dispose();
	}
	
	private void update(float delta){
		// Counting stops at 1: e.g. at 1.01 a 0.016 s frame leaves 0.994, showing "0s", and the
		// next frame zeroes it and finishes the round.
		if(time>1){
			time-=delta;
		}else{
			time=0;
			gameFinish();
		}
		timeLabel.setText((int)time+"s");
	}
	
	private void updateJoint(){
		// After the round ends, queued definitions are dropped without creating joints, so late
		// knives do not attach.
		for(JointDef jointDef:jointDefArray){
			if(isGameFinish);
			else
				world.createJoint(jointDef);
			jointDefArray.removeValue(jointDef, false);
		}
	}
	
	private void updateImage(){
		for(Fixture fixture:existFixtureArray){
			// Inactive knives are skipped so their prepare slide is not overwritten; once active,
			// the body's position replaces the offset.
			if(fixture.getBody().isActive()){
				Actor actor=(Actor)fixture.getUserData();
				Body body=fixture.getBody();
				actor.setPosition(body.getPosition().x*RATE-actor.getWidth()/2, 
						body.getPosition().y*RATE-actor.getHeight()/2);
				actor.setRotation(body.getAngle()*MathUtils.radiansToDegrees);
			}
		}
		target.setRotation(targetBody.getAngle()*MathUtils.radiansToDegrees);
	}

	private void gameStart(){
		isGameStart=true;
		// 1.8 rad/s is about 103 degrees per second, one turn every 3.5 seconds or so, in a random
		// direction.
		if(MathUtils.randomBoolean())	targetBody.setAngularVelocity(-1.8000001f);
		else							targetBody.setAngularVelocity(1.8000001f);
		knifePrepare();
	}
	
	private void gameFinish(){
		// Guarded so the clock and the last shot cannot both bank the coins.
		if(!isGameFinish){
			isGameFinish=true;
			//加金币并统计
			Data.instance.addCoinNum(revive_coin_num);
			FlurryManager.instance.log("Tools", "daily_"+level, ""+revive_coin_num);
			//如果广告没准备好，去掉看视频按钮
			if(level!=1||!PlatformManager.instance.isShiPinReady()){
				revive_videoButton.setVisible(false);
				revive_exitButton.setX(480/2-revive_exitButton.getWidth()/2);
			}
			//积分转动
			cover.toFront();
			cover.setVisible(true);
			reviveGroup.toFront();
			// The group is made transparent before it turns visible so it fades in from nothing;
			// the after action waits for that fade before starting the count-up.
			reviveGroup.addAction(Actions.sequence(Actions.fadeOut(0), Actions.visible(true), Actions.fadeIn(0.5f)));
			reviveGroup.addAction(Actions.after(Actions.run(new Runnable() {
				@Override
				public void run() {
					coin_time=0;
				}
			})));
		}
	}
	
	private void tryAgain(){
		// Reloads this screen as round 2, where the video button will be hidden at the end.
		setLevel(2);
		myGame.setScreen(myGame.coinScreen, MyGame.SWITCH_1);
	}
	
	private void knifePrepare(){
		// Raises the next knife 15 pixels over half a second to show it is ready.
		knifes[index].addAction(Actions.parallel(Actions.moveBy(0, 15, 0.5f)));
	}
	
	private void knifeShoot(){
		// index goes past the last knife after the 30th shot, so further taps do nothing.
		if(index<=knife_num-1){
			if(isGameStart &&!isGameFinish){
				gunSpine.show(""+Constants.GUN_NUM[Data.instance.getCurKnife()][1], false);
				knifeBodys[index].setActive(true);
				// A force on an awake body, applied once just before the next world step.
				knifeBodys[index].applyForceToCenter(0,5,true);
				index++;
				chanceLabel.setText(""+(knife_num-index));
				// Firing the last knife ends the round at once, while it is still in the air;
				// hit() covers its late landing.
				if(index<=knife_num-1)	knifePrepare();
				else{
					x_image.addAction(Actions.fadeOut(0.5f, Interpolation.pow2Out));
					chanceLabel.addAction(Actions.fadeOut(0.5f, Interpolation.pow2Out));
					gameFinish();
				}
				AudioManager.instance.play(Assets.instance.gameAudio.sound_shot[Constants.SOUND_NUM[Data.instance.getCurKnife()]]);
			}
		}
	}
	
	private void hit(){
		System.out.println("hit");
		// Bumps the coin 8 pixels up and back over 0.1 s.
		target.addAction(Actions.sequence(Actions.moveBy(0, 8, 0.05f, Interpolation.pow3In),
				Actions.moveBy(0, -8, 0.05f, Interpolation.pow3In)));
		// Two chip animations alternate, e.g. hits 1, 2, 3 use spine 1, 2, 1, so a new burst does
		// not restart one still playing.
		if(chips_num%2==0)	chipsSpine1.show();
		else				chipsSpine2.show();
		chips_num++;
		
		//游戏结束数值
		revive_coin_num+=9;
		// A knife still flying when the round ends lands after the coins were added.
		if(isGameFinish)	Data.instance.addCoinNum(9);
		coinLabel.setText(""+(Data.instance.getCoinNum()+revive_coin_num));
		AudioManager.instance.play(Assets.instance.gameAudio.sound_coin);
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	@Override
	public InputProcessor getInputProcessor() {
		// ui_stage is first, so its buttons take touches before the game stage can fire a knife.
		return new InputMultiplexer(ui_stage, stage);
	}

	@Override
	public boolean loadingAssets() {
		return Assets.instance.loadingPublic();
	}
	
}
