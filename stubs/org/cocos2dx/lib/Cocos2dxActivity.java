/*
 * Stand-in for the cocos2d-x engine's activity: not the engine. It loads the engine's native
 * library named by the manifest's android.app.lib_name meta-data, shows a plain view where the GL
 * view would be, runs "GL thread" tasks on the UI thread, and shows the floating drag button.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class Cocos2dxActivity extends Activity {
    private FrameLayout mFrameLayout;
    private View mDragButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            System.loadLibrary(info.metaData.getString("android.app.lib_name"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setBackgroundColor(Color.BLACK);
        setContentView(mFrameLayout);
    }

    /** There is no GL thread here: the task runs on the UI thread. */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public void backButtonClick() {
    }

    public void setDrabuttonAndShow(Bitmap bitmap, int isShowCloudMove, int locationX) {
        disShowDragbutton();
        if (bitmap != null) {
            ImageButton image = new ImageButton(this);
            image.setImageBitmap(bitmap);
            mDragButton = image;
        } else {
            Button placeholder = new Button(this);
            placeholder.setText("Back");
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(Color.rgb(0, 90, 200));
            mDragButton = placeholder;
        }
        mDragButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButtonClick();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        params.leftMargin = locationX;
        mFrameLayout.addView(mDragButton, params);
    }

    public void disShowDragbutton() {
        if (mDragButton != null) {
            mFrameLayout.removeView(mDragButton);
            mDragButton = null;
        }
    }
}
