/*
 * Extends libGDX's AssetManager so that unloading a file name that is not loaded is skipped
 * instead of passed to the base unload.
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.assets.AssetManager;

public class NewAssetManager extends AssetManager{
    public NewAssetManager(){
        super();
    }

    @Override
    public synchronized void unload(String fileName){
        if(this.isLoaded(fileName)){
            super.unload(fileName);
        }
    }
}
