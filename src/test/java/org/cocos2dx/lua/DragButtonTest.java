/*
 * Robolectric tests of the draggable back button that setDragButtonAndCallBack adds from a JSON
 * description. An image file gives an ImageButton, an empty path gives a text button, and invalid
 * JSON gives a placeholder. A tap answers the callback id with "back" and takes the button out of
 * the frame, either at once or after the alert is confirmed.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DragButtonTest {
    /**
     * These alert texts are spliced into each JSON description below.
     */
    private static final String ALERT = "\"titleString\":\"Leave\",\"contentString\":\"Back to the lobby?\","
            + "\"sureString\":\"Yes\",\"cancleString\":\"No\"";

    @Test
    public void tapAnswersBackAndHidesTheButton() throws Exception {
        AppActivity activity = Game.start();
        File image = new File(activity.getFilesDir(), "back.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // This writes a real PNG to disk, so filepath names a decodable image.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // isShowAlert 0 means a tap answers at once, without an alert.
        AppActivity.setDragButtonAndCallBack("{\"filepath\":\"" + image.getPath() + "\",\"cloudMove\":1,\"width\":50,"
                + "\"isShowAlert\":0," + ALERT + "}", 30);
        Game.idle();
        View button = dragButton(activity);
        assertTrue(button instanceof ImageButton);

        button.performClick();
        Game.idle();
        assertEquals(Game.answer(30, "back"), Game.lua().get(0));
        assertEquals(0, frame(activity).getChildCount());
    }

    @Test
    public void alertAsksBeforeAnsweringBack() {
        AppActivity activity = Game.start();
        AppActivity.setDragButtonAndCallBack("{\"filepath\":\"\",\"isShowAlert\":1," + ALERT + "}", 31);
        Game.idle();
        View button = dragButton(activity);
        assertEquals("Back", ((Button) button).getText().toString());

        button.performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the alert without answering Lua.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.idle();
        assertTrue(Game.lua().isEmpty());

        // A quick second tap opens a second alert; confirming both answers Lua once.
        button.performClick();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        button.performClick();
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both alerts are confirmed, yet the frequency check expects exactly one "back" answer for
        // id 31.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertEquals(1, Collections.frequency(Game.lua(), Game.answer(31, "back")));
        assertEquals(0, frame(activity).getChildCount());
    }

    @Test
    public void invalidJsonShowsThePlaceholderAndTapDoesNothing() {
        AppActivity activity = Game.start();
        AppActivity.setDragButtonAndCallBack("not json", 32);
        Game.idle();

        dragButton(activity).performClick();
        Game.idle();
        assertTrue(Game.lua().isEmpty());
        // The placeholder stays in the frame because the tap did nothing.
        assertEquals(1, frame(activity).getChildCount());
    }

    /**
     * The content view's first child holds the added views, and the drag button is that child's
     * first child.
     */
    private static ViewGroup frame(AppActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static View dragButton(AppActivity activity) {
        return frame(activity).getChildAt(0);
    }
}
