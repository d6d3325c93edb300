/*
 * Central singleton that queues, polls, fetches and unloads the game's assets through one libGDX
 * AssetManager. init must run first: it registers loaders, picks a low-memory mode on Android, and
 * builds two name lists that the spine and audio helpers also receive. The loading methods are
 * meant to be called repeatedly until they return true; each call queues only names not yet
 * recorded, advances the manager, and on completion pulls the loaded objects into public fields.
 * The dispose methods unload the recorded names and empty the lists, so a later loading call
 * queues them again.
 */
package com.ixvelor.gunshot;

import android.app.ActivityManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.SkeletonData;
import com.ixvelor.gunshot.assets.AssetGame;
import com.ixvelor.gunshot.assets.AssetGameAudio;
import com.ixvelor.gunshot.assets.AssetGameSpine;
import com.ixvelor.gunshot.assets.AssetPublic;
import com.ixvelor.gunshot.assets.AssetPublicAudio;
import com.ixvelor.gunshot.assets.AssetPublicSpine;
import com.ixvelor.gunshot.loader.MiniTextureLoader;
import com.ixvelor.gunshot.loader.SkeletonDataLoader;

public class Assets implements Disposable {
    public static final Assets instance = new Assets();

    public AssetPublic _public;
    public BitmapFont font_24;
    public BitmapFont font_32;
    public BitmapFont font_48;
    public BitmapFont font_80;
    public BitmapFont font_220;
    public AssetManager assetManager;
    public AssetPublicSpine _publicSpine;
    public AssetPublicAudio _publicAudio;
    /**
     * Names of public assets queued so far; it stops repeated polling from queuing a file twice
     * and tells disposePublic what to unload.
     */
    private Array<String> _publicConstantsArray;

    public AssetGame game;
    public AssetGameSpine gameSpine;
    public AssetGameAudio gameAudio;
    /**
     * Game-side counterpart of _publicConstantsArray, walked and emptied by disposeGameAll.
     */
    private Array<String> gameConstantsArray;

    /**
     * Set only on Android by init and stays false elsewhere, which also makes disposeGame and
     * disposeStore do nothing.
     */
    private boolean isPhoneLow;
    /**
     * Millisecond budget for each AssetManager.update call; it stays 0 unless the low-memory
     * branch sets it to 100.
     */
    private int update_num;

    private Assets() {
        // singleton: prevent instantiation from other classes
    }

    public void init(AssetManager assetManager) {
        this.assetManager = assetManager;
        // Must be registered before any helper queues SkeletonData, or the manager has no loader
        // for that type.
        assetManager.setLoader(SkeletonData.class, new SkeletonDataLoader(new InternalFileHandleResolver()));

        if (PlatformManager.instance.isAndroid()) {
            // Check the phone whether it is low-end
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            // The cast assumes Gdx.app is the MainActivity, which holds only because this branch
            // runs only when PlatformManager reports Android.
            ActivityManager am = (ActivityManager)((MainActivity) Gdx.app).getSystemService(MainActivity.ACTIVITY_SERVICE);
            am.getMemoryInfo(outInfo);
            // availMem is in bytes; shifting right by 20 divides by 1,048,576, so 209,715,200
            // bytes becomes 200 and counts as low, while 300 does not.
            long availMemory = outInfo.availMem >> 20;
            if (availMemory <= 200) {
                isPhoneLow = true;
            } else {
                isPhoneLow = false;
            }

            if (isPhoneLow) {
                // set low asset loader
                assetManager.setLoader(Texture.class, new MiniTextureLoader(new InternalFileHandleResolver(), 0.5f, true));
                update_num = 100;
            }
            System.out.println("display: " + Gdx.graphics.getWidth() + " " + Gdx.graphics.getHeight() + " " + availMemory + " " + isPhoneLow);
        }
        // public
        // array
        _publicConstantsArray = new Array<String>();
        // public object
        _publicSpine = new AssetPublicSpine(assetManager, _publicConstantsArray);
        // Both public helpers get the same list that disposePublic walks later.
        _publicAudio = new AssetPublicAudio(assetManager, _publicConstantsArray);

        // game
        // array
        gameConstantsArray = new Array<String>();
        // game object
        gameSpine = new AssetGameSpine(assetManager, gameConstantsArray);
        gameAudio = new AssetGameAudio(assetManager, gameConstantsArray);
    }

    /**
     * loading public assets
     *
     * @return true once all queued assets have finished loading
     */
    public boolean loadingPublic() {
        // public
        // atlas
        if (!_publicConstantsArray.contains(Constants.PUBLIC_ATLAS, false)) {
            // contains with false compares by equals; without this guard every poll would queue
            // the atlas again.
            assetManager.load(Constants.PUBLIC_ATLAS, TextureAtlas.class);
            _publicConstantsArray.add(Constants.PUBLIC_ATLAS);
        }

        // font
        if (!_publicConstantsArray.contains(Constants.FONT_24, false)) {
            assetManager.load(Constants.FONT_24, BitmapFont.class);
            _publicConstantsArray.add(Constants.FONT_24);
        }

        if (!_publicConstantsArray.contains(Constants.FONT_32, false)) {
            assetManager.load(Constants.FONT_32, BitmapFont.class);
            _publicConstantsArray.add(Constants.FONT_32);
        }

        if (!_publicConstantsArray.contains(Constants.FONT_48, false)) {
            assetManager.load(Constants.FONT_48, BitmapFont.class);
            _publicConstantsArray.add(Constants.FONT_48);
        }

        if (!_publicConstantsArray.contains(Constants.FONT_80, false)) {
            assetManager.load(Constants.FONT_80, BitmapFont.class);
            _publicConstantsArray.add(Constants.FONT_80);
        }
        if (!_publicConstantsArray.contains(Constants.FONT_220, false)) {
            assetManager.load(Constants.FONT_220, BitmapFont.class);
            _publicConstantsArray.add(Constants.FONT_220);
        }

        // spine
        _publicSpine.load();

        // audio
        _publicAudio.load();

        // game
        // atlas
        if (!gameConstantsArray.contains(Constants.GAME_ATLAS, false)) {
            assetManager.load(Constants.GAME_ATLAS, TextureAtlas.class);
            gameConstantsArray.add(Constants.GAME_ATLAS);
        }
        if (!gameConstantsArray.contains(Constants.BG_ATLAS, false)) {
            assetManager.load(Constants.BG_ATLAS, TextureAtlas.class);
            gameConstantsArray.add(Constants.BG_ATLAS);
        }

        // spine
        gameSpine.load(isPhoneLow);

        // audio
        gameAudio.load();

        // With a budget of 0 the manager runs at least one loading step per call; with 100 it
        // keeps stepping until done or about 100 ms pass. True means everything queued in the
        // manager is finished, not only the assets above.
        Boolean isUpdate = assetManager.update(update_num);
        // get succeeds only for finished assets, so fetching waits for this branch; each further
        // call that returns true fetches again and builds new AssetPublic and AssetGame objects.
        if (isUpdate) {
            // public
            // atlas
            TextureAtlas public_atlas = assetManager.get(Constants.PUBLIC_ATLAS);
            // Linear filtering smooths atlas pages when they are drawn scaled.
            for (Texture t : public_atlas.getTextures()) {
                t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            }
            _public = new AssetPublic(public_atlas);

            // font
            font_24 = assetManager.get(Constants.FONT_24);
            // Each font draws from its own page texture, so the filter is set on every font
            // separately.
            font_24.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

            font_32 = assetManager.get(Constants.FONT_32);
            font_32.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

            font_48 = assetManager.get(Constants.FONT_48);
            font_48.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

            font_80 = assetManager.get(Constants.FONT_80);
            font_80.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

            font_220 = assetManager.get(Constants.FONT_220);
            font_220.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

            // spine
            _publicSpine.get();

            // audio
            _publicAudio.get();

            // game
            // atlas
            TextureAtlas game_atlas = assetManager.get(Constants.GAME_ATLAS);
            for (Texture t : game_atlas.getTextures()) {
                t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            }
            TextureAtlas bg_atlas = assetManager.get(Constants.BG_ATLAS);
            for (Texture t : bg_atlas.getTextures()) {
                t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            }
            // AssetGame needs both atlases, so it is built only after both have been fetched.
            game = new AssetGame(game_atlas, bg_atlas);

            // spine
            gameSpine.get(isPhoneLow);

            // audio
            gameAudio.get();
        }

        return isUpdate;
    }

    /**
     * Polled like loadingPublic, with gameSpine queuing and fetching the ball assets under the
     * same update budget.
     */
    public boolean loadingGame() {
        // spine
        gameSpine.loadAllBall();

        Boolean isUpdate = assetManager.update(update_num);
        if (isUpdate) {
            gameSpine.getAllBall();
        }

        return isUpdate;
    }

    /**
     * Store counterpart of loadingGame, for the gun assets.
     */
    public boolean loadingStore() {
        // spine
        gameSpine.loadAllGun();

        Boolean isUpdate = assetManager.update(update_num);
        if (isUpdate) {
            gameSpine.getAllGun();
        }

        return isUpdate;
    }

    public void disposeGameAll() {
        System.out.println("disposeGameAll");

        for (int i = 0; i < gameConstantsArray.size; i++) {
            // The isLoaded check skips names that are not loaded, for which the base
            // AssetManager.unload would throw.
            if (assetManager.isLoaded(gameConstantsArray.get(i))) {
                assetManager.unload(gameConstantsArray.get(i));
            }
        }
        // Emptying the list lets the next loadingPublic call queue the game atlases again.
        gameConstantsArray.clear();
    }

    public void disposePublic() {
        System.out.println("disposePublic");

        for (int i = 0; i < _publicConstantsArray.size; i++) {
            if (assetManager.isLoaded(_publicConstantsArray.get(i))) {
                assetManager.unload(_publicConstantsArray.get(i));
            }
        }
        // After this the font and _public fields still point at unloaded assets until
        // loadingPublic returns true again.
        _publicConstantsArray.clear();
    }

    public void disposeGame() {
        // Only low-memory phones release ball assets here; on other devices they stay loaded.
        if (isPhoneLow) {
            System.out.println("disposeGame");

            gameSpine.disposeAllBall();
        }
    }

    public void disposeStore() {
        // Same low-memory rule as disposeGame, applied to the gun assets.
        if (isPhoneLow) {
            System.out.println("disposeStore");

            gameSpine.disposeAllGun();
        }
    }

    @Override
    public void dispose() {
        // Game names are unloaded before public ones, then the manager itself releases anything it
        // still holds.
        disposeGameAll();
        disposePublic();
        assetManager.dispose();
    }

}
