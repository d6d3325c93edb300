/*
 * Builds and drives the main menu: a title animation, the current knife, buttons to play, open the
 * store, more games, achievements and settings, and a coin counter, a free-gift timer and an exit
 * prompt. show() creates every actor once and reads the persisted values from Data, such as coins,
 * gift count and last claim time; render() then advances the gift countdown and the coin count-up
 * each frame. A gift claim runs through receive(), which updates Data first and shows a box
 * animation; the animation's completion callback then starts the coin count-up. resume()
 * re-derives the countdown from the wall clock, and the back key works through whichever overlay
 * is on top, ending in exitGame().
 */
package com.ixvelor.gunshot.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.ixvelor.gunshot.Assets;
import com.ixvelor.gunshot.AudioManager;
import com.ixvelor.gunshot.Data;
import com.ixvelor.gunshot.FlurryManager;
import com.ixvelor.gunshot.MyGame;
import com.ixvelor.gunshot.PlatformManager;
import com.ixvelor.gunshot.actor.ZoomButton;
import com.ixvelor.gunshot.spine.BoxSpine;
import com.ixvelor.gunshot.spine.TitleSpine;

public class MainScreen extends WithOptionScreen
{
    private Image bg;

    private TitleSpine titleSpine;
    private ZoomButton button_play, button_moregames, button_store;
    private ZoomButton achieve_button, setting_button;

    private Image red_point;
    private Image achieve_red_point;

    private Image knife_image;

    private Image coin_image;
    private Label coinLabel;
    private Label stageLabel, scoreLabel;

    private Label dailyLabel;
    private Image daily_image;

    private Label giftLabel;
    private Image gift_image;

    private boolean canReceive;
    /**
     * Seconds until the next free gift can be claimed, never below 0; meaningful only while
     * canReceive is false.
     */
    private float left_time;
    private Label gift_timeLabel;

    private Image gift_cover;
    private Label gift_coinLabel;
    private BoxSpine gift_boxSpine;
    /**
     * Coins granted by the latest claim, shown as "+N" under the coin counter while the box
     * animation plays.
     */
    private int gift_coinNum;

    private Group exitGroup;
    private Label exit_textLabel;
    private ZoomButton exit_yesButton, exit_moregamesButton, exit_noButton;

    // coin counter animation
    float time;
    /**
     * begin_coin is the value the count-up starts from and cur_coin the value last written to
     * coinLabel; time is seconds since the count-up began, and any value above 1 leaves it idle.
     */
    int cur_coin, begin_coin;

    public MainScreen(MyGame myGame, SpriteBatch batch)
    {
        super(myGame, batch);
    }

    @Override
    public void render(float delta)
    {
        super.render(delta);

        // The world stage draws before ui_stage, so the background stays behind every menu actor.
        stage.act();
        stage.draw();

        ui_stage.act();
        ui_stage.draw();

        // Clears any custom shader left on the shared batch so the next user of it starts with the
        // default.
        myGame.batch.setShader(null);

        if(!canReceive)
        {
            // Counts down by frame time, and the clamp keeps the label from showing negative
            // values. For example, 3725 s formats as 01:02:05: 3725/3600 is 1 hour, 125/60 is 2
            // minutes, 3725%60 is 5 seconds.
            left_time -= delta;
            left_time = Math.max(left_time, 0);
            gift_timeLabel.setText(String.format("%02d",(int)(left_time/3600.0f)) + ":" + String.format("%02d",(int)((left_time%3600)/60.0f)) + ":" + String.format("%02d",(int)(left_time%60)));

            // Runs once per countdown, because canReceive is now true and the outer branch is
            // skipped until receive() resets it.
            if(left_time <= 0)
            {
                canReceive = true;
                gift_timeLabel.setVisible(!canReceive);

                // Endless wobble (tilt left, swing right, settle, pause 0.6 s) marks the gift as
                // claimable; receive() clears it.
                gift_image.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(-8, 0.1f), Actions.rotateTo(8, 0.2f), Actions.rotateTo(0, 0.1f), Actions.delay(0.6f))));
            }
        }

        // count the coin label up to the current coin number over one second
        if(time <= 1)
        {
            time += delta;
            float perc = (time / 1);
            // Past one second perc is forced to exactly 1, so the last frame writes the true coin
            // total. exp10Out front-loads the motion: from 200 to 320 coins at 0.5 s, perc is
            // about 0.97, giving 316.
            if(perc < 1)
            {
                perc = Interpolation.exp10Out.apply(perc);
            }
            else
            {
                perc = 1;
            }

            cur_coin = (int) (begin_coin + (Data.instance.getCoinNum() - begin_coin) * perc);

            coinLabel.setText("" + cur_coin);
        }
    }

    @Override
    public void show()
    {
        super.show();

        // Stores actual_login_days as the login day count each time the menu is shown.
        Data.instance.setLoginDays(Data.instance.actual_login_days);

        stage.addListener(new InputListener()
        {
            @Override
            public boolean keyDown(InputEvent event, int keycode)
            {
                // The back key closes only the topmost layer, in this order: the chaYe overlay,
                // credits, options, the exit prompt; with none open it raises the exit prompt.
                if(keycode == PlatformManager.instance.getBackKey())
                {
                    System.out.println("stage");

                    if(PlatformManager.instance.isChaYeShow())
                    {
                        PlatformManager.instance.chaYe_close();
                    }
                    else
                    {
                        if(credits.isVisible())
                        {
                            credits.setVisible(false);
                            // Credits sit over the option group, so the options are brought back
                            // to the front when the credits close.
                            optionGroup.toFront();
                        }
                        else if(optionGroup.isVisible())
                        {
                            optionGroup.setVisible(false);
                            cover.setVisible(false);
                        }
                        else if(exitGroup.isVisible())
                        {
                            cover.setVisible(false);
                            exitGroup.setVisible(false);

                            // Closing the exit prompt calls guangGaoTiao again, since exitGame()
                            // called guangGaoTiao_close when it opened.
                            PlatformManager.instance.guangGaoTiao();
                        }
                        else
                        {
                            exitGame();
                        }
                    }
                }

                return super.keyDown(event, keycode);
            }
        });

        // The world is 480x800 with the camera centred on it, and ExtendViewport widens or
        // heightens the visible area to match the screen's aspect ratio.
        stage.setViewport(new ExtendViewport(480, 800, stage.getCamera()));
        stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        stage.getCamera().position.set(240, 400, 0);

        // True when the screen is relatively wider than 480:800. For 1200x1600, 2.5 >= 2.0, so the
        // background is stretched to 1200*800/1600 = 600 world units to cover the extra width; for
        // 1080x1920, 2.25 < 2.4, so it stays 480 wide. The width is computed in integer
        // arithmetic.
        boolean adapt_width = (Gdx.graphics.getWidth() / 480.0f >= Gdx.graphics.getHeight() / 800.0f);

        bg = new Image(Assets.instance.game.bgs[1]);
        if(adapt_width)
        {
            bg.setWidth(Gdx.graphics.getWidth() * 800 / Gdx.graphics.getHeight());
        }
        else
        {
            bg.setWidth(480);
        }
        // Centres the background on the camera at (240, 400), so any extra width overflows equally
        // on both sides.
        bg.setPosition(240 - bg.getWidth() / 2, 400 - bg.getHeight() / 2);
        stage.addActor(bg);

        titleSpine = new TitleSpine(myGame.polygonBatch, Assets.instance._publicSpine.titleData);
        titleSpine.setPosition(15, 23);
        ui_stage.addActor(titleSpine);
        titleSpine.show();

        // Shows the knife chosen in Data, turned -90 degrees about its own centre at (240, 455);
        // the origin must be set before the rotation for that.
        knife_image = new Image(Assets.instance._public.guns[Data.instance.getCurKnife()]);
        knife_image.setPosition(240 - knife_image.getWidth() / 2, 455 - knife_image.getHeight() / 2);
        knife_image.setOrigin(knife_image.getWidth() / 2, knife_image.getHeight() / 2);
        knife_image.setRotation(-90);
        ui_stage.addActor(knife_image);

        knife_image.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                myGame.setScreen(myGame.selectKnifeScreen, MyGame.SWITCH_1);
            }
        });

        Button.ButtonStyle button_storeStyle = new Button.ButtonStyle();
        button_storeStyle.up = new TextureRegionDrawable(Assets.instance._public.store_image);
        button_store = new ZoomButton(button_storeStyle);
        // Placed at the right edge, vertically centred on the knife image, so it depends on
        // knife_image being positioned first.
        button_store.setPosition(480 - button_store.getWidth() - 60, knife_image.getY() + knife_image.getHeight() / 2 - button_store.getHeight() / 2);
        ui_stage.addActor(button_store);
        button_store.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                myGame.setScreen(myGame.selectKnifeScreen, MyGame.SWITCH_1);
            }
        });

        ImageButton.ImageButtonStyle button_playStyle = new ImageButton.ImageButtonStyle();
        button_playStyle.up = new TextureRegionDrawable(Assets.instance._public.button_green);
        button_playStyle.imageUp = new TextureRegionDrawable(Assets.instance._public.play_image);
        button_play = new ZoomButton(button_playStyle);
        button_play.setPosition(240 - button_play.getWidth() / 2, 330);
        ui_stage.addActor(button_play);
        button_play.addListener(new ClickListener()
        {

            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Each new run starts from level 1 with the revive count reset.
                Data.instance.resetReviveTimes();

                myGame.gameScreen.setLevel(1);
                myGame.setScreen(myGame.gameScreen, MyGame.SWITCH_1);
            }
        });

        ImageButton.ImageButtonStyle button_moregamesStyle = new ImageButton.ImageButtonStyle();
        button_moregamesStyle.up = new TextureRegionDrawable(Assets.instance._public.button_yellow);
        button_moregamesStyle.imageUp = new TextureRegionDrawable(Assets.instance._public.moregames_image);
        button_moregames = new ZoomButton(button_moregamesStyle);
        button_moregames.setPosition(240 - button_moregames.getWidth() / 2, button_play.getY() - 10 - button_moregames.getHeight());
        ui_stage.addActor(button_moregames);
        button_moregames.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                red_point.setVisible(false);
                // Saving the flag keeps the dot hidden on later visits, through the check below.
                Data.instance.red_point.set(true);

                PlatformManager.instance.moreGames();
            }
        });

        red_point = new Image(Assets.instance._public.red_point);
        red_point.setPosition(button_moregames.getRight() - red_point.getWidth(), button_moregames.getTop() - red_point.getHeight());
        ui_stage.addActor(red_point);
        red_point.setTouchable(Touchable.disabled);
        if(Data.instance.red_point.is())
        {
            red_point.setVisible(false);
        }

        ImageButton.ImageButtonStyle achieveStyle = new ImageButton.ImageButtonStyle();
        achieveStyle.up = new TextureRegionDrawable(Assets.instance._public.button_blue_up);
        achieveStyle.imageUp = new TextureRegionDrawable(Assets.instance._public.achieve_image);
        achieve_button = new ZoomButton(achieveStyle);
        achieve_button.setPosition(button_moregames.getX(), button_moregames.getY() - 10 - achieve_button.getHeight());
        ui_stage.addActor(achieve_button);
        achieve_button.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                myGame.setScreen(myGame.achieveScreen, MyGame.SWITCH_1);
            }
        });

        // show a red point when an unlocked achievement box has not been opened yet
        achieve_red_point = new Image(Assets.instance._public.red_point);
        achieve_red_point.setPosition(achieve_button.getRight() - achieve_red_point.getWidth(), achieve_button.getTop() - achieve_red_point.getHeight());
        ui_stage.addActor(achieve_red_point);
        achieve_red_point.setTouchable(Touchable.disabled);
        achieve_red_point.setVisible(false);
        // The break leaves only the inner loop, so later groups are still scanned; they can only
        // set the dot visible again, so the result is unchanged.
        for(int group = 0; group < 4; group++)
        {
            for(int icon = 0; icon < 9; icon++)
            {
                if(!Data.instance.boxes_opened[group][icon].is() && Data.instance.achieve_unlocked[group][icon].is())
                {
                    achieve_red_point.setVisible(true);

                    break;
                }
            }
        }

        ImageButton.ImageButtonStyle settingStyle = new ImageButton.ImageButtonStyle();
        settingStyle.up = new TextureRegionDrawable(Assets.instance._public.button_blue_up);
        settingStyle.imageUp = new TextureRegionDrawable(Assets.instance._public.setting_image);
        setting_button = new ZoomButton(settingStyle);
        // Right-aligned with the more-games button and on the achievement button's row, so the two
        // small buttons share that wider button's width.
        setting_button.setPosition(button_moregames.getRight() - setting_button.getWidth(), achieve_button.getY());
        ui_stage.addActor(setting_button);
        setting_button.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                showOptionGroup();
            }
        });

        // Any value above 1 keeps the count-up in render() idle until a gift box finishes and sets
        // time to 0.
        time = 10000;
        cur_coin = Data.instance.getCoinNum();
        begin_coin = cur_coin;

        coin_image = new Image(Assets.instance._public.coin_image);
        // This first placement only fixes the x used by coinLabel; the y is reset below once the
        // label's height is known.
        coin_image.setPosition(480 - 10 - coin_image.getWidth(), 0);
        ui_stage.addActor(coin_image);

        Label.LabelStyle coinStyle = new Label.LabelStyle();
        coinStyle.font = Assets.instance.font_32;
        coinStyle.fontColor = Color.valueOf("eedd15");
        coinLabel = new Label("" + cur_coin, coinStyle);
        // Right alignment, so the number grows leftward, away from the coin icon.
        coinLabel.setAlignment(Align.right);
        coinLabel.setPosition(coin_image.getX() - 10 - coinLabel.getWidth(), 800 - 10 - coinLabel.getHeight());
        // Re-centres the coin icon vertically on the label, which sits 10 units below the top of
        // the 800-high world.
        coin_image.setPosition(480 - 10 - coin_image.getWidth(), coinLabel.getY() + coinLabel.getHeight() / 2 - coin_image.getHeight() / 2);
        ui_stage.addActor(coinLabel);

        Label.LabelStyle stageStyle = new Label.LabelStyle();
        stageStyle.font = Assets.instance.font_32;
        stageLabel = new Label("STAGE "+Data.instance.getHighStage(), stageStyle);
        // STAGE ends 10 units left of the centre line and SCORE starts 10 units right of it, at y
        // = 100.
        stageLabel.setPosition(240-10-stageLabel.getWidth(), 100);
        ui_stage.addActor(stageLabel);

        scoreLabel = new Label("SCORE "+Data.instance.getHighScore(), stageStyle);
        scoreLabel.setPosition(240+10, 100);
        ui_stage.addActor(scoreLabel);

        Label.LabelStyle dailyStyle = new Label.LabelStyle();
        dailyStyle.font = Assets.instance.font_24;
        dailyLabel = new Label("ATTACK\nCOIN", dailyStyle);
        dailyLabel.setAlignment(Align.center);
        dailyLabel.setPosition(achieve_button.getX() - 60 - dailyLabel.getWidth() / 2, achieve_button.getY());
        ui_stage.addActor(dailyLabel);
        dailyLabel.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                myGame.setScreen(myGame.coinScreen, MyGame.SWITCH_1);
            }
        });

        daily_image = new Image(Assets.instance._public.daily_image);
        daily_image.setPosition(dailyLabel.getX() + dailyLabel.getWidth() / 2 - daily_image.getWidth() / 2, dailyLabel.getTop());
        ui_stage.addActor(daily_image);
        daily_image.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                myGame.setScreen(myGame.coinScreen, MyGame.SWITCH_1);
            }
        });

        // The daily coin entry shows only when both isPlayCoinMode and isRate are set; otherwise
        // the label and icon are hidden but still exist.
        if(!Data.instance.isPlayCoinMode.is() || !Data.instance.isRate.is())
        {
            dailyLabel.setVisible(false);
            daily_image.setVisible(false);
        }

        giftLabel = new Label("FREE\nGIFT", dailyStyle);
        giftLabel.setAlignment(Align.center);
        giftLabel.setPosition(setting_button.getRight() + 60 - giftLabel.getWidth() / 2, dailyLabel.getY());
        ui_stage.addActor(giftLabel);
        giftLabel.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Taps while the timer is still running do nothing.
                if(canReceive)
                {
                    receive();
                }
            }
        });

        gift_image = new Image(Assets.instance._public.gift_image);
        gift_image.setPosition(giftLabel.getX() + giftLabel.getWidth() / 2 - gift_image.getWidth() / 2, giftLabel.getTop());
        ui_stage.addActor(gift_image);
        // Centre origin so the wobble rotates the gift in place.
        gift_image.setOrigin(gift_image.getWidth()/2, gift_image.getHeight()/2);

        gift_image.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if(canReceive)
                {
                    receive();
                }
            }
        });

        // the wait for the next free gift grows with the number of gifts received
        float receive_num = Data.instance.getReceiveNum();
        // Wait by gift count: 0 -> 30 s, 1 -> 60 s, 2 -> 180 s, 3 -> 600 s, 4 -> 1800 s, 5 -> 3600
        // s, 6 or more -> 28800 s. The same table is repeated in resume() and receive(), so a
        // change has to be made in all three.
        float wait_time;
        if(receive_num <= 0)
        {
            wait_time = 30;
        }
        else if(receive_num<=1)
        {
            wait_time = 60;
        }
        else if(receive_num<=2)
        {
            wait_time = 60*3;
        }
        else if(receive_num<=3)
        {
            wait_time = 60*10;
        }
        else if(receive_num<=4)
        {
            wait_time = 60*30;
        }
        else if(receive_num<=5)
        {
            wait_time = 60*60;
        }
        else
        {
            wait_time = 60*60*8;
        }
        // Stored claim time minus now, in milliseconds truncated to whole seconds, plus the wait.
        // With two gifts received and the last one 100 s ago, -100 + 180 leaves 80 s; a claim
        // older than the wait clamps to 0.
        left_time = Math.max((Data.instance.getReceiveTime() - System.currentTimeMillis()) / 1000 + wait_time, 0);
        if(left_time <= 0)
        {
            canReceive = true;

            gift_image.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(-8, 0.1f), Actions.rotateTo(8, 0.2f), Actions.rotateTo(0, 0.1f), Actions.delay(0.6f))));
        }
        else
        {
            canReceive = false;
        }

        // Built after canReceive is decided, so it is hidden straight away when the gift is
        // already claimable.
        gift_timeLabel = new Label(String.format("%02d",(int)(left_time/3600.0f)) + ":" + String.format("%02d",(int)((left_time%3600)/60.0f)) + ":" + String.format("%02d",(int)(left_time%60)), dailyStyle);
        gift_timeLabel.setAlignment(Align.center);
        gift_timeLabel.setPosition(gift_image.getX() + gift_image.getWidth() / 2 - gift_timeLabel.getWidth() / 2, gift_image.getTop());
        ui_stage.addActor(gift_timeLabel);
        gift_timeLabel.setVisible(!canReceive);

        gift_cover = new Image(Assets.instance._public.cover);
        // A full-world overlay at 85 percent opacity that dims the menu while the gift box plays.
        gift_cover.getColor().a = 0.85f;
        gift_cover.setSize(480, 800);
        ui_stage.addActor(gift_cover);
        gift_cover.setVisible(false);

        gift_coinNum = 0;
        gift_coinLabel = new Label("+" + gift_coinNum, coinStyle);
        gift_coinLabel.setAlignment(Align.center);
        // Centred under the coin counter, where the "+N" of a claim appears.
        gift_coinLabel.setPosition(coinLabel.getX() + coinLabel.getWidth() / 2 - gift_coinLabel.getWidth() / 2, coinLabel.getY() - gift_coinLabel.getHeight());
        ui_stage.addActor(gift_coinLabel);
        gift_coinLabel.setVisible(false);

        // Raised above gift_cover, which was added after them, so the counter stays clear while
        // the overlay is up.
        coin_image.toFront();
        coinLabel.toFront();

        gift_boxSpine = new BoxSpine(myGame.polygonBatch, Assets.instance._publicSpine.boxData);
        ui_stage.addActor(gift_boxSpine);
        // When the box animation ends, the overlay and "+N" disappear and the count-up runs from
        // the last shown value to the total that receive() already saved in Data.
        gift_boxSpine.complete(new Runnable()
        {
            @Override
            public void run()
            {
                gift_cover.setVisible(false);
                gift_coinLabel.setVisible(false);

                begin_coin = cur_coin;
                time = 0;
            }
        });

        exitGroup = new Group();
        ui_stage.addActor(exitGroup);
        exitGroup.setVisible(false);

        exit_textLabel = new Label("EXIT THE GAME?", stageStyle);
        // These y values hold only until exitGame() sets the final layout.
        exit_textLabel.setPosition(240-exit_textLabel.getWidth()/2, 665);
        exitGroup.addActor(exit_textLabel);

        Button.ButtonStyle exit_yesStyle = new Button.ButtonStyle();
        exit_yesStyle.up = new TextureRegionDrawable(Assets.instance._public.exit_yes);
        exit_yesButton = new ZoomButton(exit_yesStyle);
        exit_yesButton.setPosition(240-85-exit_yesButton.getWidth(), 50);
        exitGroup.addActor(exit_yesButton);
        exit_yesButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // The "yes" button quits the app at once, with no confirmation step.
                Gdx.app.exit();
            }
        });

        Button.ButtonStyle exit_moregamesStyle = new Button.ButtonStyle();
        exit_moregamesStyle.up = new TextureRegionDrawable(Assets.instance._public.exit_moregames);
        exit_moregamesButton = new ZoomButton(exit_moregamesStyle);
        exit_moregamesButton.setPosition(240-exit_moregamesButton.getWidth()/2, exit_yesButton.getY());
        exitGroup.addActor(exit_moregamesButton);
        exit_moregamesButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                PlatformManager.instance.moreGames();
            }
        });

        Button.ButtonStyle exit_noStyle = new Button.ButtonStyle();
        exit_noStyle.up = new TextureRegionDrawable(Assets.instance._public.exit_no);
        exit_noButton = new ZoomButton(exit_noStyle);
        exit_noButton.setPosition(240+85, exit_yesButton.getY());
        exitGroup.addActor(exit_noButton);
        exit_noButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                cover.setVisible(false);
                exitGroup.setVisible(false);

                // Besides hiding the prompt, "no" closes any open chaYe overlay and calls
                // guangGaoTiao again.
                PlatformManager.instance.chaYe_close();
                PlatformManager.instance.guangGaoTiao();
            }
        });

        // Selects the main-menu track, then starts playback.
        AudioManager.instance.play(Assets.instance._publicAudio.music_main);
        AudioManager.instance.play();

        PlatformManager.instance.guangGaoTiao();

        if(Data.instance.isFirstIn)
        {
            Data.instance.isFirstIn = false;
        }

        // log the remaining coin range for analytics
        int cur_coin = Data.instance.getCoinNum();
        if(cur_coin <= 100)
        {
            FlurryManager.instance.log("Tools", "coin_remain", "0_100");
        }
        else if(cur_coin <= 500)
        {
            FlurryManager.instance.log("Tools", "coin_remain", "100_500");
        }
        else if(cur_coin <= 1000)
        {
            FlurryManager.instance.log("Tools", "coin_remain", "500_1000");
        }
        else if(cur_coin <= 3000)
        {
            FlurryManager.instance.log("Tools", "coin_remain", "1000_3000");
        }
        else if(cur_coin <= 5000)
        {
            FlurryManager.instance.log("Tools", "coin_remain", "3000_5000");
        }
        else if(cur_coin <= 10000)
        {
            FlurryManager.instance.log("Tools", "coin_remain", "5000_10000");
        }
        else
        {
            FlurryManager.instance.log("Tools", "coin_remain", "10000+");
        }
    }

    @Override
    public void resume()
    {
        super.resume();

        // Recomputes the wait from the stored claim time and the wall clock, so time spent paused
        // is counted.
        float receive_num = Data.instance.getReceiveNum();
        float wait_time;
        if(receive_num <= 0)
        {
            wait_time = 30;
        }
        else if(receive_num<=1)
        {
            wait_time = 60;
        }
        else if(receive_num<=2)
        {
            wait_time = 60*3;
        }
        else if(receive_num<=3)
        {
            wait_time = 60*10;
        }
        else if(receive_num<=4)
        {
            wait_time = 60*30;
        }
        else if(receive_num<=5)
        {
            wait_time = 60*60;
        }
        else
        {
            wait_time = 60*60*8;
        }
        left_time = Math.max((Data.instance.getReceiveTime() - System.currentTimeMillis()) / 1000 + wait_time, 0);
        gift_timeLabel.setText(String.format("%02d",(int)(left_time/3600.0f)) + ":" + String.format("%02d",(int)((left_time%3600)/60.0f)) + ":" + String.format("%02d",(int)(left_time%60)));
        // This only switches the gift to claimable, and adds the wobble once. It is never switched
        // back here, because left_time can only shrink until the next receive().
        if(left_time <= 0 && !canReceive)
        {
            canReceive = true;
            gift_timeLabel.setVisible(!canReceive);

            gift_image.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(-8, 0.1f), Actions.rotateTo(8, 0.2f), Actions.rotateTo(0, 0.1f), Actions.delay(0.6f))));
        }
    }

    private void receive()
    {
        // The count is raised before the wait is looked up, so the new count picks the next delay;
        // a first claim takes the count to 1 and a 60 s wait.
        Data.instance.setReceiveTime(System.currentTimeMillis());
        Data.instance.addReceiveNum();
        canReceive = false;

        float receive_num = Data.instance.getReceiveNum();
        float wait_time;
        if(receive_num <= 0)
        {
            wait_time = 30;
        }
        else if(receive_num<=1)
        {
            wait_time = 60;
        }
        else if(receive_num<=2)
        {
            wait_time = 60*3;
        }
        else if(receive_num<=3)
        {
            wait_time = 60*10;
        }
        else if(receive_num<=4)
        {
            wait_time = 60*30;
        }
        else if(receive_num<=5)
        {
            wait_time = 60*60;
        }
        else
        {
            wait_time = 60*60*8;
        }
        // Claims up to and including the sixth give 100 to 150 coins, later ones 200 to 300, with
        // both bounds inclusive.
        if(receive_num <= 6)
        {
            gift_coinNum = MathUtils.random(100, 150);

            // The coins go into Data at once, but coinLabel keeps its old value until the box
            // animation completes and the count-up starts.
            Data.instance.addCoinNum(gift_coinNum);
        }
        else
        {
            gift_coinNum = MathUtils.random(200, 300);

            Data.instance.addCoinNum(gift_coinNum);
        }

        gift_cover.setVisible(true);
        gift_coinLabel.setText("+" + gift_coinNum);
        gift_coinLabel.setVisible(true);

        gift_boxSpine.show();

        // The claim time was stamped moments ago, so this comes out at about the full wait_time.
        left_time = Math.max((Data.instance.getReceiveTime() - System.currentTimeMillis()) / 1000 + wait_time, 0);
        gift_timeLabel.setText(String.format("%02d", (int) (left_time / 3600.0f)) + ":" + String.format("%02d", (int) ((left_time % 3600) / 60.0f)) + ":" + String.format("%02d", (int) (left_time % 60)));
        gift_timeLabel.setVisible(!canReceive);

        // Stops the wobble and resets the rotation; the image would otherwise stay tilted at
        // whatever angle the stopped action left it.
        gift_image.clearActions();
        gift_image.setRotation(0);

        AudioManager.instance.play(Assets.instance._publicAudio.sound_collect_coin);
    }

    private void exitGame()
    {
        // Calls guangGaoTiao_close while the prompt is open; closing the prompt calls guangGaoTiao
        // again.
        PlatformManager.instance.guangGaoTiao_close();

        cover.toFront();
        cover.setVisible(true);

        exitGroup.toFront();
        // fadeOut(0) sets alpha to 0 before the group is made visible, so it fades in from fully
        // transparent over half a second.
        exitGroup.addAction(Actions.sequence(Actions.fadeOut(0), Actions.visible(true), Actions.fadeIn(0.5f)));
        // Moves the prompt from its initial layout to these positions: text at y = 495 and the
        // three buttons on one row at y = 370.
        exit_textLabel.setY(440+55);
        exit_yesButton.setY(315+55);
        exit_moregamesButton.setY(exit_yesButton.getY());
        exit_noButton.setY(exit_yesButton.getY());
    }

    @Override
    public InputProcessor getInputProcessor()
    {
        // ui_stage gets first chance at each event, then stage, which holds the background and the
        // back-key listener.
        return new InputMultiplexer(ui_stage, stage);
    }

    @Override
    public boolean loadingAssets()
    {
        // Passes through the result of loading the public assets.
        return Assets.instance.loadingPublic();
    }
}
