/*
 * Robolectric tests of AppActivity calls that leave the game through intents or read their
 * results. They cover launch data, browser, dialer, settings, package install, scheme links,
 * orientation, image and contact picking, cropping, and saving to the gallery. Results come back
 * through ShadowActivity.receiveResult, and answers are read from the Lua bridge log. HostProvider
 * supplies the media and contacts rows that these flows query.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IntentsTest {
    @Test
    public void launchDataIsReadOnce() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fftgb://open?room=12"));
        ActivityController<AppActivity> game = Game.start(link);
        // The link's query text is returned once; the second read gets an empty string.
        assertEquals("room=12", AppActivity.getLaunchData());
        assertEquals("", AppActivity.getLaunchData());

        // A new intent delivered while the game runs replaces the launch data, again for a single
        // read.
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fftgb://open?room=34"))).pause().resume();
        assertEquals("room=34", AppActivity.getLaunchData());
        assertEquals("", AppActivity.getLaunchData());
    }

    @Test
    public void openThings() throws Exception {
        AppActivity activity = Game.start();
        ShadowActivity shadow = shadowOf(activity);

        AppActivity.openBrowser("https://example.org/news");
        Game.idle();
        assertEquals("https://example.org/news", shadow.getNextStartedActivity().getDataString());
        // The number is trimmed before it becomes a tel: URI.
        AppActivity.systemCall(" 5550100 ");
        Game.idle();
        // peek leaves the intent in the queue, so the next line takes the same one.
        assertEquals(Intent.ACTION_DIAL, shadow.peekNextStartedActivity().getAction());
        assertEquals("tel:5550100", shadow.getNextStartedActivity().getDataString());
        // An empty URL and a blank number both start nothing.
        AppActivity.openBrowser("");
        AppActivity.systemCall("  ");
        Game.idle();
        assertNull(shadow.getNextStartedActivity());

        AppActivity.goToSetting();
        // There is no Game.idle before these checks, so goToSetting and the call after it start
        // their activities directly.
        assertEquals(Settings.ACTION_SETTINGS, shadow.getNextStartedActivity().getAction());
        AppActivity.goToWeChat();
        assertEquals("com.tencent.mm", shadow.getNextStartedActivity().getComponent().getPackageName());

        // A missing file and an empty path start nothing. An existing file, even an empty one,
        // starts an install intent with the package-archive type.
        AppActivity.installClient(new File(activity.getFilesDir(), "missing.apk").getPath());
        AppActivity.installClient("");
        assertNull(shadow.getNextStartedActivity());
        File apk = new File(activity.getFilesDir(), "update.apk");
        assertTrue(apk.createNewFile());
        AppActivity.installClient(apk.getPath());
        assertEquals("application/vnd.android.package-archive", shadow.getNextStartedActivity().getType());
    }

    @Test
    public void schemeOpensInTheFirstInstalledListedPackage() {
        AppActivity activity = Game.start();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.browser";
        shadowOf(activity.getPackageManager()).installPackage(installed);

        // The absent package is skipped, and the first installed package in list order gets the
        // URL.
        AppActivity.schemeGo("{\"url\":\"https://example.org/a\",\"list\":[\"com.example.absent\",\"com.example.browser\"]}");
        Game.idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.browser", opened.getPackage());
        assertEquals("https://example.org/a", opened.getDataString());

        // A list with no installed package and text that is not JSON both start nothing.
        AppActivity.schemeGo("{\"url\":\"https://example.org/b\",\"list\":[\"com.example.absent\"]}");
        AppActivity.schemeGo("not json");
        Game.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void orientationCodes() {
        AppActivity activity = Game.start();
        String[] codes = {"1", "2", "3", "7"};
        // Code 1 gives landscape and 2 gives portrait; 3 and the unlisted 7 both give USER.
        int[] orientations = {ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_USER, ActivityInfo.SCREEN_ORIENTATION_USER};
        for (int i = 0; i < codes.length; i++) {
            AppActivity.setScreenOrientation(codes[i]);
            Game.idle();
            assertEquals("code " + codes[i], orientations[i], activity.getRequestedOrientation());
        }
    }

    @Test
    public void pickedImageAnswersItsPath() {
        // The provider is registered under the media authority, so resolving the picked URI yields
        // this path.
        HostProvider media = Robolectric.setupContentProvider(HostProvider.class, MediaStore.AUTHORITY);
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        media.answer(picked, new String[] {MediaStore.Images.Media.DATA}, "/sdcard/DCIM/Camera/IMG_7.jpg");
        AppActivity activity = Game.start();

        AppActivity.pickImg(8, false);
        Game.idle();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // A canceled pick answers nothing; an OK result carrying the picked URI answers id 8 with
        // the path from the provider.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(Game.lua().isEmpty());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Game.answer(8, "/sdcard/DCIM/Camera/IMG_7.jpg"), Game.lua().get(0));
    }

    @Test
    public void croppedImageIsSavedAsPng() {
        AppActivity activity = Game.start();
        // true asks for a crop step, so the pick result starts a crop intent instead of answering.
        AppActivity.pickImg(9, true);
        Game.idle();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/3")));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());

        Bitmap cropped = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        // The crop returns its bitmap in the "data" extra. The game writes it as "@ci_" plus the
        // package name plus ".png" in its files folder and answers id 9 with that path.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        Game.idle();
        File png = new File(activity.getFilesDir(), "@ci_" + activity.getPackageName() + ".png");
        assertTrue(png.length() > 0);
        assertEquals(Game.answer(9, activity.getFilesDir().getPath() + "/@ci_" + activity.getPackageName() + ".png"),
                Game.lua().get(0));
    }

    @Test
    public void pickedContactAnswersNameAndNumber() {
        HostProvider contacts = Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "5");
        // The contact row gives the name, and the phone row, whose CONTACT_ID equals the contact's
        // _ID 5, gives the number.
        contacts.answer(contact, new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, "5", "Ada");
        contacts.answer(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER},
                "5", "5550199");
        AppActivity activity = Game.start();

        AppActivity.requestContact(10);
        Game.idle();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals(Game.answer(10, "{\"contactName\":\"Ada\",\"contactNumber\":\"5550199\"}"), Game.lua().get(0));
    }

    @Test
    public void imageIsSavedToTheGallery() throws Exception {
        HostProvider media = Robolectric.setupContentProvider(HostProvider.class, MediaStore.AUTHORITY);
        AppActivity activity = Game.start();
        File image = new File(activity.getFilesDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A missing source file returns false and inserts nothing; a real PNG returns true and
        // inserts one row whose DISPLAY_NAME is the second argument.
        assertFalse(AppActivity.saveImgToSystemGallery(new File(activity.getFilesDir(), "none.png").getPath(), "none"));
        assertTrue(media.inserted.isEmpty());
        assertTrue(AppActivity.saveImgToSystemGallery(image.getPath(), "card"));
        assertEquals("card", media.inserted.get(0).getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }
}
