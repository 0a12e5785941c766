/*
 * Registers observers on the internal and external image collections and, on each change, queries
 * the newest image in that collection. The image is reported to the listener when its path holds a
 * screenshot keyword, it was added no earlier than the second listening began, and its path has
 * not been reported before. init must set the context before startListen or stopListen runs.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Watches the media store's images and reports each new screenshot once to the listener.
 */
public class ScreenShotListenManager {
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED,
    };
    /**
     * These are matched as substrings of the lowercased path, so
     * "/Pictures/Screenshots/Screenshot_1.png" matches "screenshot".
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap",
    };
    private static ScreenShotListenManager instance;

    private Context mContext;
    private OnScreenShotListener mListener;
    private long mStartListenTime;
    private MediaContentObserver mInternalObserver;
    private MediaContentObserver mExternalObserver;
    /**
     * The set is never cleared, not even by startListen, so a path that was reported once is never
     * reported again.
     */
    private final Set<String> mReportedPaths = new HashSet<>();

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    public static ScreenShotListenManager getInstance() {
        if (instance == null) {
            instance = new ScreenShotListenManager();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    public void startListen() {
        // Any earlier observers are unregistered first, so repeated calls never leave two pairs
        // registered.
        stopListen();
        mStartListenTime = System.currentTimeMillis();
        // The observers post onChange to the main thread, so the query and the listener call both
        // run there.
        Handler handler = new Handler(Looper.getMainLooper());
        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
        // The true flag also delivers changes to single-image URIs below each collection.
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
    }

    public void stopListen() {
        if (mInternalObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
            mExternalObserver = null;
        }
    }

    /** Reads the newest image of the store and reports it when it is a new screenshot. */
    private void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = mContext.getContentResolver().query(contentUri, PROJECTION, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
            // DATE_ADDED is in seconds.
            if (path != null && dateAdded >= mStartListenTime / 1000 && isScreenShotPath(path)
                    && mReportedPaths.add(path) && mListener != null) {
                mListener.onShot(path);
            }
        } finally {
            // This also runs on the early return above.
            cursor.close();
        }
    }

    private static boolean isScreenShotPath(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each observer keeps its own URI, because onChange(boolean) does not say which collection
     * changed.
     */
    private class MediaContentObserver extends ContentObserver {
        private final Uri mContentUri;

        MediaContentObserver(Uri contentUri, Handler handler) {
            super(handler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleMediaContentChange(mContentUri);
        }
    }
}
