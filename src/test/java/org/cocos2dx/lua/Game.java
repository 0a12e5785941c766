package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: starting the game as Android does, and reading what reached Lua. */
final class Game {
    private Game() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent launcherIntent() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /**
     * Starts the game on a connected mobile network, as a phone would; what it started meanwhile
     * (the permission request) is set aside.
     */
    static ActivityController<AppActivity> start(Intent intent) {
        // Set before setup, so the activity starts on a connected network.
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, intent).setup();
        // Empties the started-activity queue, so each test sees only the activities it started
        // itself.
        while (shadowOf(game.get()).getNextStartedActivity() != null) {
        }
        return game;
    }

    static AppActivity start() {
        return start(launcherIntent()).get();
    }

    /** Makes the active network a connected one of the given type. */
    static void network(int type, String typeName) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance takes no type name, so the field is set directly.
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Runs what the game posted to its UI handler. */
    static void idle() {
        // Without this, work the game posted to the main looper has not run yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Messages logged under a tag, oldest first. */
    static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What Lua received, as the bridge logs it. */
    static List<String> lua() {
        // Works only while the bridge logs every call under its TAG.
        return log(Cocos2dxLuaJavaBridge.TAG);
    }

    static String answer(int id, String value) {
        // answer(4, "") is "callLuaFunctionWithString 4 ", with the trailing space.
        return "callLuaFunctionWithString " + id + " " + value;
    }

    static String global(String function, String value) {
        return "callLuaGlobalFunctionWithString " + function + " " + value;
    }
}
