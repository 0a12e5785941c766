/*
 * Stand-in for the social SDK's callback manager: CallbackManager.Factory.create() makes one,
 * onActivityResult(requestCode, resultCode, data) takes the activity results that the SDK's own
 * screens return. No SDK screen runs here, so no result is the SDK's.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Returns whether the result belonged to the SDK. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
