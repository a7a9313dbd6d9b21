package com.obdero.game.mgg;

import com.landeno.utils.MngoPreference;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command: Robolectric hosts the app and runs GameActivity through its
 * lifecycle, then this prints what the game engine's stand-in was sent and the online parameters
 * that the backend's stand-in gave.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // This polls at most 500 × 10 ms = 5 s for googleKey to be stored. The run goes on whether
        // or not it arrived.
        for (int i = 0; i < 500 && MngoPreference.readString(RuntimeEnvironment.getApplication(), "googleKey").isEmpty(); i++) {
            Thread.sleep(10);
        }
        game.pause().stop().destroy();
        System.out.println("game engine was sent: " + UnityPlayer.sent);
        System.out.println("online parameter thirdpay: " + MngoPreference.readString(RuntimeEnvironment.getApplication(), "thirdpay"));
        System.out.println("Google key: " + MngoPreference.readString(RuntimeEnvironment.getApplication(), "googleKey"));
    }
}
