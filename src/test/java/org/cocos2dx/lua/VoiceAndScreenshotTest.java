/*
 * Exercises voice recording and screenshot detection in AppActivity under Robolectric. The
 * recording test feeds sine samples to every AudioRecord through ShadowAudioRecord, waits for
 * startRecord to write an MP3 at the given path, checks its frame sync bits after stopRecord, and
 * checks that cancelRecord removes the file. BusyMicrophone replaces AudioRecord's native setup
 * with a failure, so testRecordService must log and return instead of recording. The screenshot
 * test registers HostProvider for the MediaStore authority, sends image change notifications, and
 * expects g_takeScreenShot only for a recent path under Screenshots, and only once.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioRecord;
import android.os.Parcel;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class VoiceAndScreenshotTest {
    @Test
    public void recordingMakesAnMp3AndCancelLeavesNoFile() throws Exception {
        shadowOf(Game.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Sample counter kept across reads, so the wave continues from one buffer to the next.
            private int t;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    // Amplitude 8000 fits in a short. A step of 0.06 rad gives one cycle per about
                    // 105 samples, since 2π / 0.06 ≈ 104.7.
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(t++ * 0.06));
                }
                // Reports every requested short as filled, so no read comes up short.
                return sizeInShorts;
            }
        });
        AppActivity activity = Game.start();
        File mp3 = new File(activity.getFilesDir(), "voice.mp3");

        assertTrue(AppActivity.isHaveRecordPermission());
        AppActivity.testRecordService();
        AppActivity.startRecord(mp3.getPath());
        // The file grows while recording goes on. Polling for more than 1000 bytes, with a 15 s
        // limit, waits for real encoded frames.
        long deadline = System.currentTimeMillis() + 15000;
        while (mp3.length() <= 1000 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        AppActivity.stopRecord();
        byte[] bytes = Files.readAllBytes(mp3.toPath());
        assertTrue(bytes.length > 1000);
        // An MPEG audio frame starts with 11 set sync bits.
        assertEquals(0xff, bytes[0] & 0xff);
        // 0xe0 keeps only the top three bits of the second byte; its other bits, such as version
        // and layer, are not checked.
        assertEquals(0xe0, bytes[1] & 0xe0);

        AppActivity.startRecord(mp3.getPath());
        Thread.sleep(100);
        AppActivity.cancelRecord();
        // A cancel 100 ms into a recording leaves no file at that path.
        assertFalse(mp3.exists());
    }

    /** A microphone that another app holds, so no recorder opens on it. */
    @Implements(AudioRecord.class)
    public static class BusyMicrophone {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
            // A positive size lets construction go on to native_setup, so the failure comes from
            // there.
            return 4096;
        }

        /**
         * The parameter list must match the native_setup of the SDK that Robolectric runs, or the
         * shadow method is not applied.
         */
        @Implementation
        protected int native_setup(Object record, Object attributes, int[] sampleRate, int channelMask,
                int channelIndexMask, int format, int bufferSize, int[] session, Parcel source,
                long nativeRecord, int sharedHistoryMs, int halFlags) {
            // ERROR from setup leaves the recorder uninitialised, as a held microphone would.
            return AudioRecord.ERROR;
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void probeOfABusyMicrophoneReturns() {
        AppActivity.testRecordService();
        // The log tag is used as it stands, leading space included; index 1 is the second message
        // under it.
        assertEquals("illegal stop", Game.log(" testRecordService").get(1));
    }

    @Test
    public void newScreenshotReachesLuaOnce() {
        // Registers HostProvider under the MediaStore authority so the activity's image queries
        // reach it.
        HostProvider media = Robolectric.setupContentProvider(HostProvider.class, MediaStore.AUTHORITY);
        AppActivity activity = Game.start();
        String[] columns = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
        // DATE_ADDED is in seconds, so the current time is divided by 1000.
        long now = System.currentTimeMillis() / 1000;

        // A recent camera photo is not under Screenshots, and an hour-old screenshot is too old,
        // so neither reaches Lua.
        media.answer(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, "/sdcard/DCIM/Camera/IMG_1.jpg", now);
        notifyImages(activity);
        media.answer(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, "/sdcard/Pictures/Screenshots/Screenshot_2.png", now - 3600);
        notifyImages(activity);
        assertTrue(Game.lua().isEmpty());

        media.answer(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, "/sdcard/Pictures/Screenshots/Screenshot_3.png", now);
        notifyImages(activity);
        // A second notification for the same screenshot sends nothing more, so the size stays 1.
        notifyImages(activity);
        assertEquals(1, Game.lua().size());
        assertEquals(Game.global("g_takeScreenShot", "/sdcard/Pictures/Screenshots/Screenshot_3.png"), Game.lua().get(0));
    }

    private static void notifyImages(AppActivity activity) {
        // Fires the content observer for images; Game.idle() then lets it run its query.
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        Game.idle();
    }
}
