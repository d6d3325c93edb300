/*
 * Builds and runs the knife selection store: a preview of the chosen knife firing on a loop, a
 * paged board of every knife, and buttons to play, buy with coins or unlock by watching videos.
 * The show method builds all actors once and wires their listeners. Every listener shares
 * select_num, the index of the slot last tapped. Each frame, render applies any pending video
 * reward flagged in Data.instance.adBackType and re-enables the video buttons once PlatformManager
 * reports a video ready. It also eases the coin counter toward Data's coin total over one second
 * whenever time is reset to zero.
 */
package com.ixvelor.gunshot.screen;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.ixvelor.gunshot.Assets;
import com.ixvelor.gunshot.AudioManager;
import com.ixvelor.gunshot.Constants;
import com.ixvelor.gunshot.Data;
import com.ixvelor.gunshot.FlurryManager;
import com.ixvelor.gunshot.MyGame;
import com.ixvelor.gunshot.PlatformManager;
import com.ixvelor.gunshot.actor.SingleColorImage;
import com.ixvelor.gunshot.actor.SlideGroup;
import com.ixvelor.gunshot.actor.ZoomButton;
import com.ixvelor.gunshot.assets.AssetPublic;
import com.ixvelor.gunshot.spine.GunSpine;
import com.ixvelor.gunshot.spine.ShowSpineActor;

/**
 * Knives are indexed 0 to AssetPublic.TOTAL_KNIFE_NUM-1 in four consecutive ranges, each unlocked
 * by its own Data flag: below COIN_KNIFE_TAG by coins, then up to VIDEO_KNIFE_TAG by videos, then
 * up to BOSS_KNIFE_TAG by boss flags, then the rest by boxes_opened entries.
 */
public class SelectKnifeScreen extends WithOptionScreen{

	private Image bg;
	/**
	 * Three spine actors stacked at the same spot; Constants.GUN_NUM[knife][0] picks which one
	 * shows a given knife.
	 */
	private GunSpine show_knifes[];
	private ShowSpineActor knife_effect_up,knife_effect_down;
	private ZoomButton button_play,button_buy,button_video,button_watch;
	private Image light_image;

	private Image coin_image;
	private Label coinLabel;
	private ZoomButton backButton;

	/**
	 * Seconds since the coin count animation started; any value above 1 leaves the label
	 * untouched, which is why show sets it to 10000.
	 */
	float time;
	/**
	 * cur_coin is the number now displayed and begin_coin is where the running animation started
	 * from.
	 */
	int cur_coin,begin_coin;


	/**
	 * Slots per board page, laid out as two columns by three rows.
	 */
	private static final int KNIFE_INPAGE_NUM = 6;
	/**
	 * Page count rounded up, so a partly filled last page still gets a board; for example 14
	 * knives would give 3 pages.
	 */
	private static final int STORE_PAGE = MathUtils.ceil((float) AssetPublic.TOTAL_KNIFE_NUM/KNIFE_INPAGE_NUM);
	/**
	 * Coin prices: slots 6 and up cost GUN_PRICE[1], lower slots GUN_PRICE[0].
	 */
	private static final int[] GUN_PRICE = {500,1000};

	private Image select_mark;

	private Image random_textImage,random_switch,random_switchImage;

	/**
	 * Per knife icons, indexed by knife number; setIsSingle(true) draws a knife that is still
	 * locked.
	 */
	private SingleColorImage select_guns[],select_bullets[];

	/**
	 * Coin labels are indexed by knife number, but video labels are indexed by knife number minus
	 * COIN_KNIFE_TAG.
	 */
	private Label unlock_coin_numLabel[],unlock_video_numLabel[],unlock_textLabel;
	/**
	 * select_num is the slot last tapped, which may be locked; store_page is the 1-based page now
	 * shown.
	 */
	private int select_num,store_page;
	/**
	 * The lock overlays of the video, boss and achievement ranges are indexed from the start of
	 * their own range.
	 */
	private Image select_regions[],unlock_image[],unlock_videoImage[],unlock_bossImage[],unlock_achieveImage[];

	/**
	 * Horizontal strip holding one 480-wide board group per page; its x offset decides which page
	 * is in view.
	 */
	private SlideGroup store_totalGroup;
	private Group store_boardGroup[];
	private Image store_board[],store_board_line[],store_boardCubes[];

	/**
	 * The && short-circuits, so loadingStore is polled only after loadingPublic has returned true.
	 */
	@Override
	public boolean loadingAssets() {
		return (Assets.instance.loadingPublic()&&Assets.instance.loadingStore());
	}

	public SelectKnifeScreen(MyGame myGame, SpriteBatch batch) {
		super(myGame, batch);
	}

	@Override
	public void render(float delta) {
		// The parent render runs first. The store stage is drawn before ui_stage, so buttons and
		// the coin counter draw on top of the board.
		super.render(delta);
		stage.act();
		stage.draw();
		ui_stage.act();
		ui_stage.draw();
		// The watch button sets adType 2 and the video button sets adType 3; adBackType is reset
		// to 0 at once, so each reward is applied only on one frame.
		if(Data.instance.adBackType == 2){
			Data.instance.adBackType = 0;
			// Takes one required view off the selected video knife; the index is relative to
			// COIN_KNIFE_TAG.
			Data.instance.subKnifeVideoTimes(select_num-AssetPublic.COIN_KNIFE_TAG);
			if(Data.instance.getKnifeVideoTimes(select_num-AssetPublic.COIN_KNIFE_TAG)>0){
				unlock_video_numLabel[select_num-AssetPublic.COIN_KNIFE_TAG].setText(Data.instance.getKnifeVideoTimes(select_num-AssetPublic.COIN_KNIFE_TAG)+"");
			}
			else{
				FlurryManager.instance.log("Store", "video", "video_"+(select_num-AssetPublic.COIN_KNIFE_TAG+1));
				// With no views left, the knife is marked unlocked and also becomes the current
				// knife, so the play button can be shown right away.
				Data.instance.video_knifes_unlock[select_num-AssetPublic.COIN_KNIFE_TAG].set(true); Data.instance.setCurKnife(select_num);
				button_play.setVisible(true);
				button_buy.setVisible(false);
				button_watch.setVisible(false);
				unlock_textLabel.setVisible(false);

				// The flag was set to true just above, so these calls show the icons in full
				// colour and hide the view counter and video icon.
				select_guns[select_num].setIsSingle(!Data.instance.video_knifes_unlock[select_num - AssetPublic.COIN_KNIFE_TAG].is());
				select_bullets[select_num].setIsSingle(!Data.instance.video_knifes_unlock[select_num - AssetPublic.COIN_KNIFE_TAG].is());
				unlock_video_numLabel[select_num - AssetPublic.COIN_KNIFE_TAG].setVisible(!Data.instance.video_knifes_unlock[select_num - AssetPublic.COIN_KNIFE_TAG].is());
				unlock_videoImage[select_num - AssetPublic.COIN_KNIFE_TAG].setVisible(!Data.instance.video_knifes_unlock[select_num - AssetPublic.COIN_KNIFE_TAG].is());
			}
		}
		else if(Data.instance.adBackType == 3){
			// Reward for the free video button: 50 coins, with the counter animating from the
			// number now displayed.
			Data.instance.adBackType = 0;
			Data.instance.addCoinNum(50);
			begin_coin = cur_coin;
			time = 0;
		}

		// Both video buttons are disabled while a video is requested; they come back together once
		// the platform reports another video ready.
		if(button_video.isDisabled()&&PlatformManager.instance.isShiPinReady()){
			button_watch.setDisabled(false); button_watch.setTouchable(Touchable.enabled);
			button_video.setDisabled(false); button_video.setTouchable(Touchable.enabled);
		}

		// Eases the label over one second. If time goes from 0.99 to 1.01 in a frame, a is clamped
		// to exactly 1, so the last update always shows the true total before updates stop.
		if(time<=1.0f){
			time+=delta;
			// With begin_coin 1200 after a 500 coin purchase, a rises from 0 to 1 and the label
			// runs from 1200 down to 700; exp10Out covers most of the gap early in the second.
			float a = time/1.0f;
			a = a<1.0f?Interpolation.exp10Out.apply(a):1.0f;
			cur_coin = (int) (begin_coin+(Data.instance.getCoinNum()-begin_coin)*a);
			coinLabel.setText(""+cur_coin);
		}
	}

	/**
	 * Builds the whole screen in a fixed order. Actors added to a stage later draw above earlier
	 * ones, so the knife previews sit between the two effect layers.
	 */
	@Override
	public void show() {
		super.show();

		// The back key first closes coinGroup and its cover if they are showing, and only
		// otherwise returns to the main screen.
		stage.addListener(new InputListener(){
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (keycode == PlatformManager.instance.getBackKey()) {
					if(coinGroup.isVisible()){
						cover.setVisible(false);
						coinGroup.setVisible(false);
					}
					else
						myGame.setScreen(myGame.mainScreen, MyGame.SWITCH_1);
				}
				return super.keyDown(event, keycode);
			}

		});

		bg = new Image(Assets.instance._public.cover);
		bg.setSize(480, 800);
		stage.addActor(bg);

		light_image = new Image(Assets.instance._public.light);
		light_image.setPosition(480/2-light_image.getWidth()/2,800-light_image.getHeight());
		stage.addActor(light_image);

		// The lower effect layer is added before the knives so it draws behind them, and the upper
		// one is added after so it draws in front.
		knife_effect_down = new ShowSpineActor(myGame.polygonBatch,Assets.instance._publicSpine.knife_effect_downData);
		knife_effect_down.setPosition(480/2, light_image.getY()+light_image.getHeight()/2+45);
		stage.addActor(knife_effect_down);
		knife_effect_down.show("animation",true);

		show_knifes = new GunSpine[3];
		for(int i=0;i<show_knifes.length;i++){
			show_knifes[i] = new GunSpine(myGame.polygonBatch,Assets.instance.gameSpine.gunData[i]);
			show_knifes[i].setPosition(310, 660);
			// The root bone is turned by -90 degrees, matching the -90 rotation given to the board
			// icons.
			show_knifes[i].getSkeleton().getRootBone().setRotation(-90);
			stage.addActor(show_knifes[i]);
		}

		// Opens on the stored current knife. Its preview first plays the animation named with a
		// "b" suffix once, then the shot loop from getShotAction.
		select_num = Data.instance.getCurKnife();
		show_knifes[Constants.GUN_NUM[select_num][0]].show(Constants.GUN_NUM[select_num][1]+"b",false);
		show_knifes[Constants.GUN_NUM[select_num][0]].addAction(getShotAction(Constants.TRI_SHOT[select_num]));

		knife_effect_up = new ShowSpineActor(myGame.polygonBatch,Assets.instance._publicSpine.knife_effect_upData);
		knife_effect_up.setPosition(knife_effect_down.getX(), knife_effect_down.getY());
		stage.addActor(knife_effect_up);
		knife_effect_up.show("animation",true);

		ImageButton.ImageButtonStyle button_playStyle = new ImageButton.ImageButtonStyle();
		button_playStyle.up = new TextureRegionDrawable(Assets.instance._public.button_green);
		button_playStyle.disabled = new TextureRegionDrawable(Assets.instance._public.button_grea);
		button_playStyle.imageUp = new TextureRegionDrawable(Assets.instance._public.play_image);
		button_playStyle.imageDisabled = new TextureRegionDrawable(Assets.instance._public.play_disabled_image);
		button_play = new ZoomButton(button_playStyle);
		button_play.setPosition(40, 480);
		ui_stage.addActor(button_play);
		// Play always starts a new run at level 1, with revive counts reset.
		button_play.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Data.instance.resetReviveTimes();
				myGame.gameScreen.setLevel(1);
				myGame.setScreen(myGame.gameScreen, MyGame.SWITCH_1);
			}

		});

		// The buy, watch and play buttons share one position; the selection listener makes at most
		// one of them visible.
		ImageButton.ImageButtonStyle button_buyStyle = new ImageButton.ImageButtonStyle();
		button_buyStyle.up = new TextureRegionDrawable(Assets.instance._public.button_red);
		button_buyStyle.imageUp = new TextureRegionDrawable(Assets.instance._public.buy_image);
		button_buy = new ZoomButton(button_buyStyle);
		button_buy.setPosition(button_play.getX(), button_play.getY());
		ui_stage.addActor(button_buy);
		button_buy.setVisible(false);
		button_buy.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The same rule as the board labels: slot index 6 or more costs 1000, lower slots
				// 500.
				int coin_num = select_num >= 6?GUN_PRICE[1]:GUN_PRICE[0];
				// spendCoin decides whether the purchase goes ahead; on failure showCoinLostGroup
				// is shown instead and nothing is unlocked.
				if(Data.instance.spendCoin(coin_num)){
					// Restarting the counter from the number now shown makes the label count down
					// to the new balance.
					begin_coin = cur_coin;
					time = 0;
					FlurryManager.instance.log("Store", "coin", "coin_"+(select_num+1));

                    // Unlocking also makes this knife current, so pressing play right after uses
                    // it.
                    Data.instance.coin_knifes_unlock[select_num].set(true); Data.instance.setCurKnife(select_num);
					button_play.setVisible(true);
					button_buy.setVisible(false);
					button_watch.setVisible(false);
					unlock_textLabel.setVisible(false);

					select_guns[select_num].setIsSingle(!Data.instance.coin_knifes_unlock[select_num].is());
					select_bullets[select_num].setIsSingle(!Data.instance.coin_knifes_unlock[select_num].is());
					unlock_coin_numLabel[select_num].setVisible(!Data.instance.coin_knifes_unlock[select_num].is());
				}
				else{
					showCoinLostGroup();
				}
			}

		});

		ImageButton.ImageButtonStyle button_watchStyle = new ImageButton.ImageButtonStyle();
		button_watchStyle.up = new TextureRegionDrawable(Assets.instance._public.button_blue2);
		button_watchStyle.disabled = new TextureRegionDrawable(Assets.instance._public.button_grea);
		button_watchStyle.imageUp = new TextureRegionDrawable(Assets.instance._public.watch_image);
		button_watchStyle.imageDisabled = new TextureRegionDrawable(Assets.instance._public.watch_disabled_image);
		button_watch = new ZoomButton(button_watchStyle);
		button_watch.setPosition(button_play.getX(), button_play.getY());
		ui_stage.addActor(button_watch);
		button_watch.setVisible(false);
		button_watch.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
					// adType tells which reward render should apply when adBackType comes back; 2
					// means a view toward the selected video knife.
					Data.instance.adType = 2;
					PlatformManager.instance.shiPinShow();
					// Both buttons are disabled until render sees a video ready again, which
					// blocks a second request while one is pending.
					button_watch.setDisabled(true); button_watch.setTouchable(Touchable.disabled);
					button_video.setDisabled(true); button_video.setTouchable(Touchable.disabled);
			}

		});

		ImageButton.ImageButtonStyle button_videoStyle = new ImageButton.ImageButtonStyle();
		button_videoStyle.up = new TextureRegionDrawable(Assets.instance._public.button_yellow);
		button_videoStyle.disabled = new TextureRegionDrawable(Assets.instance._public.button_grea);
		button_videoStyle.imageUp = new TextureRegionDrawable(Assets.instance.game.video_image);
		button_videoStyle.imageDisabled = new TextureRegionDrawable(Assets.instance.game.video_disabled_image);
		button_video = new ZoomButton(button_videoStyle);
		button_video.setPosition(480-40-button_video.getWidth(), button_play.getY());
		ui_stage.addActor(button_video);
		button_video.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
					// adType 3 asks for the 50 coin reward handled in render.
					Data.instance.adType = 3;
					PlatformManager.instance.shiPinShow();
					button_watch.setDisabled(true); button_watch.setTouchable(Touchable.disabled);
					button_video.setDisabled(true); button_video.setTouchable(Touchable.disabled);
			}

		});

		// The starting state follows the platform: with no video ready, both buttons begin
		// disabled.
		if(!PlatformManager.instance.isShiPinReady()){
			button_watch.setDisabled(true); button_watch.setTouchable(Touchable.disabled);
			button_video.setDisabled(true); button_video.setTouchable(Touchable.disabled);
		}

		Label.LabelStyle unlockStyle = new Label.LabelStyle();
		unlockStyle.font = Assets.instance.font_32;
		unlockStyle.fontColor = Color.valueOf("f6e824");
		// Hidden by default; the selection listener sets its text for boss and achievement knives
		// that are still locked.
		unlock_textLabel = new Label("PASS STAGE 6 TO UNLOCK",unlockStyle);
		unlock_textLabel.setAlignment(Align.center);
		unlock_textLabel.setPosition(480/2f-unlock_textLabel.getWidth()/2,710);
		ui_stage.addActor(unlock_textLabel);
		unlock_textLabel.setVisible(false);

		random_textImage = new Image(Assets.instance._public.playall_text);
		random_textImage.setPosition(button_play.getX(), button_play.getTop()+40);
		ui_stage.addActor(random_textImage);

		random_switch = new Image(Assets.instance._public.switch_bottom);
		// Centers the switch under the text image, 8 units below it.
		random_switch.setPosition(random_textImage.getX()+random_textImage.getWidth()/2-random_switch.getWidth()/2, random_textImage.getY()-random_switch.getHeight()-8);
		ui_stage.addActor(random_switch);

		// This listener refers to random_switchImage before it is assigned below; that works
		// because it only runs on a later click.
		random_switch.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The flag is toggled first, and the knob then slides to match the new state.
				Data.instance.changeRandomgunSwitch();

				if(!Data.instance.isRandomgunOn()){
					// Off: the knob slides to 5 units left of the track's left edge in 0.1s, and
					// only after the slide is the track turned grey.
					random_switchImage.addAction(Actions.sequence(Actions.moveTo(random_switch.getX()-5, random_switch.getY()+random_switch.getHeight()/2-random_switchImage.getHeight()/2, 0.1f, Interpolation.pow2In),
							Actions.run(new Runnable(){

								@Override
								public void run() {
									random_switch.setColor(Color.valueOf("535353"));
								}
							})));
				}
				else{
					// On: the knob slides to overlap the right edge by 5 units, and then the track
					// turns green.
					random_switchImage.addAction(Actions.sequence(Actions.moveTo(random_switch.getRight()-random_switchImage.getWidth()+5, random_switch.getY()+random_switch.getHeight()/2-random_switchImage.getHeight()/2, 0.1f, Interpolation.pow2In),
							Actions.run(new Runnable(){

								@Override
								public void run() {
									random_switch.setColor(Color.valueOf("2eb635"));
								}
							})));
				}
			}

		});

		random_switchImage = new Image(Assets.instance._public.switch_image);
		ui_stage.addActor(random_switchImage);
		// The knob is not touchable, so taps on it fall through to random_switch underneath.
		random_switchImage.setTouchable(Touchable.disabled);
		// Places the knob and colour at once for the saved state, with no animation, at the same
		// positions the click animation uses.
		if(!Data.instance.isRandomgunOn()){
			random_switch.setColor(Color.valueOf("535353"));
			random_switchImage.setPosition(random_switch.getX()-5, random_switch.getY()+random_switch.getHeight()/2-random_switchImage.getHeight()/2);
		}
		else{
			random_switch.setColor(Color.valueOf("2eb635"));
			random_switchImage.setPosition(random_switch.getRight()-random_switchImage.getWidth()+5, random_switch.getY()+random_switch.getHeight()/2-random_switchImage.getHeight()/2);
		}

		select_num = Data.instance.getCurKnife();
		// Pages are 1-based: knife 8 gives 8/6+1 = 2, so the strip starts shifted left by 480.
		store_page = select_num/KNIFE_INPAGE_NUM+1;

		store_totalGroup = new SlideGroup();
		store_totalGroup.initRange(480, STORE_PAGE);
		store_totalGroup.setX(-(store_page-1)*480);
		stage.addActor(store_totalGroup);

		// After a drag ends, the page dots are updated once the group has finished its current
		// actions.
		store_totalGroup.addListener(new ActorGestureListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Actions.after waits for the other actions on the group to finish before running,
				// so the page is read from the final x.
				store_totalGroup.addAction(Actions.after(Actions.run(new Runnable(){

					@Override
					public void run() {
						// An x of -480 gives page 2; the cast is applied before the negation.
						store_page = -(int)store_totalGroup.getX()/480+1;
						for(int i=0;i<store_boardCubes.length;i++){
							if((store_page-1) == i){
								store_boardCubes[i].setColor(Color.valueOf("9cf745"));
							}
							else{
								store_boardCubes[i].setColor(Color.valueOf("ffffff"));
							}
						}
					}
					
				})));
			}
		});

		store_boardGroup = new Group[STORE_PAGE];
		store_board = new Image[STORE_PAGE];
		// 20 unit borders around a 364 by 306 middle give a 404 by 346 board.
		NinePatch store_boardPatch = new NinePatch(Assets.instance._public.store_board,20,20,20,20);
		store_boardPatch.setMiddleWidth(364);
		store_boardPatch.setMiddleHeight(306);

		// One slot line per board position, including empty slots on the last page, so the whole
		// last page can be laid out.
		store_board_line = new Image[STORE_PAGE*KNIFE_INPAGE_NUM];
		select_guns = new SingleColorImage[AssetPublic.TOTAL_KNIFE_NUM];
		select_bullets = new SingleColorImage[AssetPublic.TOTAL_KNIFE_NUM];

		Label.LabelStyle unlock_coinStyle = new Label.LabelStyle();
		unlock_coinStyle.font = Assets.instance.font_24;
		unlock_coinStyle.fontColor = Color.valueOf("eedd15");
		// Coin labels are indexed directly by knife number, so the array only needs COIN_KNIFE_TAG
		// entries.
		unlock_coin_numLabel = new Label[AssetPublic.COIN_KNIFE_TAG];

		Label.LabelStyle unlock_videoStyle = new Label.LabelStyle();
		unlock_videoStyle.font = Assets.instance.font_24;
		unlock_videoStyle.fontColor = Color.valueOf("4163e6");
		unlock_video_numLabel = new Label[6];
		unlock_videoImage = new Image[6];
		unlock_bossImage = new Image[6];
		unlock_achieveImage = new Image[8];
		select_regions = new Image[AssetPublic.TOTAL_KNIFE_NUM];
		// One pass over all knives. The first knife of each page also builds that page's board and
		// its six slot lines, and every knife is then placed onto its slot line.
		for(int i=0;i<select_guns.length;i++){
			final int num;
			num = i;
			// i%6 == 0 marks the first knife of a page; i/6 is that page's index.
			if(i%KNIFE_INPAGE_NUM == 0){
				store_boardGroup[i/KNIFE_INPAGE_NUM] = new Group();
				store_totalGroup.addActor(store_boardGroup[i/KNIFE_INPAGE_NUM]);
				store_board[i/KNIFE_INPAGE_NUM] = new Image(store_boardPatch);
				store_boardGroup[i/KNIFE_INPAGE_NUM].addActor(store_board[i/KNIFE_INPAGE_NUM]);
				store_boardGroup[i/KNIFE_INPAGE_NUM].setSize(store_board[i/KNIFE_INPAGE_NUM].getWidth(), store_board[i/KNIFE_INPAGE_NUM].getHeight());
				// The strip grows by one 480 wide page each time, so after the loop its width
				// covers every page.
				store_totalGroup.setSize((i/KNIFE_INPAGE_NUM+1)*480, store_boardGroup[i/KNIFE_INPAGE_NUM].getHeight());
				// The board's top edge sits 55 units above the bottom of the light image.
				store_totalGroup.setY(light_image.getY()+55-store_board[i/KNIFE_INPAGE_NUM].getHeight());
				// Each board is centred within its own 480 wide page; with a 404 wide board, page
				// 1 sits at x = 480+38.
				store_boardGroup[i/KNIFE_INPAGE_NUM].setPosition(i/KNIFE_INPAGE_NUM*480 + 480/2-store_board[i/KNIFE_INPAGE_NUM].getWidth()/2, 0);
				for(int j=0;j<KNIFE_INPAGE_NUM;j++){
					int index = i/KNIFE_INPAGE_NUM*KNIFE_INPAGE_NUM+j;
					store_board_line[index] = new Image(Assets.instance._public.store_board_line);
					// Two columns 200 apart and three rows 104 apart: j = 3 sits at (222, 134)
					// inside the board.
					store_board_line[index].setPosition(22+(j%2)*200,238-104*(j/2));
					store_boardGroup[i/KNIFE_INPAGE_NUM].addActor(store_board_line[index]);
				}
			}
			// Each icon is centred 55 units above its slot line, then turned -90 degrees about its
			// own centre.
			select_guns[i] = new SingleColorImage(Assets.instance._public.guns[i]);
			select_guns[i].setSingleColor();
			select_guns[i].setPosition(store_board_line[i].getX()+store_board_line[i].getWidth()/2-select_guns[i].getWidth()/2,store_board_line[i].getY()+55-select_guns[i].getHeight()/2);
			select_guns[i].setOrigin(select_guns[i].getWidth()/2, select_guns[i].getHeight()/2);
			select_guns[i].setRotation(-90);
			store_boardGroup[i/KNIFE_INPAGE_NUM].addActor(select_guns[i]);

			select_bullets[i] = new SingleColorImage(Assets.instance._public.bullets[i]);
			select_bullets[i].setSingleColor();
			// The bullet icon is half scale, 55 units right of the knife's centre and 30 units
			// below it.
			select_bullets[i].setPosition(select_guns[i].getX()+select_guns[i].getWidth()/2-select_bullets[i].getWidth()/2+55,select_guns[i].getY()+select_guns[i].getHeight()/2-select_bullets[i].getHeight()/2-30);
			select_bullets[i].setOrigin(select_bullets[i].getWidth()/2, select_bullets[i].getHeight()/2);
			select_bullets[i].setScale(0.5f);
			select_bullets[i].setRotation(-90);
			store_boardGroup[i/KNIFE_INPAGE_NUM].addActor(select_bullets[i]);

			// The first matching branch picks the unlock rule. Each branch adds that range's
			// overlay and greys the icons while the knife is locked.
			if(i<AssetPublic.COIN_KNIFE_TAG){
				final int temp = i;
				// Label prices use the same threshold as the buy button, so the shown price
				// matches what spendCoin is asked for.
				int coin_num = i >= 6?GUN_PRICE[1]:GUN_PRICE[0];
				unlock_coin_numLabel[temp] = new Label(coin_num+"",unlock_coinStyle);
				unlock_coin_numLabel[temp].setPosition(select_guns[i].getX()+select_guns[i].getWidth()/2-unlock_coin_numLabel[temp].getWidth()/2,select_guns[i].getY()+select_guns[i].getHeight()/2-unlock_coin_numLabel[temp].getHeight()/2);
				store_boardGroup[i/KNIFE_INPAGE_NUM].addActor(unlock_coin_numLabel[temp]);

				select_guns[i].setIsSingle(!Data.instance.coin_knifes_unlock[temp].is());
				select_bullets[i].setIsSingle(!Data.instance.coin_knifes_unlock[temp].is());
				unlock_coin_numLabel[temp].setVisible(!Data.instance.coin_knifes_unlock[temp].is());
			}
			else if(i<AssetPublic.VIDEO_KNIFE_TAG){
				// The label starts at the views still needed. Label and video icon are centred
				// together over the knife, with the icon just right of the label.
				final int temp = i-AssetPublic.COIN_KNIFE_TAG;
				unlock_video_numLabel[temp] = new Label(Data.instance.getKnifeVideoTimes(temp)+"",unlock_videoStyle);
				store_boardGroup[i/KNIFE_INPAGE_NUM].addActor(unlock_video_numLabel[temp]);
				unlock_videoImage[temp] = new Image(Assets.instance._public.video_image);
				unlock_video_numLabel[temp].setPosition(select_guns[i].getX()+select_guns[i].getWidth()/2-(unlock_video_numLabel[temp].getWidth()+unlock_videoImage[temp].getWidth())/2,select_guns[i].getY()+select_guns[i].getHeight()/2-unlock_video_numLabel[temp].getHeight()/2);
				unlock_videoImage[temp].setPosition(unlock_video_numLabel[temp].getRight(),select_guns[i].getY()+select_guns[i].getHeight()/2-unlock_videoImage[temp].getHeight()/2);
				store_boardGroup[i/KNIFE_INPAGE_NUM].addActor(unlock_videoImage[temp]);

				select_guns[i].setIsSingle(!Data.instance.video_knifes_unlock[temp].is());
				select_bullets[i].setIsSingle(!Data.instance.video_knifes_unlock[temp].is());
				unlock_video_numLabel[temp].setVisible(!Data.instance.video_knifes_unlock[temp].is());
				unlock_videoImage[temp].setVisible(!Data.instance.video_knifes_unlock[temp].is());
			}
			else if(i<AssetPublic.BOSS_KNIFE_TAG){
				// Boss knives use boss_knifes_unlock, indexed from VIDEO_KNIFE_TAG.
				final int temp = i-AssetPublic.VIDEO_KNIFE_TAG;
				unlock_bossImage[temp] = new Image(Assets.instance._public.boss_image);
				unlock_bossImage[temp].setPosition(select_guns[i].getX()+select_guns[i].getWidth()/2-unlock_bossImage[temp].getWidth()/2,select_guns[i].getY()+select_guns[i].getHeight()/2-unlock_bossImage[temp].getHeight()/2);
				store_boardGroup[i/KNIFE_INPAGE_NUM].addActor(unlock_bossImage[temp]);

				select_guns[i].setIsSingle(!Data.instance.boss_knifes_unlock[temp].is());
				select_bullets[i].setIsSingle(!Data.instance.boss_knifes_unlock[temp].is());
				unlock_bossImage[temp].setVisible(!Data.instance.boss_knifes_unlock[temp].is());
			}
			else{
				// Achievement knives use two boxes_opened entries per row: temp 3 reads
				// boxes_opened[1][5].
				final int temp = i-AssetPublic.BOSS_KNIFE_TAG;
				unlock_achieveImage[temp] = new Image(Assets.instance._public.achieve_icon);
				unlock_achieveImage[temp].setPosition(select_guns[i].getX()+select_guns[i].getWidth()/2-unlock_achieveImage[temp].getWidth()/2,select_guns[i].getY()+select_guns[i].getHeight()/2-unlock_achieveImage[temp].getHeight()/2);
				store_boardGroup[i/KNIFE_INPAGE_NUM].addActor(unlock_achieveImage[temp]);

				select_guns[i].setIsSingle(!Data.instance.boxes_opened[temp/2][temp%2+4].is());
				select_bullets[i].setIsSingle(!Data.instance.boxes_opened[temp/2][temp%2+4].is());
				unlock_achieveImage[temp].setVisible(!Data.instance.boxes_opened[temp/2][temp%2+4].is());
			}

			// A fully transparent 140 by 100 hit area centred on the slot takes the taps for that
			// knife.
			select_regions[i] = new Image(Assets.instance._public.cover);
			select_regions[i].getColor().a = 0;
			select_regions[i].setSize(140,100);
			select_regions[i].setPosition(select_guns[i].getX()+select_guns[i].getWidth()/2-select_regions[i].getWidth()/2,select_guns[i].getY()+select_guns[i].getHeight()/2-select_regions[i].getHeight()/2);
			// num is a final copy of i, so each listener keeps its own knife index.
			select_regions[i].addListener(new ClickListener(){

				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Taps are ignored while the strip reports it was dragged, so a swipe does not
					// also select a knife.
					if(!store_totalGroup.isMoved()){
						select_num = num; System.out.println(select_num);
						// All previews are cleared and stopped first, so the shot loop of the
						// previous knife does not keep firing on another spine.
						for(int j=0;j<show_knifes.length;j++){
							show_knifes[j].clearActions();
							show_knifes[j].stop();
						}
						show_knifes[Constants.GUN_NUM[select_num][0]].show(Constants.GUN_NUM[select_num][1]+"b",false);
						show_knifes[Constants.GUN_NUM[select_num][0]].addAction(getShotAction(Constants.TRI_SHOT[select_num]));
						// The mark sits in strip coordinates, so the page group's offset is added
						// to the icon's position inside its board.
						select_mark.setPosition(store_boardGroup[select_num/KNIFE_INPAGE_NUM].getX()+select_guns[select_num].getX()+select_guns[select_num].getWidth()/2-select_mark.getWidth()/2, store_boardGroup[select_num/KNIFE_INPAGE_NUM].getY()+select_guns[select_num].getY()+select_guns[select_num].getHeight()/2-select_mark.getHeight()/2);

						// Every tap resets play to enabled and hides all buttons. Each branch
						// below then shows the one button that applies.
						button_play.setDisabled(false); button_play.setTouchable(Touchable.enabled);
						button_play.setVisible(false);
						button_buy.setVisible(false);
						button_watch.setVisible(false);
						unlock_textLabel.setVisible(false);
						// setCurKnife is called only for unlocked knives, so the saved knife never
						// moves to a locked one; a locked coin knife shows buy, and a locked video
						// knife shows watch.
						if(num<AssetPublic.COIN_KNIFE_TAG){
							if(Data.instance.coin_knifes_unlock[num].is()){
                                Data.instance.setCurKnife(num);
								button_play.setVisible(true);
							}
							else{
								button_buy.setVisible(true);
							}
						}
						else if(num<AssetPublic.VIDEO_KNIFE_TAG){
							if(Data.instance.video_knifes_unlock[num-AssetPublic.COIN_KNIFE_TAG].is()){
                                Data.instance.setCurKnife(num);
								button_play.setVisible(true);
							}
							else{
								button_watch.setVisible(true);
							}
						}
						else if(num<AssetPublic.BOSS_KNIFE_TAG){
							if(Data.instance.boss_knifes_unlock[num-AssetPublic.VIDEO_KNIFE_TAG].is()){
                                Data.instance.setCurKnife(num);
								button_play.setVisible(true);
							}
							else{
								// Locked boss and achievement knives show a disabled play button
								// plus a hint, as there is no way to buy them here.
								button_play.setVisible(true);
								button_play.setDisabled(true); button_play.setTouchable(Touchable.disabled);
								// The required stage is six per boss slot: the first boss knife
								// reads stage 6 and the second stage 12.
								unlock_textLabel.setText("PASS STAGE "+(num-AssetPublic.VIDEO_KNIFE_TAG+1)*6+" TO UNLOCK");
								unlock_textLabel.setVisible(true);
							}
						}
						else{
							// Same boxes_opened mapping as in the board setup above.
							int temp = num-AssetPublic.BOSS_KNIFE_TAG;
							if(Data.instance.boxes_opened[temp/2][temp%2+4].is()){
                                Data.instance.setCurKnife(num);
								button_play.setVisible(true);
							}
							else{
								button_play.setVisible(true);
								button_play.setDisabled(true); button_play.setTouchable(Touchable.disabled);
								unlock_textLabel.setText("GET MORE ACHIEVEMENTS\nTO UNLOCK");
								unlock_textLabel.setVisible(true);
							}
						}
					}
				}

			});
			store_boardGroup[i/KNIFE_INPAGE_NUM].addActor(select_regions[i]);
		}

		// fill the empty slots of the last page
		unlock_image = new Image[4];
		// Slot positions are the same on every page, so the coordinates of knives 2 to 5 inside
		// their own board match slots 2 to 5 of the last board.
		for(int i=0;i<unlock_image.length;i++){
			unlock_image[i] = new Image(Assets.instance._public.unlock_image);
			unlock_image[i].setPosition(select_guns[i+2].getX()+select_guns[i+2].getWidth()/2-unlock_image[i].getWidth()/2,select_guns[i+2].getY()+select_guns[i+2].getHeight()/2-unlock_image[i].getHeight()/2);
			store_boardGroup[STORE_PAGE-1].addActor(unlock_image[i]);
		}

		// Created after the slot listeners that move it, which is fine because those run only on
		// later taps; it is added last so it draws over the icons.
		select_mark = new Image(Assets.instance._public.select_mark);
		select_mark.setPosition(store_boardGroup[select_num/KNIFE_INPAGE_NUM].getX()+select_guns[select_num].getX()+select_guns[select_num].getWidth()/2-select_mark.getWidth()/2, store_boardGroup[select_num/KNIFE_INPAGE_NUM].getY()+select_guns[select_num].getY()+select_guns[select_num].getHeight()/2-select_mark.getHeight()/2);
		store_totalGroup.addActor(select_mark);

		store_boardCubes = new Image[STORE_PAGE];
		// Page dots are centred as a row: n dots of width w with 10 unit gaps take n*w+(n-1)*10,
		// so 3 dots of width 20 start at x = 200.
		for(int i=0;i<store_boardCubes.length;i++){
			store_boardCubes[i] = new Image(Assets.instance.game.cube_image);
			store_boardCubes[i].setPosition(480/2-(store_boardCubes.length*store_boardCubes[i].getWidth()+(store_boardCubes.length-1)*10)/2+i*(10+store_boardCubes[i].getWidth()), store_totalGroup.getY()-store_boardCubes[i].getHeight()-10);
			if((store_page-1) == i){
				store_boardCubes[i].setColor(Color.valueOf("9cf745"));
			}
			else{
				store_boardCubes[i].setColor(Color.valueOf("ffffff"));
			}
			stage.addActor(store_boardCubes[i]);
		}

		// A time above 1 turns off the counter animation, so the label simply shows the current
		// total.
		time = 10000;
		cur_coin = Data.instance.getCoinNum();
		begin_coin = cur_coin;

		coin_image = new Image(Assets.instance._public.coin_image);
		coin_image.setPosition(480-10 - coin_image.getWidth(), 0);
		ui_stage.addActor(coin_image);

		Label.LabelStyle coinStyle = new Label.LabelStyle();
		coinStyle.font = Assets.instance.font_32;
		coinStyle.fontColor = Color.valueOf("eedd15");
		coinLabel = new Label(""+cur_coin,coinStyle);
		// Right alignment, so the number grows leftward away from the coin icon.
		coinLabel.setAlignment(Align.right);
		// The label ends 10 units left of the coin icon and 10 below the top of the 800 high
		// screen; its width comes from its first text.
		coinLabel.setPosition(coin_image.getX()-10-coinLabel.getWidth(), 790-coinLabel.getHeight());
		coinLabel.setOrigin(coinLabel.getWidth()/2,coinLabel.getHeight()/2);
		// The icon is placed again once the label exists, so it is centred vertically on the
		// label.
		coin_image.setPosition(480-10 - coin_image.getWidth(), coinLabel.getY()+coinLabel.getHeight()/2-coin_image.getHeight()/2);
		ui_stage.addActor(coinLabel);

		Button.ButtonStyle backStyle = new Button.ButtonStyle();
		backStyle.up = new TextureRegionDrawable(Assets.instance._public.back_image);
		backButton = new ZoomButton(backStyle);
		backButton.setZoomIn();
		backButton.setPosition(10,790-backButton.getHeight());
		ui_stage.addActor(backButton);
		backButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				myGame.setScreen(myGame.mainScreen, MyGame.SWITCH_1);
			}

		});

		// Stops AudioManager playback when the store opens; the preview's shot sounds are then
		// played through AudioManager as they fire.
		AudioManager.instance.stop();
	}


	/**
	 * ui_stage comes first in the multiplexer, so its buttons see input before the store stage and
	 * its slot hit areas.
	 */
	@Override
	public InputProcessor getInputProcessor() {
		return new InputMultiplexer(ui_stage, stage);
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Builds an endless shot loop for the preview. Each shot plays the selected knife's animation
	 * once and its shot sound from Constants.SOUND_NUM.
	 */
	public Action getShotAction(boolean isTri){
		// A three-shot knife fires three times, 0.1s apart, after each 1.5s pause; otherwise one
		// shot follows each pause.
		if(isTri)
			return Actions.forever(Actions.sequence(
					Actions.delay(1.5f),
					Actions.run(new Runnable(){
						@Override
						public void run() {
							// The runnables read select_num when they fire, not when the action is
							// built, so they always use the current selection.
							show_knifes[Constants.GUN_NUM[select_num][0]].show(""+Constants.GUN_NUM[select_num][1],false);
							AudioManager.instance.play(Assets.instance.gameAudio.sound_shot[Constants.SOUND_NUM[select_num]]);
						}}),
					Actions.delay(0.1f),
					Actions.run(new Runnable(){
						@Override
						public void run() {
							show_knifes[Constants.GUN_NUM[select_num][0]].show(""+Constants.GUN_NUM[select_num][1],false);
							AudioManager.instance.play(Assets.instance.gameAudio.sound_shot[Constants.SOUND_NUM[select_num]]);
						}}),
					Actions.delay(0.1f),
					Actions.run(new Runnable(){
						@Override
						public void run() {
							show_knifes[Constants.GUN_NUM[select_num][0]].show(""+Constants.GUN_NUM[select_num][1],false);
							AudioManager.instance.play(Assets.instance.gameAudio.sound_shot[Constants.SOUND_NUM[select_num]]);
						}})
						)
					);
		// Single-shot loop: one shot after each 1.5s pause.
		return Actions.forever(Actions.sequence(
				Actions.delay(1.5f),
				Actions.run(new Runnable(){
					@Override
					public void run() {
						show_knifes[Constants.GUN_NUM[select_num][0]].show(""+Constants.GUN_NUM[select_num][1],false);
						AudioManager.instance.play(Assets.instance.gameAudio.sound_shot[Constants.SOUND_NUM[select_num]]);
					}})));
	}

}
