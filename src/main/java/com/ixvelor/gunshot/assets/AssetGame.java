/*
 * Looks up, once at construction, every texture region the in-game code draws from two atlases.
 * The four backgrounds come from a separate background atlas and everything else comes from the
 * main atlas. All fields are final, so the regions are fixed for the object's lifetime and both
 * atlases must stay loaded while it is used. TextureAtlas.findRegion returns null for a name or
 * index the atlas does not hold, and the constructor stores such nulls without checking.
 */
package com.ixvelor.gunshot.assets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.ixvelor.gunshot.Constants;

public class AssetGame {
	public final TextureRegion[] bgs;
	public final AtlasRegion[] balls;
	public final AtlasRegion cube_image;
	public final AtlasRegion crown_image;
	public final AtlasRegion x_image;
	public final AtlasRegion restart_image;
	public final AtlasRegion button_orange;
	public final AtlasRegion replay_image;
	public final AtlasRegion video_image;
	public final AtlasRegion video_disabled_image;
	public final AtlasRegion bg_green2;
	public final AtlasRegion bg_red;
	public final AtlasRegion continue_image;
	public final AtlasRegion nothanks_image;
	public final AtlasRegion continue_text;
	public final AtlasRegion bg_orange;
	public final AtlasRegion pre_rate_image;
	public final AtlasRegion rate_board;
	public final AtlasRegion rate_image;
	public final AtlasRegion rate_close;
	public final AtlasRegion unlock_text;
	public final AtlasRegion equip_image;
	public final AtlasRegion white_circle;
	public final TextureRegion[] coin_numbers;
	public final AtlasRegion coin_ball;
	public final AtlasRegion coin_light;
	public final AtlasRegion unlimited_image;
	public final AtlasRegion tomorrow_text;
	public final AtlasRegion tryagain_image;
	public final AtlasRegion exit_image;
	public final AtlasRegion new_image;
	public final AtlasRegion achieve_board;

	public AssetGame(TextureAtlas atlas, TextureAtlas bg_atlas) {
		// The array is typed TextureRegion but holds AtlasRegion objects. Slot i reads region
		// index i + 1, so bgs[0] is background_color index 1 and bgs[3] is index 4.
		bgs = new AtlasRegion[4];
		for (int i = 0; i < bgs.length; i++) {
			bgs[i] = bg_atlas.findRegion("background_color", i + 1);
		}

		// Slot i uses BALL_NUM[i] as the atlas index, not i itself, so the order and values of
		// that constant decide which ball region sits in each slot.
		balls = new AtlasRegion[Constants.BALL_NUM.length];
		for (int i = 0; i < balls.length; i++) {
			balls[i] = atlas.findRegion("ball", Constants.BALL_NUM[i]);
		}

		cube_image = atlas.findRegion("top_cube");
		crown_image = atlas.findRegion("top_crown");
		x_image = atlas.findRegion("x");
		restart_image = atlas.findRegion("icon_restart");
		button_orange = atlas.findRegion("bg_origin_wide");
		replay_image = atlas.findRegion("icon_replay");
		video_image = atlas.findRegion("icon_video");
		video_disabled_image = atlas.findRegion("icon_video_disabled");

		bg_green2 = atlas.findRegion("bg_green2");
		bg_red = atlas.findRegion("bg_red");
		coin_ball = atlas.findRegion("coin_ball");
		coin_light = atlas.findRegion("coin_light");
		continue_image = atlas.findRegion("icon_continue");
		nothanks_image = atlas.findRegion("icon_nothanks");
		continue_text = atlas.findRegion("text_continue");

		bg_orange = atlas.findRegion("bg_orange");

		pre_rate_image = atlas.findRegion("pre_rate_image");
		rate_board = atlas.findRegion("board_5start");
		rate_image = atlas.findRegion("5start_rate");
		rate_close = atlas.findRegion("icon_x");
		unlock_text = atlas.findRegion("text_unlocked");
		equip_image = atlas.findRegion("icon_equip");

		white_circle = atlas.findRegion("white_cricle");

		// Digit glyphs are looked up by the names "0" to "9", so coin_numbers[d] is the glyph for
		// digit d; for example, i = 7 searches for the region named "7".
		coin_numbers = new TextureRegion[10];
		for (int i = 0; i < coin_numbers.length; i++) {
			coin_numbers[i] = atlas.findRegion(i + "");
		}

		unlimited_image = atlas.findRegion("unlimited");
		tomorrow_text = atlas.findRegion("tomorrow");

		tryagain_image = atlas.findRegion("icon_tryagain");
		exit_image = atlas.findRegion("icon_exit");
		new_image = atlas.findRegion("icon_new");

		achieve_board = atlas.findRegion("achieve_board");
	}

}
