/*
 * Drives the static AppActivity calls that Lua makes and checks, in order, the entries that
 * Game.lua() then lists: toasts sent to a global Lua function, and answers for a numbered Lua
 * function, each answer followed by the release of that number. The tests cover the clipboard,
 * third-party config, share and login through the ThirdParty singleton, payment through the
 * ThirdPay singleton, attribution events under the Attribution log tag, and parsing of the
 * services config. Each test calls Game.start() first, so the activity exists before any static
 * call. The singletons keep their state between calls within a test, so the order of calls decides
 * each answer.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.cocos2dx.thirdparty.ThirdParty;
import org.cocos2dx.thirdparty.ThirdPay;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Global Lua function that receives toast texts; Game.global builds the entry that the test
     * expects for it.
     */
    private static final String TOAST = "g_NativeToast";

    @Test
    public void clipboardCopyToastsAndReadsBack() {
        AppActivity activity = Game.start();
        assertTrue(AppActivity.copyToClipboard("invite-42"));
        Game.idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The test expects no toast until the main looper's clock is moved on by 500 ms, so the
        // toast is posted with a delay and is not sent at once.
        assertTrue(Game.lua().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Game.global(TOAST, "Copy successfully!"), Game.lua().get(0));

        AppActivity.getCopyBoardData(11);
        Game.idle();
        // Index 1 holds the answer for id 11, after the toast at index 0.
        assertEquals(Game.answer(11, "invite-42"), Game.lua().get(1));

        AppActivity.copyToClipboard("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppActivity.getCopyBoardData(12);
        Game.idle();
        // Entries so far are 0 toast, 1 answer 11 and 2 release 11. An empty copy must therefore
        // add no toast, and the read for id 12 answers with empty text at index 3, followed by its
        // release at 4.
        assertEquals(Arrays.asList(Game.answer(12, ""), "releaseLuaFunction 12"), Game.lua().subList(3, 5));
    }

    @Test
    public void signInAndShare() {
        Game.start();
        AppActivity.thirdPartyConfig(0, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // An empty config string gets an error toast, again only after the 500 ms delay.
        assertEquals(Game.global(TOAST, "配置信息异常"), Game.lua().get(0));

        // Configures platform 0, which getPlatform maps to WECHAT. The shares below then succeed
        // only for that platform: 13 answers true, and 14 on platform 1 answers false.
        AppActivity.thirdPartyConfig(0, "{\"appid\":\"wx0\"}");
        AppActivity.shareToTarget(0, "title", "text", "https://example.org", "", "false", 13);
        Game.idle();
        AppActivity.shareToTarget(1, "title", "text", "https://example.org", "", "true", 14);
        Game.idle();
        AppActivity.thirdLogin(0, 15);
        Game.idle();
        assertEquals(Game.answer(13, "true"), Game.lua().get(1));
        assertEquals(Game.answer(14, "false"), Game.lua().get(3));
        // startsWith is used because the failure text goes on to name the platform.
        assertTrue(Game.lua().get(5).startsWith(Game.answer(15, "login failed")));

        // Signs a user in on FACEBOOK, so logon 16 answers with that user info. Deleting
        // authorization for platform 1 answers true and removes the user. Platform 9 maps to
        // INVALIDPLAT and answers false. Logon 19 then fails.
        ThirdParty.getInstance().signIn(ThirdParty.PLATFORM.FACEBOOK, "{\"id\":\"fb-7\"}");
        AppActivity.onFacebookLogon(16);
        AppActivity.deleteThirdPartyAuthorization(1, 17);
        Game.idle();
        AppActivity.deleteThirdPartyAuthorization(9, 18);
        AppActivity.onFacebookLogon(19);
        Game.idle();
        // Answers sit at odd indices, 7 to 13, because each one is followed by its release.
        assertEquals(Game.answer(16, "{\"id\":\"fb-7\"}"), Game.lua().get(7));
        assertEquals(Game.answer(17, "true"), Game.lua().get(9));
        assertEquals(Game.answer(18, "false"), Game.lua().get(11));
        assertTrue(Game.lua().get(13).startsWith(Game.answer(19, "login failed")));
    }

    @Test
    public void payAnswersPaidOnlyWhenThePaymentCompletes() {
        Game.start();
        assertTrue(AppActivity.pay_initIppo("public-key", "false"));
        assertTrue(!AppActivity.pay_getThirdPayVersion().isEmpty());

        AppActivity.pay_sendOrder("https://pay.example.org", "{\"order\":1}", "false", 20);
        // payNextOrder only arms the next order. Order 20 was already answered unpaid, and order
        // 21 consumes the flag and answers paid.
        ThirdPay.getInstance().payNextOrder();
        AppActivity.pay_sendOrder("https://pay.example.org", "{\"order\":2}", "false", 21);
        Game.idle();
        // Exact list equality also shows that neither order sent a toast or any other entry.
        assertEquals(Arrays.asList(Game.answer(20, "false"), "releaseLuaFunction 20",
                Game.answer(21, "true"), "releaseLuaFunction 21"), Game.lua());
    }

    @Test
    public void eventsAreTrackedWithTheirTokens() {
        Game.start();
        AppActivity.onRegistration();
        AppActivity.onRevenue("9.99");
        AppActivity.onGetLevel("5");
        AppActivity.onBouns();
        AppActivity.onDescription("shared");
        AppActivity.onPlayGame("tutorial");
        AppActivity.onLogin();
        // A null revenue adds no event: the expected list ends at the login event, with one entry
        // per earlier call after the start line.
        AppActivity.onRevenue(null);
        Game.idle();
        assertEquals(Arrays.asList("start apptoken0000 production", "event signup0", "event purchase0", "event levelup0",
                "event bonus0", "event share0", "event tutorial0", "event login0"), Game.log("Attribution"));
    }

    @Test
    public void servicesConfigIsParsedForThisPackage() {
        Map<String, String> config = AppActivity.readJsonFile(Game.start());
        assertEquals("fftgb-placeholder", config.get("ProjectId"));
        assertEquals("1:000000000000:android:0000000000000000", config.get("ApplicationId"));
        assertEquals("placeholder-api-key", config.get("ApiKey"));
        assertEquals("000000000000-placeholder.apps.googleusercontent.com", config.get("client_id"));
        // The packaged config yields exactly seven keys for this app's package.
        assertEquals(7, config.size());

        // JSON fragments for parse; %s in the client template takes the oauth_client array.
        String project = "\"project_info\":{\"project_id\":\"p\",\"firebase_url\":\"u\",\"project_number\":\"1\",\"storage_bucket\":\"b\"}";
        String client = "{\"client_info\":{\"mobilesdk_app_id\":\"a\",\"android_client_info\":{\"package_name\":\"x\"}},"
                + "\"api_key\":[{\"current_key\":\"k\"}],\"oauth_client\":%s}";
        // parse returns null for empty text, an empty package name, an empty client array, or a
        // client whose oauth_client list is empty.
        assertNull(AppActivity.parse("", "x"));
        assertNull(AppActivity.parse("{" + project + "}", ""));
        assertNull(AppActivity.parse("{" + project + ",\"client\":[]}", "x"));
        assertNull(AppActivity.parse("{" + project + ",\"client\":[" + String.format(client, "[]") + "]}", "x"));
        Map<String, String> otherPackage = AppActivity.parse(
                "{" + project + ",\"client\":[" + String.format(client, "[{\"client_type\":1,\"client_id\":\"c\"}]") + "]}", "y");
        // For a package name that matches no client, the application id and client id stay unset,
        // but the api key is still read.
        assertEquals(null, otherPackage.get("ApplicationId"));
        assertEquals("k", otherPackage.get("ApiKey"));
        assertEquals(null, otherPackage.get("client_id"));
    }
}
