package com.quanevo.bfg.placeholder;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches GameActivity under Robolectric, the host here, and does the host's part:
 * the main expansion file is in place, the user grants what the app asks for, and the GL thread's
 * calls are made (surface 1280 x 720, then a few frames). The app's log goes to the console.
 * README's start command runs it; surefire's default patterns don't match its name.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        Host.placeMainObb();

        ActivityController<GameActivity> controller =
                Host.launch(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
        GameActivity activity = controller.get();
        Host.startSurface(activity, 3);
        Host.idle();

        controller.pause().stop().destroy();
    }
}
