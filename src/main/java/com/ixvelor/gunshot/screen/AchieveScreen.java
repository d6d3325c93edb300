/*
 * Builds a paged achievement screen. Four achievement boards sit side by side, 480 units apart, in
 * a horizontally sliding group; each shows a progress bar toward its first locked threshold and a
 * 3x3 grid of reward boxes. show() reads the player's totals and unlock/opened flags from Data and
 * lays out every actor. Tapping a box records its achievement and box index, showGiftGroup() opens
 * a popup for it, and getGift() applies the reward. After a coin reward, render() eases the coin
 * counter to the new total over one second, and the back key or a cover tap closes the popup
 * before leaving the screen.
 */
package com.ixvelor.gunshot.screen;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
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
import com.ixvelor.gunshot.Data;
import com.ixvelor.gunshot.MyGame;
import com.ixvelor.gunshot.PlatformManager;
import com.ixvelor.gunshot.actor.ClippedImage;
import com.ixvelor.gunshot.actor.SingleColorImage;
import com.ixvelor.gunshot.actor.SlideGroup;
import com.ixvelor.gunshot.actor.ZoomButton;
import com.ixvelor.gunshot.assets.AssetPublic;

public class AchieveScreen extends UIScreen {

    /**
     * Indexed by achievement page, so index i lines up with progress_num[i] and row i of
     * BOX_LEVEL_NUM.
     */
    private static final String[] TITLE_TEXT = { "SCORE", "BEST STAGE", "RESURRECTION", "FINISH THE BOSS" };
    private static final String[] TITLE_COLOR = { "21db9c", "ff8839", "ac67fe", "8ee4f5" };
    private static final String[] NUM_COLOR = { "25eeaa", "ff9c41", "ca90ff", "63cfeb" };
    public static final int ACHIEVE_NUM = 4;
    public static final int BOX_NUM = 9;
    /**
     * Ascending thresholds per achievement, where column j is the value shown under box j. When
     * every box of a row is unlocked, its last two entries bound that page's progress bar.
     */
    public static final int[][] BOX_LEVEL_NUM = new int[][] {
            { 50, 300, 500, 1000, 5000, 10000, 30000, 100000, 500000},
            { 10, 15, 20, 30, 40, 50, 60, 70, 80},
            { 1, 10, 20, 50, 100, 200, 500, 1000, 2000},
            { 1, 5, 30, 50, 99, 399, 699, 1000, 5000}
    };
    /**
     * Coin rewards for boxes 0 to 3 only. showGiftGroup() and getGift() read this table only when
     * gift_box_num is below 4, so four columns cover every read.
     */
    private static final int[][] GIFT_COIN_NUM = new int[][] {
            { 20, 50, 100, 500 },
            { 50, 100, 200, 500 },
            { 20, 50, 100, 500 },
            { 20, 50, 100, 500 }
    };
    private Group[] boardGroup;
    private Image[] board;
    private Label[] titleLabel;
    private ClippedImage[] progress;
    private Label[] lowest_numLabel, highest_numLabel;
    /**
     * One flipped marker per board showing the current value above its bar.
     */
    private StrangleGroup[] cur_cursor;
    private Image[][] boxes;
    /**
     * Indexed by box only and shared by all pages, because each achievement uses the same nine box
     * textures.
     */
    private TextureRegionDrawable[] box_closeDrawables, box_openDrawables;
    /**
     * Threshold labels drawn under each box, dimmed together with locked boxes.
     */
    private StrangleGroup[][] boxes_cursor;
    private Image[] boardCubes;

    private SlideGroup totalGroup;
    /**
     * 1-based number of the visible board; the page-indicator cube at index page - 1 is
     * highlighted.
     */
    private int page;

    private int[] progress_num;

    private Image bg;
    private Label achieve_textLabel;
    private ZoomButton backButton;
    private Group giftGroup;
    private Image gift_board;
    private Label gift_title;
    private Label gift_numLabel, gift_comingsoon;
    private Image gift_coin_image;
    private Image gift_light_image;
    private SingleColorImage gift_gun_image;
    private ZoomButton gift_button;
    private Image coin_image;
    private Label coinLabel;

    /**
     * Coin counter animation state. begin_coin is the value shown when an animation starts,
     * cur_coin is the value shown now, and time is the seconds elapsed; any time above 1 leaves
     * render() idle.
     */
    int cur_coin, begin_coin;
    float time;

    /**
     * Achievement row and box column of the last tapped box; set before showGiftGroup() runs and
     * read again by getGift().
     */
    private int gift_achieve_num, gift_box_num;

    public AchieveScreen(MyGame myGame, SpriteBatch batch) {
        super(myGame, batch);
    }

    @Override
    public void render(float delta) {
        // stage is drawn before ui_stage, so the sliding boards, coin counter and popup render
        // over the background and page cubes.
        super.render(delta);
        stage.act();
        stage.draw();
        ui_stage.act();
        ui_stage.draw();

        // Runs one frame past the one-second mark so the label always lands on the exact total.
        if (time <= 1) {
            time += delta;
            float ratio = time / 1f;
            if (ratio < 1) {
                // Eased with exp10Out, so the count jumps quickly and then settles. At time 0.5
                // the ratio is already about 0.97, so going from 100 to 150 coins shows 148.
                ratio = Interpolation.exp10Out.apply(ratio);
            } else {
                ratio = 1;
            }
            cur_coin = (int)(begin_coin + (Data.instance.getCoinNum() - begin_coin) * ratio);
            coinLabel.setText("" + cur_coin);
        }
    }

    @Override
    public void show() {
        super.show();

        // The back key first closes an open popup and its cover; only with no popup does it switch
        // to the main screen.
        stage.addListener(new InputListener() {
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == PlatformManager.instance.getBackKey()) {
                    if (giftGroup.isVisible()) {
                        cover.setVisible(false);
                        giftGroup.setVisible(false);
                    } else {
                        myGame.setScreen(myGame.mainScreen, MyGame.SWITCH_1);
                    }
                }
                return super.keyDown(event, keycode);
            }
        });

        bg = new Image(Assets.instance._public.cover);
        bg.setSize(480, 800);
        stage.addActor(bg);

        Label.LabelStyle achieve_textStyle = new Label.LabelStyle();
        achieve_textStyle.font = Assets.instance.font_48;
        achieve_textLabel = new Label("ACHIEVEMENT", achieve_textStyle);
        achieve_textLabel.setPosition(240 - achieve_textLabel.getWidth() / 2, 750 - achieve_textLabel.getHeight());

        // Boards start on the first page; the touch-up handler below keeps this in sync with the
        // slide position.
        page = 1; // [1, ACHIEVE_NUM]
        totalGroup = new SlideGroup();
        totalGroup.initRange(480, ACHIEVE_NUM);
        ui_stage.addActor(totalGroup);
        totalGroup.addListener(new ActorGestureListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Actions.after waits for the group's running actions, so the page is computed
                // from the position the slide finally settles on.
                totalGroup.addAction(Actions.after(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The cast applies to getX() before negation and division. For example, x
                        // = -960 gives 960 / 480 + 1 = page 3.
                        page = -(int)totalGroup.getX() / 480 + 1;
                        for (int i = 0; i < boardCubes.length; ++i) {
                            if (page - 1 == i) {
                                boardCubes[i].setColor(Color.valueOf("9cf745"));
                            } else {
                                boardCubes[i].setColor(Color.valueOf("ffffff"));
                            }
                        }
                    }
                })));
            }
        });

        boardGroup = new Group[ACHIEVE_NUM];
        board = new Image[ACHIEVE_NUM];
        // With 20-unit borders, the board comes out 422 by 537 units.
        NinePatch boardPatch = new NinePatch(Assets.instance._public.store_board, 20, 20, 20, 20);
        boardPatch.setMiddleWidth(382);
        boardPatch.setMiddleHeight(497);
        titleLabel = new Label[ACHIEVE_NUM];
        progress = new ClippedImage[ACHIEVE_NUM];
        lowest_numLabel = new Label[ACHIEVE_NUM];
        Label.LabelStyle lowest_numStyle = new Label.LabelStyle();
        lowest_numStyle.font = Assets.instance.font_24;
        lowest_numStyle.fontColor = Color.valueOf("4e42a8");
        highest_numLabel = new Label[ACHIEVE_NUM];
        Label.LabelStyle highest_numStyle = new Label.LabelStyle();
        highest_numStyle.font = Assets.instance.font_24;
        highest_numStyle.fontColor = Color.valueOf("76bb3a");
        cur_cursor = new StrangleGroup[ACHIEVE_NUM];
        Label.LabelStyle cur_cursorStyle = new Label.LabelStyle();
        cur_cursorStyle.font = Assets.instance.font_24;
        boxes = new Image[ACHIEVE_NUM][BOX_NUM];
        box_closeDrawables = new TextureRegionDrawable[BOX_NUM];
        box_openDrawables = new TextureRegionDrawable[BOX_NUM];
        boxes_cursor = new StrangleGroup[ACHIEVE_NUM][BOX_NUM];

        progress_num = new int[ACHIEVE_NUM];
        // Filled in the same order as TITLE_TEXT, so each board compares its own total against its
        // own thresholds.
        progress_num[0] = Data.instance.getTotalScore();
        progress_num[1] = Data.instance.getHighStage();
        progress_num[2] = Data.instance.getResurrection();
        progress_num[3] = Data.instance.getFinishBoss();

        for (int i = 0; i < boardGroup.length; ++i) {
            boardGroup[i] = new Group();
            totalGroup.addActor(boardGroup[i]);
            board[i] = new Image(boardPatch);
            boardGroup[i].addActor(board[i]);
            boardGroup[i].setSize(board[i].getWidth(), board[i].getHeight());
            // Centres each board in its own 480-unit slot. With a 422-wide board, board i starts
            // at i * 480 + 29.
            boardGroup[i].setPosition(i * 480 + 240 - boardGroup[i].getWidth() / 2, 0);
            // Grows each pass, so after the loop totalGroup is 4 * 480 = 1920 wide and as tall as
            // a board.
            totalGroup.setSize((i + 1) * 480, boardGroup[i].getHeight());

            Label.LabelStyle titleStyle = new Label.LabelStyle();
            titleStyle.font = Assets.instance.font_48;
            titleStyle.fontColor = Color.valueOf(TITLE_COLOR[i]);
            titleLabel[i] = new Label(TITLE_TEXT[i], titleStyle);
            // Sits 25 units above the board's top edge, in the same group, so it slides with its
            // board.
            titleLabel[i].setPosition(board[i].getWidth() / 2 - titleLabel[i].getWidth() / 2, board[i].getHeight() + 25);
            boardGroup[i].addActor(titleLabel[i]);

            // Defaults cover the case where every box is unlocked: the bar spans the last two
            // thresholds.
            int lowest_num = BOX_LEVEL_NUM[i][BOX_NUM - 2];
            int highest_num = BOX_LEVEL_NUM[i][BOX_NUM - 1];
            for (int j = 0; j < BOX_NUM; ++j) {
                // The first locked box sets the bar's upper end, and the box before it sets the
                // lower end, or 0 when box 0 is still locked.
                if (!Data.instance.achieve_unlocked[i][j].is()) {
                    highest_num = BOX_LEVEL_NUM[i][j];
                    if (j > 0) {
                        lowest_num = BOX_LEVEL_NUM[i][j - 1];
                    } else {
                        lowest_num = 0;
                    }
                    break;
                }
            }
            // Example: score 400 with boxes 0 and 1 unlocked and box 2 locked gives lowest 300,
            // highest 500 and percent (400 - 300) / 200 = 0.5. Totals past the upper threshold are
            // capped at 1.
            float percent = Math.min((progress_num[i] - lowest_num) / (float)(highest_num - lowest_num), 1);
            progress[i] = new ClippedImage(Assets.instance._public.achieve_progress_up, Assets.instance._public.achieve_progress_down);
            progress[i].setRatio(percent);
            progress[i].setPosition(board[i].getWidth() / 2 - progress[i].getWidth() / 2,
                    board[i].getHeight() - 65);
            boardGroup[i].addActor(progress[i]);

            lowest_numLabel[i] = new Label("" + lowest_num, lowest_numStyle);
            lowest_numLabel[i].setPosition(progress[i].getX() + 10 - lowest_numLabel[i].getWidth() / 2,
                    progress[i].getY() - lowest_numLabel[i].getHeight());
            boardGroup[i].addActor(lowest_numLabel[i]);

            highest_numLabel[i] = new Label("" + highest_num, highest_numStyle);
            highest_numLabel[i].setPosition(progress[i].getRight() - 10 - highest_numLabel[i].getWidth() / 2,
                    progress[i].getY() - highest_numLabel[i].getHeight());
            boardGroup[i].addActor(highest_numLabel[i]);

            cur_cursor[i] = new StrangleGroup(progress_num[i], cur_cursorStyle);
            cur_cursor[i].flip();
            // The marker's centre slides over 355 units starting 7 units in from the bar's left
            // edge. At percent 0.5 its centre is at bar x + 184.5.
            cur_cursor[i].setPosition(progress[i].getX() + 7 + 355 * percent - cur_cursor[i].getWidth() / 2,
                    progress[i].getTop());
            boardGroup[i].addActor(cur_cursor[i]);

            Label.LabelStyle boxes_cursorStyle = new Label.LabelStyle();
            boxes_cursorStyle.font = Assets.instance.font_24;
            boxes_cursorStyle.fontColor = Color.valueOf(NUM_COLOR[i]);
            // Effectively final copies of the loop indices for the click listener below.
            int index_i = i;
            for (int j = 0; j < boxes[i].length; ++j) {
                int index_j = j;
                box_closeDrawables[j] = new TextureRegionDrawable(
                        Assets.instance._public.achieve_boxes[j]);
                box_openDrawables[j] = new TextureRegionDrawable(
                        Assets.instance._public.achieve_boxes_open[j]);
                // Opened boxes show the open texture and ignore taps. Closed boxes stay tappable,
                // and those not yet unlocked are tinted grey so the popup can still show what they
                // would give.
                if (Data.instance.boxes_opened[i][j].is()) {
                    boxes[i][j] = new Image(box_openDrawables[j]);
                    boxes[i][j].setTouchable(Touchable.disabled);
                } else {
                    boxes[i][j] = new Image(box_closeDrawables[j]);
                    if (!Data.instance.achieve_unlocked[i][j].is()) {
                        boxes[i][j].setColor(new Color(0.45f, 0.45f, 0.45f, 1));
                    }
                }
                // Three columns 126 apart, starting at centre x = 85, with rows 140 apart going
                // down from 120 below the bar. Box 4, for example, is centred at x = 211 in the
                // second row.
                boxes[i][j].setPosition(j % 3 * 126 + 85 - boxes[i][j].getWidth() / 2,
                        progress[i].getY() - 120 - j / 3 * 140);
                boardGroup[i].addActor(boxes[i][j]);
                boxes[i][j].addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Taps are skipped while totalGroup.isMoved() is true, so ending a swipe
                        // on a box does not open the popup.
                        if (!totalGroup.isMoved()) {
                            gift_achieve_num = index_i;
                            gift_box_num = index_j;
                            showGiftGroup();
                        }
                    }
                });

                // Unflipped marker: the number sits under its image, and the whole marker is
                // placed 10 units below its box.
                boxes_cursor[i][j] = new StrangleGroup(BOX_LEVEL_NUM[i][j], boxes_cursorStyle);
                boxes_cursor[i][j].setPosition(boxes[i][j].getX() + boxes[i][j].getWidth() / 2 - boxes_cursor[i][j].getWidth() / 2,
                        boxes[i][j].getY() - boxes_cursor[i][j].getHeight() - 10);
                boardGroup[i].addActor(boxes_cursor[i][j]);
                if (!Data.instance.achieve_unlocked[i][j].is()) {
                    boxes_cursor[i][j].setColor(new Color(0.45f, 0.45f, 0.45f, 1));
                }
            }

        }
        // The boards hang 25 units below the title label's position.
        totalGroup.setY(achieve_textLabel.getY() - totalGroup.getHeight() - 25);

        boardCubes = new Image[ACHIEVE_NUM];
        for (int i = 0; i < boardCubes.length; ++i) {
            boardCubes[i] = new Image(Assets.instance.game.cube_image);
            // Centres the row of cubes with 10-unit gaps. With cube width w, cube i starts at 240
            // - (4w + 30) / 2 + i * (w + 10).
            boardCubes[i].setPosition(240 - (boardCubes.length * boardCubes[i].getWidth() + (boardCubes.length - 1) * 10) / 2 + i * (10 + boardCubes[i].getWidth()),
                    totalGroup.getY() - boardCubes[i].getHeight() - 10);
            if (page - 1 == i) {
                boardCubes[i].setColor(Color.valueOf("9cf745"));
            } else {
                boardCubes[i].setColor(Color.valueOf("ffffff"));
            }
            stage.addActor(boardCubes[i]);
        }

        // A time far above 1 keeps render() from animating until getGift() resets it.
        time = 10000;
        cur_coin = Data.instance.getCoinNum();
        begin_coin = cur_coin;
        coin_image = new Image(Assets.instance._public.coin_image);
        coin_image.setPosition(470 - coin_image.getWidth(), 0);
        ui_stage.addActor(coin_image);

        Label.LabelStyle coinStyle = new Label.LabelStyle();
        coinStyle.font = Assets.instance.font_32;
        coinStyle.fontColor = Color.valueOf("eedd15");
        coinLabel = new Label(cur_coin + "", coinStyle);
        // Right alignment, so the count grows leftward toward the back edge of the coin icon.
        coinLabel.setAlignment(Align.right);
        // Top-right placement. The coin icon is placed again right after, because its vertical
        // centre depends on this label's height.
        coinLabel.setPosition(coin_image.getX() - 10 - coinLabel.getWidth(),
                800 - 10 - coinLabel.getHeight());
        coinLabel.setOrigin(coinLabel.getWidth() / 2, coinLabel.getHeight() / 2);
        coin_image.setPosition(470 - coin_image.getWidth(),
                coinLabel.getY() + coinLabel.getHeight() / 2 - coin_image.getHeight() / 2);
        ui_stage.addActor(coinLabel);

        // Tapping outside the popup closes it; a tap while no popup is shown does nothing.
        cover.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (giftGroup.isVisible()) {
                    cover.setVisible(false);
                    giftGroup.setVisible(false);
                }
            }
        });
        ui_stage.addActor(cover);

        Button.ButtonStyle backStyle = new Button.ButtonStyle();
        backStyle.up = new TextureRegionDrawable(
                Assets.instance._public.back_image);
        backButton = new ZoomButton(backStyle);
        backButton.setZoomIn();
        backButton.setPosition(10, 800 - 10 - backButton.getHeight());
        ui_stage.addActor(backButton);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.setScreen(myGame.mainScreen, MyGame.SWITCH_1);
            }
        });

        giftGroup = new Group();
        ui_stage.addActor(giftGroup);
        giftGroup.setVisible(false);

        // Popup parts share one group, so one scale action and one visibility flag control them
        // all.
        gift_board = new Image(Assets.instance.game.bg_orange);
        giftGroup.addActor(gift_board);
        giftGroup.setSize(gift_board.getWidth(), gift_board.getHeight());
        // A centred origin makes the open animation grow from the middle of the popup.
        giftGroup.setOrigin(giftGroup.getWidth() / 2, giftGroup.getHeight() / 2);
        giftGroup.setPosition(240 - giftGroup.getWidth() / 2, 210);

        gift_title = new Label("ALMOST!", achieve_textStyle);
        gift_title.setPosition(gift_board.getWidth() / 2 - gift_title.getWidth() / 2,
                gift_board.getHeight() - gift_title.getHeight() - 10);
        // Titles of different lengths stay centred.
        gift_title.setAlignment(Align.center);
        giftGroup.addActor(gift_title);

        gift_light_image = new Image(Assets.instance.game.coin_light);
        gift_light_image.setOrigin(gift_light_image.getWidth() / 2, gift_light_image.getHeight() / 2);
        gift_light_image.setScale(0.86f);
        gift_light_image.setPosition(gift_board.getWidth() / 2 - gift_light_image.getWidth() / 2,
                gift_board.getHeight() - gift_light_image.getHeight() + 20);
        giftGroup.addActor(gift_light_image);

        gift_coin_image = new Image(Assets.instance.game.coin_ball);
        gift_coin_image.setOrigin(gift_coin_image.getWidth() / 2, gift_coin_image.getHeight() / 2);
        gift_coin_image.setScale(0.6f);
        gift_coin_image.setPosition(
                gift_light_image.getX() + gift_light_image.getWidth() / 2 - gift_coin_image.getWidth() / 2,
                gift_light_image.getY() + gift_light_image.getHeight() / 2 - gift_coin_image.getHeight() / 2);
        giftGroup.addActor(gift_coin_image);

        Label.LabelStyle gift_numStyle = new Label.LabelStyle();
        gift_numStyle.font = Assets.instance.font_32;
        gift_numStyle.fontColor = Color.valueOf("fffc3f");
        gift_numLabel = new Label("+0", gift_numStyle);
        gift_numLabel.setAlignment(Align.center);
        gift_numLabel.setPosition(gift_board.getWidth() / 2 - gift_numLabel.getWidth() / 2, 120);
        giftGroup.addActor(gift_numLabel);

        // Starts on the first gun texture; showGiftGroup() swaps in the texture for the tapped
        // box.
        gift_gun_image = new SingleColorImage(Assets.instance._public.guns[AssetPublic.BOSS_KNIFE_TAG]);
        gift_gun_image.setPosition(gift_board.getWidth() / 2 - gift_gun_image.getWidth() / 2,
                gift_board.getHeight() / 2 - gift_gun_image.getHeight() / 2 + 20);
        gift_gun_image.setOrigin(gift_gun_image.getWidth() / 2, gift_gun_image.getHeight() / 2);
        // Rotation and scale use the centred origin set just above, so the gun turns in place.
        gift_gun_image.setRotation(-90f);
        gift_gun_image.setScale(1.2f);
        giftGroup.addActor(gift_gun_image);

        ImageButton.ImageButtonStyle gift_buttonStyle = new ImageButton.ImageButtonStyle();
        gift_buttonStyle.up = new TextureRegionDrawable(
                Assets.instance._public.button_green);
        // Disabled look used while the tapped box's achievement is still locked.
        gift_buttonStyle.disabled = new TextureRegionDrawable(
                Assets.instance._public.button_grea);
        gift_buttonStyle.imageUp = new TextureRegionDrawable(
                Assets.instance._public.get_image);
        gift_buttonStyle.imageDisabled = new TextureRegionDrawable(
                Assets.instance._public.locked_image);
        gift_button = new ZoomButton(gift_buttonStyle);
        gift_button.setPosition(gift_board.getWidth() / 2 - gift_button.getWidth() / 2, 20);
        giftGroup.addActor(gift_button);
        gift_button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                getGift();
            }
        });

        Label.LabelStyle gift_comingsoonStyle = new Label.LabelStyle();
        gift_comingsoonStyle.font = Assets.instance.font_80;
        gift_comingsoon = new Label("COMING\nSOON...", gift_comingsoonStyle);
        gift_comingsoon.setPosition(gift_board.getWidth() / 2 - gift_comingsoon.getWidth() / 2,
                gift_board.getHeight() / 2 - gift_comingsoon.getHeight() / 2 + 20);
        giftGroup.addActor(gift_comingsoon);

        // Defaults only; a box tap always sets both before the popup opens.
        gift_achieve_num = 0;
        gift_box_num = 0;
        AudioManager.instance.play(Assets.instance._publicAudio.music_main);
    }

    /**
     * Fills the popup for the box recorded in gift_achieve_num and gift_box_num, then animates it
     * open. Boxes 6 and up show only the coming-soon text, boxes 0 to 3 show a coin amount, and
     * boxes 4 and 5 show a gun. The collect button is enabled only when that box is unlocked in
     * Data.
     */
    void showGiftGroup() {
        if (gift_box_num >= 6) {
            gift_title.setVisible(false);
            gift_light_image.setVisible(false);
            gift_coin_image.setVisible(false);
            gift_numLabel.setVisible(false);
            gift_gun_image.setVisible(false);
            gift_button.setVisible(false);
            gift_comingsoon.setVisible(true);
        } else {
            gift_title.setVisible(true);
            gift_button.setVisible(true);
            gift_comingsoon.setVisible(false);
            if (gift_box_num < 4) {
                gift_light_image.setVisible(true);
                gift_coin_image.setVisible(true);
                gift_numLabel.setText("+" + GIFT_COIN_NUM[gift_achieve_num][gift_box_num]);
                gift_numLabel.setVisible(true);
                gift_gun_image.setVisible(false);
            } else {
                gift_light_image.setVisible(false);
                gift_coin_image.setVisible(false);
                gift_numLabel.setVisible(false);
                gift_gun_image.setDrawable(
                        new TextureRegionDrawable(Assets.instance._public.guns[gift_achieve_num * 2 + AssetPublic.BOSS_KNIFE_TAG + gift_box_num - 4]));
                // Resized to the new texture's preferred size, then re-centred, with the origin
                // reset so the earlier rotation still pivots on the centre.
                gift_gun_image.setSize(gift_gun_image.getPrefWidth(), gift_gun_image.getPrefHeight());
                gift_gun_image.setPosition(gift_board.getWidth() / 2 - gift_gun_image.getWidth() / 2,
                        gift_board.getHeight() / 2 - gift_gun_image.getHeight() / 2 + 20);
                gift_gun_image.setOrigin(gift_gun_image.getWidth() / 2, gift_gun_image.getHeight() / 2);
                gift_gun_image.setVisible(true);
            }
            if (Data.instance.achieve_unlocked[gift_achieve_num][gift_box_num].is()) {
                gift_title.setText("AWSOME!!");
                gift_gun_image.setIsSingle(false);
                gift_button.setDisabled(false);
                gift_button.setTouchable(Touchable.enabled);
            } else {
                gift_title.setText("ALMOST!");
                gift_gun_image.setIsSingle(true);
                gift_button.setDisabled(true);
                // Disabling touch as well stops ZoomButton from reacting to taps on a locked
                // reward.
                gift_button.setTouchable(Touchable.disabled);
            }
        }
        // The cover is brought forward first and the popup after it, so the popup sits above the
        // cover.
        cover.toFront();
        cover.setVisible(true);
        giftGroup.toFront();
        // Snaps to zero scale before showing, so the popup never flashes at full size before the
        // swing-out.
        giftGroup.addAction(Actions.sequence(
                Actions.scaleTo(0, 0, 0),
                Actions.visible(true),
                Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut)));
    }

    /**
     * Only reachable through the enabled collect button. It closes the popup, credits coins for
     * boxes 0 to 3, and marks the box opened in Data. For boxes 4 and 5, only the opened flag and
     * the box image change here.
     */
    void getGift() {
        cover.setVisible(false);
        giftGroup.setVisible(false);
        if (gift_box_num < 4) {
            Data.instance.addCoinNum(GIFT_COIN_NUM[gift_achieve_num][gift_box_num]);
            // Starts from the value on screen, so a tap during an earlier count animation
            // continues smoothly instead of jumping back.
            begin_coin = cur_coin;
            time = 0;
        }
        Data.instance.boxes_opened[gift_achieve_num][gift_box_num].set(true);
        boxes[gift_achieve_num][gift_box_num]
                .setDrawable(box_openDrawables[gift_box_num]);
        // An opened box ignores further taps, so its reward cannot be collected twice on this
        // screen.
        boxes[gift_achieve_num][gift_box_num]
                .setTouchable(Touchable.disabled);
    }

    @Override
    public InputProcessor getInputProcessor() {
        // ui_stage gets input first, so the popup, back button and sliding boards handle touches
        // before the background stage. Key events not handled there reach the back-key listener on
        // stage.
        return new InputMultiplexer(ui_stage, stage);
    }

    @Override
    public boolean loadingAssets() {
        return Assets.instance.loadingPublic();
    }

    /**
     * A number label paired with a small pointer image, sized to fit both stacked vertically. By
     * default the image sits above the number.
     */
    class StrangleGroup extends Group {

        private Label numLabel;
        private Image little_strangle;

        public StrangleGroup(int num, Label.LabelStyle labelStyle) {
            numLabel = new Label("" + num, labelStyle);
            addActor(numLabel);

            little_strangle = new Image(Assets.instance._public.little_strangle);
            little_strangle.setOrigin(little_strangle.getWidth() / 2, little_strangle.getHeight() / 2);
            addActor(little_strangle);

            // As wide as the wider child and as tall as both together, so callers can centre the
            // marker using getWidth().
            setSize(Math.max(numLabel.getWidth(), little_strangle.getWidth()),
                    numLabel.getHeight() + little_strangle.getHeight());

            numLabel.setPosition(getWidth() / 2 - numLabel.getWidth() / 2, 0);
            little_strangle.setPosition(getWidth() / 2 - little_strangle.getWidth() / 2, numLabel.getTop());
        }

        /**
         * Turns the pointer upside down around its centred origin and puts it under the number, so
         * a marker placed on top of the bar points down at it.
         */
        public void flip() {
            little_strangle.setRotation(-180f);
            little_strangle.setPosition(getWidth() / 2 - little_strangle.getWidth() / 2, 0);
            numLabel.setPosition(getWidth() / 2 - numLabel.getWidth() / 2, little_strangle.getTop());
        }

        @Override
        public void setColor(Color color) {
            super.setColor(color);
            little_strangle.setColor(color);
            numLabel.setColor(color);
        }
    }

}
