/*
 * Builds the texture regions shared across screens from one atlas, plus one standalone black cover
 * texture read from its own file. Gun and bullet regions are laid out as two parallel 32-slot
 * arrays indexed by knife id, split into four consecutive tiers by the tag constants. All regions
 * are fixed at construction. The atlas owns the atlas regions, while the cover texture belongs to
 * this object and is released only through disposeCover.
 */
package com.ixvelor.gunshot.assets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AssetPublic {
	/**
	 * Each tag is the first knife id of a tier after the coin tier: ids 0 to 11 are coin knives,
	 * 12 to 17 video, 18 to 23 boss and 24 to 31 achievement. TOTAL_KNIFE_NUM closes the last
	 * tier. Changing a tag moves the boundary for guns and bullets together.
	 */
	public static final int COIN_KNIFE_TAG = 12;
	public static final int VIDEO_KNIFE_TAG = 18;
	public static final int BOSS_KNIFE_TAG = 24;
	public static final int TOTAL_KNIFE_NUM = 32;

	public final TextureRegion cover;
	public final AtlasRegion[] guns;
	/**
	 * Parallel to guns: bullets[i] and guns[i] belong to the same knife id i.
	 */
	public final AtlasRegion[] bullets;
	public final AtlasRegion play_image;
	public final AtlasRegion play_disabled_image;
	public final AtlasRegion moregames_image;
	public final AtlasRegion red_point;
	public final AtlasRegion gift_image;
	public final AtlasRegion daily_image;
	public final AtlasRegion button_green;
	public final AtlasRegion button_yellow;
	public final AtlasRegion button_red;
	public final AtlasRegion button_blue2;
	public final AtlasRegion button_grea;
	public final AtlasRegion button_blue_up;
	public final AtlasRegion button_bule_disabled;
	public final AtlasRegion store_image;
	public final AtlasRegion rank_image;
	public final AtlasRegion achieve_image;
	public final AtlasRegion setting_image;
	public final AtlasRegion back_image;
	public final AtlasRegion coin_image;
	public final AtlasRegion maker_up;
	public final AtlasRegion maker_down;
	public final AtlasRegion music_up;
	public final AtlasRegion music_down;
	public final AtlasRegion tongzhi_up;
	public final AtlasRegion tongzhi_down;
	public final AtlasRegion zhendong_up;
	public final AtlasRegion zhendong_down;
	public final AtlasRegion credits;
	public final AtlasRegion light;
	public final AtlasRegion store_board;
	public final AtlasRegion store_board_line;
	public final AtlasRegion video_image;
	public final AtlasRegion boss_image;
	public final AtlasRegion achieve_icon;

	public final AtlasRegion buy_image;
	public final AtlasRegion watch_image;
	public final AtlasRegion watch_disabled_image;
	public final AtlasRegion select_mark;
	public final AtlasRegion exit_yes;
	public final AtlasRegion exit_moregames;
	public final AtlasRegion exit_no;
	public final AtlasRegion achieve_progress_down;
	public final AtlasRegion achieve_progress_up;
	public final AtlasRegion[] achieve_boxes;
	public final AtlasRegion[] achieve_boxes_open;
	
	public final AtlasRegion little_strangle;
	public final AtlasRegion get_image;
	public final AtlasRegion locked_image;
	public final AtlasRegion playall_text;
	public final AtlasRegion switch_bottom;
	public final AtlasRegion switch_image;
	public final AtlasRegion unlock_image;

	public AssetPublic(TextureAtlas atlas) {
		// This is a separate Texture, not an atlas region, so disposing the atlas does not free
		// it. disposeCover must be called to release it, and cover must not be drawn after that.
		cover = new TextureRegion(new Texture("data/atlas/black_cover.png"));
		bullets = new AtlasRegion[TOTAL_KNIFE_NUM];
		guns = new AtlasRegion[TOTAL_KNIFE_NUM];
		// Each tier restarts its atlas index at 1 by subtracting the tier's first id. For i = 14,
		// which is not below 12 but is below 18, the loop reads bullet_video and gun_video at
		// index 14 - 12 + 1 = 3. For i = 31, it falls through to the last branch and reads index
		// 31 - 24 + 1 = 8.
		for (int i = 0; i < guns.length; i++) {
			if (i < COIN_KNIFE_TAG) {
				bullets[i] = atlas.findRegion("bullet_coin", i + 1);
				guns[i] = atlas.findRegion("gun_coin", i + 1);
			} else if (i < VIDEO_KNIFE_TAG) {
				bullets[i] = atlas.findRegion("bullet_video", i
						- COIN_KNIFE_TAG + 1);
				guns[i] = atlas.findRegion("gun_video", i - COIN_KNIFE_TAG + 1);
			} else if (i < BOSS_KNIFE_TAG) {
				bullets[i] = atlas.findRegion("bullet_boss", i
						- VIDEO_KNIFE_TAG + 1);
				guns[i] = atlas.findRegion("gun_boss",
						i - VIDEO_KNIFE_TAG + 1);
			} else {
				bullets[i] = atlas.findRegion("bullet_achieve", i
						- BOSS_KNIFE_TAG + 1);
				guns[i] = atlas.findRegion("gun_achieve",
						i - BOSS_KNIFE_TAG + 1);
			}
		}

		play_image = atlas.findRegion("icon_play");
		play_disabled_image = atlas.findRegion("icon_play_disabled");
		moregames_image = atlas.findRegion("icon_moregames");
		red_point = atlas.findRegion("redbotton");

		gift_image = atlas.findRegion("icon_gift");
		daily_image = atlas.findRegion("icon_coin");

		button_green = atlas.findRegion("bg_green");
		button_yellow = atlas.findRegion("bg_yellow");
		button_red = atlas.findRegion("bg_red");
		button_blue2 = atlas.findRegion("bg_blue2");
		button_grea = atlas.findRegion("bg_grea");
		button_blue_up = atlas.findRegion("bg_blue");
		button_bule_disabled = atlas.findRegion("bg_blue_shadow");
		store_image = atlas.findRegion("icon_store");
		rank_image = atlas.findRegion("icon_score");
		achieve_image = atlas.findRegion("icon_achieve");
		setting_image = atlas.findRegion("icon_setting");
		back_image = atlas.findRegion("icon_back");
		coin_image = atlas.findRegion("corin");
		maker_up = atlas.findRegion("icon_maker");
		maker_down = atlas.findRegion("icon_maker2");
		music_up = atlas.findRegion("icon_music");
		music_down = atlas.findRegion("icon_music2");
		tongzhi_up = atlas.findRegion("icon_tongzhi");
		tongzhi_down = atlas.findRegion("icon_tongzhi2");
		zhendong_up = atlas.findRegion("icon_zhendong");
		zhendong_down = atlas.findRegion("icon_zhendong2");
		credits = atlas.findRegion("text_creadits");
		light = atlas.findRegion("light");
		store_board = atlas.findRegion("store_board_body");
		store_board_line = atlas.findRegion("store_board_body_line");
		video_image = atlas.findRegion("video_image");
		boss_image = atlas.findRegion("boss_image");
		achieve_icon = atlas.findRegion("achieve_image");
		buy_image = atlas.findRegion("icon_buy");
		watch_image = atlas.findRegion("icon_watch");
		watch_disabled_image = atlas.findRegion("icon_watch_disabled");
		select_mark = atlas.findRegion("select_mark");

		exit_yes = atlas.findRegion("button_yes");
		exit_moregames = atlas.findRegion("button_moregames");
		exit_no = atlas.findRegion("button_no");

		achieve_progress_down = atlas.findRegion("progrss_down");
		achieve_progress_up = atlas.findRegion("progress_up");
		// Unlike guns and bullets, the box regions are indexed from 0, so achieve_boxes[i] and
		// achieve_boxes_open[i] read box and box_open at index i for i from 0 to 8.
		achieve_boxes = new AtlasRegion[9];
		achieve_boxes_open = new AtlasRegion[9];
		for (int i = 0; i < achieve_boxes.length; i++) {
			achieve_boxes[i] = atlas.findRegion("box", i);
			achieve_boxes_open[i] = atlas.findRegion("box_open", i);

		}
		
		little_strangle = atlas.findRegion("little_strangle");
		get_image = atlas.findRegion("icon_get");
		locked_image = atlas.findRegion("icon_locked");
		
		playall_text = atlas.findRegion("text_playall");
		
		switch_bottom = atlas.findRegion("switch_bottom");
		switch_image = atlas.findRegion("switch");
		
		unlock_image = atlas.findRegion("unlock");
		

	}

	/**
	 * Frees only the standalone cover texture; the atlas regions stay valid for as long as their
	 * atlas does.
	 */
	public void disposeCover() {
		cover.getTexture().dispose();
	}

}
