/*
 * Stand-in for the social SDK's callback manager, under the names the game calls: e_2.a_2.a()
 * makes one, a(requestCode, resultCode, data) takes the activity results that the SDK's own
 * screens return. No SDK screen runs here, so no result is the SDK's.
 */
package com.facebook;

import android.content.Intent;

public class e_2 {
    public static class a_2 {
        public static e_2 a() {
            return new e_2();
        }
    }

    /** Returns whether the result belonged to the SDK. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
