/*
 * Starts the game once and checks what start-up produces: the values in the last "sdk_sign"
 * message the game received, the two online parameters the SDK stored, the app id read from the
 * manifest, and that PlatformMgr holds the launched activity.
 */
package com.obdero.game.mgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.landeno.sdk.api.MngoSDKImpl;
import com.landeno.utils.MngoPreference;
import com.obdero.platform.api.PlatformMgr;

import org.json.JSONObject;
import org.junit.Test;

public class GameStartTest extends GameTestBase {

    @Test
    public void startSendsSdkSignAndStoresTheBackendsParameters() throws Exception {
        GameActivity activity = startGame();
        JSONObject sign = sent("sdk_sign");
        assertNotNull(sign);
        assertEquals(135, sign.getInt("sdk_sign"));
        assertEquals(135, sign.getInt("pay_sign"));
        assertEquals("1.0", sign.getString("version"));
        assertEquals("0_1_2_3_5", sign.getString("i18n"));
        assertEquals("no", MngoPreference.readString(app, "thirdpay"));
        assertEquals("stub-google-play-key", MngoPreference.readString(app, "googleKey"));
        assertEquals("1001", MngoSDKImpl.getInstance().getAppId());
        assertEquals(activity, PlatformMgr.getInstance().getActivity());
    }
}
