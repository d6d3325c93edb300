/*
 * Builds the shared overlay panels for screens that extend this class: an options panel with
 * music, notification and credits buttons, a credits image, and a "coins are not enough" panel
 * with a video button and a dismiss label. All of them sit on ui_stage behind the inherited cover
 * actor, which dims the screen and closes whichever panel is open when tapped. show() must run
 * before showOptionGroup or showCoinLostGroup, because it creates the groups those methods raise.
 * The two toggle buttons read and write their on/off state through Data.instance.
 */
package com.ixvelor.gunshot.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.ixvelor.gunshot.Assets;
import com.ixvelor.gunshot.Data;
import com.ixvelor.gunshot.MyGame;
import com.ixvelor.gunshot.PlatformManager;
import com.ixvelor.gunshot.actor.ZoomButton;
import com.ixvelor.gunshot.spine.ShowSpineActor;

/**
 * Subclasses open a panel by calling showOptionGroup or showCoinLostGroup; panels close through
 * the cover or their own buttons.
 */
public abstract class WithOptionScreen extends UIScreen {
    private ZoomButton music_button, tongzhi_button, maker_button;
    protected Group optionGroup;
    private Label option_textLabel;

    protected Image credits;

    protected Group coinGroup;
    private Image coin_board;
    private Label coin_titleLabel;
    private ShowSpineActor coin_coinSpine;
    private ZoomButton coin_videoButton;
    private Label coin_noLabel;

    public WithOptionScreen(MyGame myGame, SpriteBatch spriteBatch) {
        super(myGame, spriteBatch);
    }

    @Override
    public void show() {
        super.show();

        // This listener reads credits, optionGroup and coinGroup, which are only assigned further
        // down in show(); it works because clicks can only arrive after show() has finished.
        cover.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Panels close in priority order: credits first, since it opens on top of options.
                // In that case the cover stays visible and options come back in front, so a second
                // tap closes options.
                if(credits.isVisible()){
                    credits.setVisible(false);
                    optionGroup.toFront();
                }else if(optionGroup.isVisible()){
                    optionGroup.setVisible(false);
                    cover.setVisible(false);
                }else if(coinGroup.isVisible()){
                    coinGroup.setVisible(false);
                    cover.setVisible(false);
                }
            }
        });

        ui_stage.addActor(cover);

        optionGroup = new Group();
        optionGroup.setVisible(false);
        Label.LabelStyle option_textStyle = new Label.LabelStyle();
        option_textStyle.font = Assets.instance.font_32;
        option_textLabel = new Label("OPTIONS", option_textStyle);
        // Centres the label on x = 240, the centre line every panel uses; a 100-wide label lands
        // at x = 190.
        option_textLabel.setPosition(240 - option_textLabel.getWidth() / 2, 500);
        optionGroup.addActor(option_textLabel);

        ImageButton.ImageButtonStyle music_buttonStyle = new ImageButton.ImageButtonStyle();
        music_buttonStyle.up = new TextureRegionDrawable(Assets.instance._public.button_blue_up);
        music_buttonStyle.disabled = new TextureRegionDrawable(Assets.instance._public.button_bule_disabled);
        music_buttonStyle.imageUp = new TextureRegionDrawable(Assets.instance._public.music_up);
        music_buttonStyle.imageDisabled = new TextureRegionDrawable(Assets.instance._public.music_down);
        music_button = new ZoomButton(music_buttonStyle);
        // The three buttons share one row: this one's right edge is at 160, the next is centred on
        // 240, and the third starts at 320. With 80-wide buttons they span 80–160, 200–280 and
        // 320–400.
        music_button.setPosition(160 - music_button.getWidth(), 380);
        optionGroup.addActor(music_button);
        // The disabled drawables serve as the "off" look, so the disabled flag mirrors the
        // opposite of the stored setting.
        music_button.setDisabled(!Data.instance.isMusicOn());
        music_button.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Flips the stored setting first, then re-reads it, so the button always shows
                // what Data holds rather than a locally toggled copy.
                Data.instance.changeMusicSwitch();
                music_button.setDisabled(!Data.instance.isMusicOn());
            }
        });

        ImageButton.ImageButtonStyle tongzhi_buttonStyle = new ImageButton.ImageButtonStyle();
        tongzhi_buttonStyle.up = new TextureRegionDrawable(Assets.instance._public.button_blue_up);
        tongzhi_buttonStyle.disabled = new TextureRegionDrawable(Assets.instance._public.button_bule_disabled);
        tongzhi_buttonStyle.imageUp = new TextureRegionDrawable(Assets.instance._public.tongzhi_up);
        tongzhi_buttonStyle.imageDisabled = new TextureRegionDrawable(Assets.instance._public.tongzhi_down);
        tongzhi_button = new ZoomButton(tongzhi_buttonStyle);
        tongzhi_button.setPosition(240 - tongzhi_button.getWidth() / 2, music_button.getY());
        optionGroup.addActor(tongzhi_button);
        tongzhi_button.setDisabled(!Data.instance.isNotificationOn());
        tongzhi_button.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Data.instance.changeNotificationSwitch();
                tongzhi_button.setDisabled(!Data.instance.isNotificationOn());
            }
        });

        ImageButton.ImageButtonStyle maker_buttonStyle = new ImageButton.ImageButtonStyle();
        maker_buttonStyle.up = new TextureRegionDrawable(Assets.instance._public.button_blue_up);
        maker_buttonStyle.disabled = new TextureRegionDrawable(Assets.instance._public.button_bule_disabled);
        maker_buttonStyle.imageUp = new TextureRegionDrawable(Assets.instance._public.maker_up);
        maker_buttonStyle.imageDisabled = new TextureRegionDrawable(Assets.instance._public.maker_down);
        maker_button = new ZoomButton(maker_buttonStyle);
        maker_button.setPosition(320, music_button.getY());
        optionGroup.addActor(maker_button);
        maker_button.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The cover is raised above the options group so a tap outside the credits image
                // reaches the cover. Credits are then raised above the cover so they draw on top.
                cover.toFront();
                credits.toFront();
                credits.setVisible(true);
            }
        });
        ui_stage.addActor(optionGroup);

        // Credits are added after optionGroup, so they draw above it even without a toFront call.
        credits = new Image(Assets.instance._public.credits);
        credits.setPosition(240 - credits.getWidth() / 2, 400 - credits.getHeight() / 2);
        credits.setVisible(false);
        ui_stage.addActor(credits);

        coinGroup = new Group();
        ui_stage.addActor(coinGroup);
        coinGroup.setVisible(false);
        coin_board = new Image(Assets.instance.game.bg_orange);
        coin_board.setPosition(240 - coin_board.getWidth() / 2, 420 - coin_board.getHeight() / 2);
        coinGroup.addActor(coin_board);

        Label.LabelStyle coin_titleStyle = new Label.LabelStyle();
        coin_titleStyle.font = Assets.instance.font_32;
        coin_titleStyle.fontColor = Color.BLACK;
        coin_titleLabel = new Label("COINS ARE NOT ENOUGH...", coin_titleStyle);
        // Centres the title on the board and places its top 35 units below the board's top edge.
        coin_titleLabel.setPosition(coin_board.getX() + coin_board.getWidth()/2 - coin_titleLabel.getWidth() / 2,
                coin_board.getTop() - 35 - coin_titleLabel.getHeight());
        coinGroup.addActor(coin_titleLabel);

        coin_coinSpine = new ShowSpineActor(myGame.polygonBatch, Assets.instance._publicSpine.coin_lostData);
        // The skeleton is positioned at the board's horizontal centre, 123 units below the title's
        // bottom. Its own origin decides where the art appears around that point.
        coin_coinSpine.setPosition(coin_board.getX() + coin_board.getWidth()/2, coin_titleLabel.getY() - 123);
        coinGroup.addActor(coin_coinSpine);
        // Starts the looping coin animation now, so it is already running whenever the panel is
        // shown.
        coin_coinSpine.show("animation", true);

        ImageButton.ImageButtonStyle coin_videoStyle = new ImageButton.ImageButtonStyle();
        coin_videoStyle.up = new TextureRegionDrawable(Assets.instance._public.button_yellow);
        coin_videoStyle.imageUp = new TextureRegionDrawable(Assets.instance.game.video_image);
        coin_videoButton = new ZoomButton(coin_videoStyle);
        coin_videoButton.setPosition(coin_board.getX() + coin_board.getWidth()/2 - coin_videoButton.getWidth() / 2,
                coin_board.getY() + 80);
        coinGroup.addActor(coin_videoButton);
        coin_videoButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The tap does nothing until the platform reports a video is ready; the panel
                // stays open so the player can retry or tap "NO THANKS".
                if(PlatformManager.instance.isShiPinReady()){
                    Data.instance.adType = 3;
                    PlatformManager.instance.shiPinShow();
                    coinGroup.setVisible(false);
                    cover.setVisible(false);
                }
            }
        });
        // Reuses the options font style, with no font colour set, unlike the black title.
        coin_noLabel = new Label("NO THANKS", option_textStyle);
        coin_noLabel.setPosition(coin_board.getX() + coin_board.getWidth()/2 - coin_noLabel.getWidth() / 2,
                coin_videoButton.getY() - 15 - coin_noLabel.getHeight());
        coinGroup.addActor(coin_noLabel);
        coin_noLabel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                coinGroup.setVisible(false);
                cover.setVisible(false);
            }
        });
    }

    /**
     * Re-reads both settings before showing, so the buttons match Data even if it changed while
     * the panel was hidden. The cover is raised before the group so the group ends up on top of
     * it.
     */
    void showOptionGroup(){
        music_button.setDisabled(!Data.instance.isMusicOn());
        tongzhi_button.setDisabled(!Data.instance.isNotificationOn());
        cover.toFront();
        cover.setVisible(true);
        optionGroup.toFront();
        optionGroup.setVisible(true);
    }

    /**
     * The same raise order as showOptionGroup: cover first, then the panel above it.
     */
    void showCoinLostGroup(){
        cover.toFront();
        cover.setVisible(true);
        coinGroup.toFront();
        coinGroup.setVisible(true);
    }
}
