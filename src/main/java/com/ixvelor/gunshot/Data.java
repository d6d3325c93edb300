/*
 * Keeps the player's saved progress in one shared instance and serves the per-level tuning tables.
 * init() must run before any other member is used, because it opens the preferences and builds
 * every Flag; it reads each value with a default, works out the login and daily coin mode state
 * for the local day, and ends with save(). Number and switch fields change only in memory until
 * save() runs, while Flag.set() flushes straight away, so the two kinds can disagree if the app
 * stops between them. All level getters map a level through row() into tables of ten entries.
 */
package com.ixvelor.gunshot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.ixvelor.gunshot.assets.AssetPublic;
import com.ixvelor.gunshot.screen.AchieveScreen;

/**
 * The player's progress and the level tables. Numbers are written by save(); flags are written as
 * soon as they are set.
 */
public class Data {
    /**
     * Created when the class loads; its fields stay empty until init() runs.
     */
    public static final Data instance = new Data();

    /**
     * Milliseconds in a day; dayOf() divides by it to count local days.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /** Levels a player can reach; every level past the tables uses their last row. */
    private static final int MAX_LEVEL = 10000;

    /**
     * Each table has ten entries, and row() turns level n into entry n - 1, so level 1 reads entry
     * 0 and level 10 reads entry 9.
     */
    private static final int[] KNIFE_NUM = {6, 7, 7, 8, 8, 9, 9, 10, 10, 11};
    private static final float[] SPEED = {0.6f, 0.7f, 0.8f, 0.85f, 0.9f, 0.95f, 1f, 1.05f, 1.1f, 1.2f};
    private static final float[] SHIFT_SPEED = {0.6f, 0.7f, 1.2f, 1.4f, 1.6f, 1.8f, 2f, 2.2f, 2.4f, 2.6f};
    private static final int[] SHIFT_TIME = {0, 0, 4000, 4000, 3600, 3600, 3200, 3200, 3000, 3000};
    /**
     * Rows of three numbers per level; getBlockProp() and getCoinProp() return the row array
     * itself, so a caller that writes into it changes the value for every later call.
     */
    private static final int[][] BLOCK_PROP = {{100, 0, 0}, {70, 30, 0}, {50, 40, 10}, {40, 40, 15},
            {30, 40, 20}, {20, 40, 30}, {20, 40, 30}, {10, 40, 30}, {10, 30, 40}, {10, 30, 40}};
    private static final int[][] COIN_PROP = {{40, 40, 20}, {40, 40, 20}, {40, 40, 15}, {40, 35, 15},
            {40, 35, 15}, {40, 30, 20}, {40, 30, 20}, {40, 30, 20}, {35, 30, 20}, {35, 30, 20}};
    /**
     * Zero for the first four entries, so getBossPro() returns 0 for level 4 and every lower
     * level.
     */
    private static final int[] BOSS_PRO = {0, 0, 0, 0, 10, 15, 20, 25, 30, 30};
    /** Videos to watch for each video gun. */
    private static final int[] KNIFE_VIDEO_TIMES = {2, 3, 3, 4, 4, 5};

    /** A kept switch: set() writes it to the preferences at once. */
    public class Flag {
        /**
         * Flag is an inner class so set() can reach the outer prefs; flag() fills in its value
         * from the stored boolean, defaulting to false.
         */
        private final String key;
        private boolean value;

        Flag(String key) {
            this.key = key;
        }

        public boolean is() {
            return value;
        }

        public void set(boolean value) {
            // The memory value changes first, then the key is written and flushed, so each set()
            // call costs one flush even when the value is unchanged.
            this.value = value;
            prefs.putBoolean(key, value);
            prefs.flush();
        }
    }

    /**
     * Null until init(); every Flag and save() write through it.
     */
    private Preferences prefs;

    /**
     * Each single Flag's key is the string passed to flag(); the arrays use key_index, and the
     * two-level arrays use key_row_index, as built by flags().
     */
    public Flag red_point, isRate, isPlayCoinMode, adFree;
    /**
     * firstIn holds one flag per level up to MAX_LEVEL, so init() reads that many keys.
     */
    public Flag[] coin_knifes_unlock, video_knifes_unlock, boss_knifes_unlock, firstIn;
    public Flag[][] boxes_opened, achieve_unlocked;

    /** Reward asked for by the last video (1 revive, 2 video gun, 3 +50 coins, 4 coin mode). */
    public int adType;
    /** Set to adType when a video finishes; the screen that hands out the reward clears it. */
    public int adBackType;
    public boolean isFirstIn = true;
    /**
     * Set to the moment init() ran; it is never saved.
     */
    public long login_time;
    /**
     * Counts distinct local days on which init() ran: it rises by one only when today differs from
     * the stored lastLoginDay.
     */
    public int actual_login_days;

    /**
     * These counters live in memory and reach the preferences only when save() is called.
     */
    private int coinNum, highScore, highStage, curKnife, totalScore, resurrection, finishBoss,
            interrupt, reviveTimes, receiveNum, loginDays;
    private long receiveTime, lastLoginDay, coinModeDay;
    /**
     * Videos still to watch per video gun, starting from KNIFE_VIDEO_TIMES; subKnifeVideoTimes()
     * never takes a count below zero.
     */
    private int[] knifeVideoTimes;
    private boolean musicOn, notificationOn, randomgunOn;

    private Data() {
    }

    public void init() {
        // libGDX preferences named gunshot; on Android these are the shared preferences of that
        // name.
        prefs = Gdx.app.getPreferences("gunshot");
        red_point = flag("red_point");
        isRate = flag("isRate");
        isPlayCoinMode = flag("isPlayCoinMode");
        adFree = flag("adFree");
        coin_knifes_unlock = flags("coin_knifes_unlock", AssetPublic.COIN_KNIFE_TAG);
        video_knifes_unlock = flags("video_knifes_unlock", 6);
        boss_knifes_unlock = flags("boss_knifes_unlock", 6);
        firstIn = flags("firstIn", MAX_LEVEL);
        boxes_opened = new Flag[AchieveScreen.ACHIEVE_NUM][];
        achieve_unlocked = new Flag[AchieveScreen.ACHIEVE_NUM][];
        for (int i = 0; i < AchieveScreen.ACHIEVE_NUM; i++) {
            boxes_opened[i] = flags("boxes_opened_" + i, AchieveScreen.BOX_NUM);
            achieve_unlocked[i] = flags("achieve_unlocked_" + i, AchieveScreen.BOX_NUM);
        }
        // Makes the first coin gun owned from the very first start; set() stores it at once.
        if (!coin_knifes_unlock[0].is())
            coin_knifes_unlock[0].set(true);

        coinNum = prefs.getInteger("coinNum", 0);
        highScore = prefs.getInteger("highScore", 0);
        highStage = prefs.getInteger("highStage", 0);
        curKnife = prefs.getInteger("curKnife", 0);
        totalScore = prefs.getInteger("totalScore", 0);
        resurrection = prefs.getInteger("resurrection", 0);
        finishBoss = prefs.getInteger("finishBoss", 0);
        interrupt = prefs.getInteger("interrupt", 0);
        reviveTimes = prefs.getInteger("reviveTimes", 0);
        receiveNum = prefs.getInteger("receiveNum", 0);
        // On a first start the gift time defaults to now, and the save() at the end of init()
        // stores it, so later starts read that first moment.
        receiveTime = prefs.getLong("receiveTime", System.currentTimeMillis());
        knifeVideoTimes = new int[KNIFE_VIDEO_TIMES.length];
        for (int i = 0; i < knifeVideoTimes.length; i++)
            knifeVideoTimes[i] = prefs.getInteger("knifeVideoTimes_" + i, KNIFE_VIDEO_TIMES[i]);
        musicOn = prefs.getBoolean("musicOn", true);
        notificationOn = prefs.getBoolean("notificationOn", true);
        randomgunOn = prefs.getBoolean("randomgunOn", false);

        login_time = System.currentTimeMillis();
        long today = dayOf(login_time);
        // lastLoginDay defaults to -1, which no real day equals, so the first start counts as a
        // login day. Example: stored day 19000 and today 19001 raise the count by one; a second
        // start on day 19001 leaves it.
        lastLoginDay = prefs.getLong("lastLoginDay", -1);
        actual_login_days = prefs.getInteger("actual_login_days", 0);
        if (today != lastLoginDay) {
            lastLoginDay = today;
            actual_login_days++;
        }
        loginDays = prefs.getInteger("loginDays", 0);
        coinModeDay = prefs.getLong("coinModeDay", -1);
        // The coin mode opens again when the recorded play day is not today; coinModeDay defaults
        // to -1, so a first start opens it. If setNewDay() ran today, both days match and the flag
        // stays false.
        if (today != coinModeDay && !isPlayCoinMode.is())
            isPlayCoinMode.set(true);
        // Writes back the new login day and count at once, along with every other number.
        save();
    }

    /**
     * Writes every number and switch in one batch with a single flush; Flag values are not written
     * here since set() already stored them.
     */
    public void save() {
        prefs.putInteger("coinNum", coinNum);
        prefs.putInteger("highScore", highScore);
        prefs.putInteger("highStage", highStage);
        prefs.putInteger("curKnife", curKnife);
        prefs.putInteger("totalScore", totalScore);
        prefs.putInteger("resurrection", resurrection);
        prefs.putInteger("finishBoss", finishBoss);
        prefs.putInteger("interrupt", interrupt);
        prefs.putInteger("reviveTimes", reviveTimes);
        prefs.putInteger("receiveNum", receiveNum);
        prefs.putLong("receiveTime", receiveTime);
        for (int i = 0; i < knifeVideoTimes.length; i++)
            prefs.putInteger("knifeVideoTimes_" + i, knifeVideoTimes[i]);
        prefs.putBoolean("musicOn", musicOn);
        prefs.putBoolean("notificationOn", notificationOn);
        prefs.putBoolean("randomgunOn", randomgunOn);
        prefs.putLong("lastLoginDay", lastLoginDay);
        prefs.putInteger("actual_login_days", actual_login_days);
        prefs.putInteger("loginDays", loginDays);
        prefs.putLong("coinModeDay", coinModeDay);
        prefs.flush();
    }

    private Flag flag(String key) {
        Flag flag = new Flag(key);
        flag.value = prefs.getBoolean(key, false);
        return flag;
    }

    private Flag[] flags(String key, int num) {
        Flag[] flags = new Flag[num];
        for (int i = 0; i < num; i++)
            flags[i] = flag(key + "_" + i);
        return flags;
    }

    /**
     * Turns UTC milliseconds into a local day number by adding the default time zone's offset at
     * that moment before dividing. Example at UTC+8: 16:00 UTC on day 10 is 921,600,000 ms, plus
     * 28,800,000 gives 950,400,000, which divides to day 11.
     */
    private static long dayOf(long time) {
        return (time + java.util.TimeZone.getDefault().getOffset(time)) / DAY;
    }

    // coins
    public int getCoinNum() {
        return coinNum;
    }

    public void addCoinNum(int num) {
        // Changes only memory; save() must follow for the coins to be kept.
        coinNum += num;
    }

    /** Spends num coins; false, and nothing spent, when there are fewer. */
    public boolean spendCoin(int num) {
        // Example: with 30 coins, spendCoin(50) returns false and leaves 30; spendCoin(30) returns
        // true and leaves 0.
        if (coinNum < num)
            return false;
        coinNum -= num;
        return true;
    }

    // best results
    public int getHighScore() {
        return highScore;
    }

    public void setHighScore(int score) {
        // Replaces the stored best without comparing it to the old one.
        highScore = score;
    }

    public int getHighStage() {
        return highStage;
    }

    public void setHighStage(int stage) {
        highStage = stage;
    }

    // guns
    public int getCurKnife() {
        return curKnife;
    }

    public void setCurKnife(int num) {
        curKnife = num;
    }

    public int getKnifeVideoTimes(int num) {
        return knifeVideoTimes[num];
    }

    public void subKnifeVideoTimes(int num) {
        // Counts down one watched video and stops at 0: a count of 1 becomes 0, and 0 stays 0.
        knifeVideoTimes[num] = Math.max(knifeVideoTimes[num] - 1, 0);
    }

    // counters
    public int getTotalScore() {
        return totalScore;
    }

    public void addTotalScore(int num) {
        totalScore += num;
    }

    public int getResurrection() {
        return resurrection;
    }

    public void addResurrection() {
        resurrection++;
    }

    public int getFinishBoss() {
        return finishBoss;
    }

    public void addFinishBoss() {
        finishBoss++;
    }

    public int getInterrupt() {
        return interrupt;
    }

    public void addInterrupt() {
        interrupt++;
    }

    public int getReviveTimes() {
        return reviveTimes;
    }

    public void addReviveTimes() {
        reviveTimes++;
    }

    public void resetReviveTimes() {
        reviveTimes = 0;
    }

    // free gift
    public int getReceiveNum() {
        return receiveNum;
    }

    public void addReceiveNum() {
        receiveNum++;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long time) {
        receiveTime = time;
    }

    // days
    public void setLoginDays(int days) {
        loginDays = days;
    }

    /** The daily coin mode was played today: it is offered again on a later day. */
    public void setNewDay() {
        // coinModeDay reaches the preferences only at save(), while the flag is written now;
        // save() must follow so that the next init() finds today's day and keeps the mode closed.
        coinModeDay = dayOf(System.currentTimeMillis());
        isPlayCoinMode.set(false);
    }

    // switches
    public boolean isMusicOn() {
        return musicOn;
    }

    public void changeMusicSwitch() {
        // The volume follows the switch at once, but the new state is kept only after save().
        musicOn = !musicOn;
        AudioManager.instance.updateVolume();
    }

    public boolean isNotificationOn() {
        return notificationOn;
    }

    public void changeNotificationSwitch() {
        notificationOn = !notificationOn;
    }

    public boolean isRandomgunOn() {
        return randomgunOn;
    }

    public void changeRandomgunSwitch() {
        randomgunOn = !randomgunOn;
    }

    public boolean isAdFree() {
        return adFree.is();
    }

    // level tables
    private static int row(int level, int rows) {
        // Clamps a 1-based level to an index from 0 to rows - 1: level 1 gives 0, level 0 or below
        // gives 0, and level 25 with 10 rows gives 9.
        return Math.max(0, Math.min(level, rows) - 1);
    }

    public int getKnifeNum(int level) {
        return KNIFE_NUM[row(level, KNIFE_NUM.length)];
    }

    public float getSpeed(int level) {
        return SPEED[row(level, SPEED.length)];
    }

    public float getShiftSpeed(int level) {
        return SHIFT_SPEED[row(level, SHIFT_SPEED.length)];
    }

    public int getShiftTime(int level) {
        return SHIFT_TIME[row(level, SHIFT_TIME.length)];
    }

    public int[] getBlockProp(int level) {
        return BLOCK_PROP[row(level, BLOCK_PROP.length)];
    }

    public int[] getCoinProp(int level) {
        return COIN_PROP[row(level, COIN_PROP.length)];
    }

    public int getBossPro(int level) {
        return BOSS_PRO[row(level, BOSS_PRO.length)];
    }

    /** Percent of players beaten by score, 0 to 100, rising with the score. */
    public float getRankRatio(int score) {
        // Example: score 0 gives 0, score 20 gives 100 * 20 / 40 = 50, and score 180 gives 18000 /
        // 200 = 90; the result approaches 100 as the score grows.
        return 100f * score / (score + 20f);
    }
}
