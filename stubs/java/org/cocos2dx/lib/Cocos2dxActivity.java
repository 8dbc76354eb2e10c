package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the cocos2d-x engine's activity: it loads the native game library cocos2dcpp
 * (the stand-in built from stubs/native) and shows a plain game view in place of the renderer.
 */
public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.loadLibrary("cocos2dcpp");
        View game = new View(this);
        game.setBackgroundColor(Color.rgb(0, 80, 40));
        setContentView(game);
    }
}
