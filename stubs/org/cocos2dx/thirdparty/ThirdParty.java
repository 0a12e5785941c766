/*
 * Stand-in for the sign-in and share services: no sign-in or share service is reached. A login
 * answers a failure text unless a test's own call to signIn has signed a user in on that platform;
 * a share completes for a platform that was configured and fails otherwise.
 */
package org.cocos2dx.thirdparty;

import android.app.Activity;

import java.util.EnumMap;
import java.util.Map;

public class ThirdParty {
    public enum PLATFORM {
        WECHAT, FACEBOOK, INVALIDPLAT
    }

    public interface OnLoginListener {
        void onLoginSuccess(PLATFORM platform, String userInfo);

        void onLoginStart(PLATFORM platform, String s);

        void onLoginFail(PLATFORM platform, String errInfo);

        void onLoginCancel(PLATFORM platform, String errInfo);
    }

    public interface OnShareListener {
        void onComplete(PLATFORM platform, int i, String s);

        void onError(PLATFORM platform, String err);

        void onCancel(PLATFORM platform);
    }

    private static final ThirdParty instance = new ThirdParty();
    private final Map<PLATFORM, String> configs = new EnumMap<>(PLATFORM.class);
    private final Map<PLATFORM, String> signedInUsers = new EnumMap<>(PLATFORM.class);

    public static ThirdParty getInstance() {
        return instance;
    }

    /** Nothing to set up: no service is reached. */
    public void init(Activity activity) {
    }

    /** The platform with that number; INVALIDPLAT for any number that names none. */
    public PLATFORM getPlatform(int platform) {
        if (platform < 0 || platform >= PLATFORM.INVALIDPLAT.ordinal()) {
            return PLATFORM.INVALIDPLAT;
        }
        return PLATFORM.values()[platform];
    }

    public void configThirdParty(PLATFORM platform, String config) {
        configs.put(platform, config);
    }

    /** A user signed in on the platform's own app, as its sign-in screen would report. */
    public void signIn(PLATFORM platform, String userInfo) {
        signedInUsers.put(platform, userInfo);
    }

    public void thirdPartyLogin(PLATFORM platform, OnLoginListener listener) {
        listener.onLoginStart(platform, "");
        String userInfo = signedInUsers.get(platform);
        if (userInfo != null) {
            listener.onLoginSuccess(platform, userInfo);
        } else {
            listener.onLoginFail(platform, "login failed: no signed-in user on " + platform);
        }
    }

    public void deleteThirdPartyAuthorization(PLATFORM platform) {
        signedInUsers.remove(platform);
    }

    public void targetShare(OnShareListener listener, ThirdDefine.ShareParam param) {
        PLATFORM platform = getPlatform(param.nTarget);
        if (configs.containsKey(platform)) {
            listener.onComplete(platform, 0, "");
        } else {
            listener.onError(platform, "share failed: " + platform + " is not configured");
        }
    }
}
