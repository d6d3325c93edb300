/*
 * Holds the internal paths of the atlases, fonts, spine skeletons, music and sounds that the asset
 * classes load, plus lookup tables for balls, guns and shot sounds.
 */
package com.ixvelor.gunshot;

public class Constants {
    public static final String PUBLIC_ATLAS = "data/atlas/public.atlas";
    public static final String FONT_24 = "data/font/font_24.fnt";
    public static final String FONT_32 = "data/font/font_32.fnt";
    public static final String FONT_48 = "data/font/font_48.fnt";
    public static final String FONT_80 = "data/font/font_80.fnt";
    public static final String FONT_100 = "data/font/font_100.fnt";
    public static final String FONT_220 = "data/font/font_220.fnt";

    /**
     * Skeleton paths are resolved against internal storage by the SkeletonDataLoader that Assets
     * registers.
     */
    public static final String DRAGON_SPINE_JSON = "data/spine/dragon.skel";
    public static final String BOSS_SPINE_JSON = "data/spine/boss.skel";

    public static final String GAME_ATLAS = "data/atlas/game.atlas";
    public static final String BG_ATLAS = "data/atlas/bg.atlas";
    public static final String CHIPS_SPINE_JSON = "data/spine/chips.skel";
    public static final String BOX_SPINE_JSON = "data/spine/box.skel";
    public static final String MOUSE_SPINE_JSON = "data/spine/laoshu.skel";
    public static final String SHALOU_SPINE_JSON = "data/spine/shalou.skel";
    public static final String KNIFE_HIT_SPINE_JSON = "data/spine/knifehit.skel";
    public static final String KNIFE_EFFECT_UP_SPINE_JSON = "data/spine/star.skel";
    public static final String KNIFE_EFFECT_DOWN_SPINE_JSON = "data/spine/guang.skel";
    public static final String TITLE_SPINE_JSON = "data/spine/title.skel";
    public static final String COIN_SPINE_JSON = "data/spine/jinbi.skel";
    public static final String COIN_LOST_SPINE_JSON = "data/spine/jinbi_lost.skel";
    public static final String COIN_CHIPS_SPINE_JSON = "data/spine/jinbi_chip.skel";

    /**
     * BALL_NUM[i] equals i for all ten entries, matching the ten paths in BALL_SPINE_JSON.
     */
    public static final int BALL_NUM[] = {0,1,2,3,4,5,6,7,8,9};
    public static final String BALL_SPINE_JSON[] = {"data/spine/ball_0.skel","data/spine/ball_1.skel","data/spine/ball_2.skel",
        "data/spine/ball_3.skel","data/spine/ball_4.skel","data/spine/ball_5.skel","data/spine/ball_6.skel",
        "data/spine/ball_7.skel","data/spine/ball_8.skel","data/spine/ball_9.skel"};

    /**
     * 32 pairs; each first value is 0, 1 or 2, which fits the three entries of GUN_SPINE_JSON, and
     * the second values are 1 through 32, each used once, e.g. GUN_NUM[4] is {2,20}.
     */
    public static final int[][] GUN_NUM = {{0,16},{0,2},{0,10},{0,19},{2,20},{1,4},{1,5},
            {1,12},{1,17},{1,18},{1,8},{1,13},{1,14},{1,15},{0,1},{2,24},{1,7},{2,21},
            {1,3},{1,11},{0,6},{1,9},{0,22},{2,23},{1,26},{1,25},{1,27},{1,28},{1,30},
            {1,29},{1,32},{1,31}};
    public static final String[] GUN_SPINE_JSON = {"data/spine/handgun.skel","data/spine/machinegun.skel","data/spine/supergun.skel"};

    /**
     * Same length as GUN_NUM, with values 0 to 3, which fits the four files in SOUND_SHOT; for
     * example SOUND_NUM[0] is 3 and SOUND_NUM[12] is 0.
     */
    public static final int[] SOUND_NUM = {3,3,3,3,3,1,1,1,1,1,2,2,0,0,3,3,1,3,3,
            1,3,3,3,1,3,1,1,3,1,3,1,1};
    public static final String[] SOUND_SHOT = {"data/sound/s_GunBigBoom.ogg","data/sound/s_GunCommon.ogg",
            "data/sound/s_GunMany.ogg","data/sound/s_GunPistol.ogg"};

    /**
     * Also 32 entries, the same length as GUN_NUM and SOUND_NUM; 16 of them are true.
     */
    public static final boolean[] TRI_SHOT = {false,false,false,false,false,false,true,true,true,true,true,true,
            false,false,false,false,true,false,true,true,false,false,false,true,true,true,true,false,true,true,true,
            false};

    public static final String MUSIC_MAIN = "data/music/menu_bgm.ogg";
    public static final String MUSIC_GAME = "data/music/stage_bgm.ogg";
    public static final String SOUND_COLLECT_COIN = "data/sound/collect_coin.ogg";
    public static final String SOUND_COIN = "data/sound/coin.ogg";
    public static final String SOUND_BUTTON = "data/sound/btn.ogg";
    public static final String SOUND_STABFAIL = "data/sound/Gunhit1.ogg";
    public static final String SOUND_BROKEN = "data/sound/hit_last.ogg";
}
