/*
 * Builds a small Box2D scene when shown and drives it every frame. The ring's spin is recomputed
 * from elapsed time, and a touch on either half of the stage turns the thorn body one way until
 * release. Stage coordinates use a 480x800 virtual space, while bodies use meters linked to it by
 * RATE. show must run before render, since it creates the world, bodies and label that render and
 * the listener use.
 */
package com.ixvelor.gunshot.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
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
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.ixvelor.gunshot.Assets;
import com.ixvelor.gunshot.Data;
import com.ixvelor.gunshot.MyGame;

/**
 * Screen with a kinematic ring of edges, a kinematic body of four sensor thorns and a bouncing ball,
 * all placed at the same world point; the ring speeds up and slows down over repeated cycles and
 * each thorn-ball contact adds one to the counter.
 */
public class GameScreen2 extends WithOptionScreen {

	private World world;
	private Body thornBody, insideBody, outsideBody;

	private Box2DDebugRenderer box2dRenderer;
	private OrthographicCamera box2dCamera;
	
	/**
	 * Pixels per meter: the 480x800 stage becomes a 9.6x16 meter Box2D view, and its center
	 * 240,400 becomes 4.8,8.
	 */
	private static final float RATE = 50f;
	
	private int touch_times;
	private Label label;
	
	private Vector2 ball_speed;
	
	private float cur_speed, target_speed;
	/**
	 * time counts seconds into the current speed cycle; shift_time is the length of one full
	 * rise-and-fall cycle in seconds.
	 */
	private float time, begin_speed, shift_time;
	
	public GameScreen2(MyGame game, SpriteBatch batch) {
		super(game, batch);
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		
		stage.act();
		// The step is fixed at 1/60 s whatever delta is, so the simulation runs off real time when
		// the frame rate is not 60.
		world.step(1 / 60f, 6, 2);	
		box2dCamera.update();
		
		update(delta);
		
		stage.draw();
		
		ui_stage.act();
		ui_stage.draw();
		
		box2dRenderer.render(world, box2dCamera.combined);
	}

	@Override
	public void show() {
		super.show();
		
		stage.setViewport(new ExtendViewport(480, 800, stage.getCamera()));
		stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		stage.getCamera().position.set(240f, 400f, 0f);
		
		stage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// x is in stage coordinates, so 240 splits the 480-wide virtual screen in half at
				// any window size.
				if (x < 240f)
					moveLeft();
				else
					moveRight();
				// Returning true claims the touch, which is what lets this listener receive the
				// matching touchUp.
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				moveStop();
			}
		});
		
		time = 0f;
		// All three tuning values come from entry 12 of the shared data; the shift time arrives in
		// milliseconds and becomes seconds here.
		begin_speed = Data.instance.getSpeed(12);
		cur_speed = begin_speed;
		shift_time = Data.instance.getShiftTime(12)/1000f;
		target_speed = Data.instance.getShiftSpeed(12);
		
		// The world must exist before bodies are added; label is made later, which works because
		// contacts are only reported during world.step in render.
		initWorld();
		initBody();
		
		touch_times = 0;
		
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = Assets.instance.font_32;
		label = new Label("" + touch_times, style);
		// left alignment
		label.setAlignment(Align.left);
		label.setPosition(10, 800 - 10 - label.getHeight());
		stage.addActor(label);
		
		// With zero gravity, no friction and full restitution, the ball keeps moving at 5 m/s
		// until it meets the ring.
		ball_speed = new Vector2(0, -5);
		insideBody.setLinearVelocity(ball_speed);
	}
	
	
	
	public void initWorld() {
		world = new World(new Vector2(0, 0), true);
		
		world.setContactListener(new ContactListener() {
			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {}
			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {}
			@Override
			public void endContact(Contact contact) {}

			@Override
			public void beginContact(Contact contact) {
				Fixture a = contact.getFixtureA();
				Fixture b = contact.getFixtureB();
				
				// Counts a hit only when fixture A is on the thorn body and fixture B on the ball;
				// every body here carries String user data, so equals never runs on null.
				if (a.getBody().getUserData().equals("thorn")
					&& b.getBody().getUserData().equals("inside")) {
				
					touch_times++;
					label.setText("" + touch_times);
				}
				
				System.out.println(a.getBody().getUserData() + " + " + b.getBody().getUserData());
			}
		});
		
		box2dRenderer = new Box2DDebugRenderer();
		box2dCamera = new OrthographicCamera();
		// The debug camera covers the same area as the stage camera, divided by RATE, so it works
		// in meters.
		box2dCamera.setToOrtho(false, 
				stage.getCamera().viewportWidth / RATE, stage.getCamera().viewportHeight / RATE);
		box2dCamera.position.set(stage.getCamera().position.x / RATE, 
								stage.getCamera().position.y / RATE, 0);
	}
	
	public void initBody() {
		float outside_redius = 3f;
		int side_num = 20;
		float inside_redius = .4f;
		
		// 360 / side_num is integer division done before the float conversion, so side_num must
		// divide 360 for the last edge to end at 360 degrees; 20 gives 18.
		float OUTSIDE_RATE = 360 / side_num;
		
		/* outside */
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(4.8f, 11f);
		bodyDef.type = BodyDef.BodyType.KinematicBody;
		
		outsideBody = world.createBody(bodyDef);
		outsideBody.setUserData("outside");
		
		EdgeShape edgeShape = new EdgeShape();
		FixtureDef fixtureDef = new FixtureDef();
		for (int i=0; i<side_num; i++) {
			// Edge i joins the points at i*18 and (i+1)*18 degrees on the radius-3 circle; edge 19
			// runs from 342 to 360 degrees and closes the ring.
			edgeShape.set(
				new Vector2(MathUtils.cosDeg(i * OUTSIDE_RATE) * outside_redius, MathUtils.sinDeg(i * OUTSIDE_RATE) * outside_redius), 
				new Vector2(MathUtils.cosDeg((i+1) * OUTSIDE_RATE) * outside_redius, MathUtils.sinDeg((i+1) * OUTSIDE_RATE) * outside_redius));
			fixtureDef.shape = edgeShape;
			outsideBody.createFixture(fixtureDef);
		}
		edgeShape.dispose();
		
		/* thorn */
		bodyDef.type = BodyDef.BodyType.KinematicBody;
		// Reusing bodyDef puts the thorns at the ring's center, so they turn about it.
		thornBody = world.createBody(bodyDef);
		thornBody.setUserData("thorn");
		PolygonShape polygonShape = new PolygonShape();
		FixtureDef f = new FixtureDef();
		// Sensors report contacts to the listener but never push the ball.
		f.isSensor = true;
		// Each triangle has its tip 0.3 inside the ring and a 0.6-wide base on it; the four sit at
		// 0, 90, 180 and 270 degrees.
		polygonShape.set(new Vector2[]{
				new Vector2(outside_redius - .3f, 0), new Vector2(outside_redius, .3f), new Vector2(outside_redius, -.3f)
		});
		f.shape = polygonShape;
		thornBody.createFixture(f);
		
		polygonShape.set(new Vector2[]{
				new Vector2(0, outside_redius - .3f), new Vector2(.3f, outside_redius), new Vector2(-.3f, outside_redius)
		});
		f.shape = polygonShape;
		thornBody.createFixture(f);
		
		polygonShape.set(new Vector2[]{
				new Vector2(-outside_redius + .3f, 0), new Vector2(-outside_redius, .3f), new Vector2(-outside_redius, -.3f)
		});
		f.shape = polygonShape;
		thornBody.createFixture(f);
		
		polygonShape.set(new Vector2[]{
				new Vector2(0, -outside_redius + .3f), new Vector2(.3f, -outside_redius), new Vector2(-.3f, -outside_redius)
		});
		f.shape = polygonShape;
		thornBody.createFixture(f);
		
		polygonShape.dispose();
		
		/* inside */
		bodyDef.position.set(4.8f, 11f);
		bodyDef.type = BodyDef.BodyType.DynamicBody;
				
		insideBody = world.createBody(bodyDef);
		insideBody.setUserData("inside");
				
		CircleShape circleShape = new CircleShape();
		circleShape.setRadius(inside_redius);
				
		FixtureDef circleDef = new FixtureDef();
		circleDef.density = 1f;
		circleDef.friction = 0f;
		circleDef.restitution = 1f;
		circleDef.shape = circleShape;
		
		insideBody.createFixture(circleDef);
		circleShape.dispose();
	}
	
	private void update(float delta) {
		// First half of the cycle: the speed moves from begin_speed toward target_speed. With
		// shift_time 2 s, time 0.5 gives percent 0.5, halfway between the two.
		if (time <= shift_time / 2f) {
			time += delta;
			
			// If shift_time is 0, this divides by zero and percent is clamped to 1, so cur_speed
			// becomes target_speed and no later call matches either branch.
			float percent = time / (shift_time / 2f);
			if (percent < 1f)
				percent = Interpolation.linear.apply(percent);
			else
				percent = 1f;
			
			cur_speed = begin_speed + (target_speed - begin_speed) * percent;
			
			// A negative angular velocity turns the ring clockwise, at three times cur_speed
			// radians per second.
			outsideBody.setAngularVelocity(cur_speed * -3f);
		}
		else if (time > shift_time / 2f && time <= shift_time) {
			time += delta;
			
			// Second half: percent runs from 0 at shift_time/2 to 1 at shift_time, taking
			// cur_speed back down to begin_speed.
			float percent = (time - shift_time / 2f) / (shift_time - shift_time / 2f);
			if (percent < 1f)
				percent = Interpolation.linear.apply(percent);
			else
				percent = 1f;
			
			// Resetting time starts the next cycle, so the speed keeps rising and falling.
			if (percent >= 1f)
				time = 0;
			
			cur_speed = target_speed - (target_speed - begin_speed) * percent;
			
			outsideBody.setAngularVelocity(cur_speed * -3f);
		}
	}
	
	public void moveLeft() {
		// Turns the thorns counter-clockwise about the ring center at 3 rad/s until moveStop sets
		// zero.
		thornBody.setAngularVelocity(3f);
	}
	
	public void moveRight() {
		thornBody.setAngularVelocity(-3f);
	}
	
	public void moveStop() {
		thornBody.setAngularVelocity(0f);
	}
	
	
	@Override
	public void dispose() {
		super.dispose();
		world.dispose();
		box2dRenderer.dispose();
	}
	
	@Override
	public InputProcessor getInputProcessor() {
		// ui_stage is asked first, so UI controls get touches before the game stage's listener.
		return new InputMultiplexer(ui_stage, stage);
	}
	
	@Override
	public boolean loadingAssets() {
		return Assets.instance.loadingPublic();
	}

}
