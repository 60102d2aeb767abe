package com.pelmetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmetia.sdk.check.CheckUtils;
import com.pelmetia.sdk.open.SYSDK;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.floatwindow.FloatWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 1-12: the game-facing SDK, through SYSDK as a game calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {

    @Before
    public void setUp() throws Exception {
        Game.start();
    }

    @Test
    public void appStartRecordsInitAndInitBindsTheGame() {
        assertEquals("INIT", CheckUtils.getInstance().result);
        assertEquals(SYSDK.getInstance().getSDKListener(), SYSDK.getInstance().getCallBack().SDKListener);
    }

    @Test
    public void loginThroughTheWindowReachesTheGameWithTheServerToken() throws Exception {
        Game.login();
        String token = Game.calls.get(0).substring("onLoginSuccess:".length());
        assertEquals(36, token.length());
        assertTrue(ValnonorSDKAppService.isLogin);
        assertTrue(FloatWindow.floatView != null);
        assertEquals(token, Game.activity.getSharedPreferences("sy_sdk", 0).getString("token", null));
    }
}
