/*
 * Hosts the Cocos2d-x Lua game on Android and gives Lua access to device, clipboard, media,
 * sharing, payment, login and analytics features through public static methods. Static entry
 * points that need the UI thread post a Message to m_hHandler. Ones that expect an answer first
 * store a Lua function handle in an instance field, and the answer goes back through toLuaFunC on
 * the GL thread. Image, crop and contact pickers return through onActivityResult and finish the
 * same way. onCreate sets the static instance and the handler, then starts a battery receiver, a
 * cellular signal listener and a five-second Wi-Fi timer. These keep m_nBatteryLevel and
 * m_nNetStatus current for the polling getters. onCreate also initialises the third-party,
 * payment, install-referrer and Adjust SDKs.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;

import cyyhfb.hgtdf.fetfs.fftgb.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.thirdparty.ThirdDefine;
import org.cocos2dx.thirdparty.ThirdParty;
import org.cocos2dx.thirdparty.ThirdPay;
import org.cocos2dx.utils.MP3Recorder;
import org.cocos2dx.utils.PermissionsUtils;
import org.cocos2dx.utils.ScreenShotListenManager;
import org.cocos2dx.utils.Utils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    private static final String TAG = "AppActivity";
    /**
     * Created in onCreate. onActivityResult passes every result to it so the Facebook SDK can
     * finish its own login or share requests.
     */
    public CallbackManager callbackManager;
    private AppEventsLogger logger;
    /**
     * Built and connected in initInstallByChannel; the callback reads from this client once setup
     * reports OK.
     */
    private InstallReferrerClient referrerClient;
    /**
     * Filled only by a successful install-referrer callback, so referrerUrl() returns null before
     * that or when the service answers with any code other than OK.
     */
    private static String referrerUrl;
    private static native boolean nativeIsDebug();
    private static native boolean nativeIsLandScape() ;
    /**
     * Created by initHandler on the UI thread, so every message posted here is handled there. The
     * static entry points, the Wi-Fi timer and the cellular listener all post to it, so it must
     * exist before any of them run.
     */
    private Handler m_hHandler = null;
    static final String g_LuaToastFun= "g_NativeToast";
    static final String g_LuaTakeScreenShot= "g_takeScreenShot";
    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝
    /**
     * Set in onCreate. The static entry points reach the activity, its fields and its handler
     * through this reference, so they depend on onCreate having run.
     */
    static AppActivity instance;
    /**
     * Request code given to PermissionsUtils for the storage permission check started in onCreate.
     */
    private static final int PICK_PERMS_REQUEST = 0;//权限授权动态请求码
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * The three listeners are built once in onCreate and passed to ThirdParty or ThirdPay on each
     * request; each answers the matching callback handle below.
     */
    private ThirdParty.OnLoginListener m_LoginListener = null;
    private ThirdParty.OnShareListener m_ShareListener = null;
    private ThirdPay.OnPayListener     m_PayListener   = null;
    /**
     * Created in onCreate just before registBatter, which registers whatever this field holds;
     * onDestroy unregisters the same object.
     */
    private BatteryChangedReceiver batteryChangedReceiver=null;
    /**
     * Holds the application context rather than the activity, so this static reference does not
     * keep a destroyed activity alive. getContext returns it.
     */
    public static Context STATIC_REF;
    /**
     * Created once in onCreate and registered for signal strength updates; the null check there
     * keeps a second listener from being added.
     */
    public CellularListener cellularListener=null ;
    /**
     * Each m_n…FunC field holds a Lua function handle waiting for an answer, or -1 when none is
     * pending. toLuaFunC skips -1 and releases a handle after calling it once, so handlers reset
     * the field to -1 after answering. A new request simply overwrites a handle that is still
     * pending.
     */
    private int m_nPickImgCallFunC = -1;
    private int m_nThirdPayCallFunC = -1;
    private int m_nThirdLoginFunC = -1 ;
    private int m_nShareFunC = -1 ;
    private int m_nPayListFunC = -1 ;
    private int m_nLocationFunC = -1 ;
    private int m_nContactFunC = -1;
    private int m_nDelAuthorizationFunC = -1;
    private int m_nGetCopyDataFunC = -1;
    private int m_nDragButtonFunC = -1;
    /**
     * Parsed JSON from setDragButtonAndCallBack. backButtonClick reads its alert keys and returns
     * early while this is still null.
     */
    private JSONObject m_alertJson = null;
    /**
     * Used only by the Wi-Fi timer thread to read the current RSSI.
     */
    private WifiInfo wifiInfo =null;
    private WifiManager wifiManager =null;
    /**
     * Scheduled in onCreate and cancelled in onDestroy.
     */
    private java.util.Timer timer =null;
    static String hostIPAddress = "0.0.0.0";

    public static String getLocalIpAddress (){

        return hostIPAddress;
    }

    /**
     * Started in onCreate and stopped in onDestroy; each screenshot path it reports goes to the
     * global Lua function g_takeScreenShot.
     */
    private ScreenShotListenManager mScreenListenManager=null;
    /**
     * Shared by startRecord, stopRecord and cancelRecord. The first startRecord creates it and
     * later calls reuse it.
     */
    private static MP3Recorder recorder=null;
    /**
     * Network quality: 3 good, 2 medium, 1 bad. Only handleMessage writes it, from the cellular
     * listener and Wi-Fi timer messages. It starts at 3 before any reading arrives.
     */
    private static int m_nNetStatus = 3;
    /**
     * Raw "level" extra from the latest battery broadcast. It is 100 until the first broadcast and
     * -1 if a broadcast lacks that extra.
     */
    private static int m_nBatteryLevel=100;
    /**
     * Built once at the end of onCreate; getNation returns "" before that.
     */
    private static String UserNation ="";
    public static int getBatteryLevel(){
        return  m_nBatteryLevel;
    }

    public static Context getContext() {
        return STATIC_REF;
    }

    public static int getWIFIStatus() {
        return m_nNetStatus;
    }

    public static String getNation() {
        return  UserNation;
    }
    /**
     * Returns "" instead of throwing when the lookup fails, for example while instance is still
     * null.
     */
    public static  String getClientPackageName(){
        String packageName="";
        try {
            packageName = instance.getPackageName();
        }
        catch (Exception e) {

        }

        return packageName;
    }

    /**
     * The handler ignores a null or blank number. Otherwise it opens the dialer with the trimmed
     * number filled in; ACTION_DIAL places no call by itself.
     */
    public static void systemCall(String phoneStr) {
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nSystemCall;
        msg.obj = phoneStr;
        instance.sendMessageWith(msg);
    }

    public static String getUUID() {
        return Utils.getDeviceUUID(instance);
    }

    public static String getHostAdress() {
        return Utils.getHostIpAddress(instance);
    }

    /**
     * Calls Utils.getSDCardDocPath twice, once for the log and once for the returned value.
     */
    public static String getSDCardDocPath() {
        Log.i("tag",Utils.getSDCardDocPath(instance));
        return Utils.getSDCardDocPath(instance);
    }

    /**
     * The handler skips "" and otherwise starts an ACTION_VIEW intent for the URL, leaving the
     * system to choose the app.
     */
    public static void openBrowser(String url) {
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nLuaOpenURL;
        msg.obj = url;
        instance.sendMessageWith(msg);
    }

    public static boolean isNetworkAvailable(){
        return Utils.isNetworkAvailable(instance);
    }

    private boolean isNetworkConnected(){
        return Utils.isNetworkConnected(this);
    }

    public static boolean saveImgToSystemGallery( final String path, final String title) {
        try {
            MediaStore.Images.Media.insertImage(instance.getContentResolver(), path, title, null); //保存图片
            //发送广播更新图库
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + path));
            instance.sendBroadcast(intent);
                               return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }
    public static void schemeGo(String url){
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nLuaActionViewScheme;
        msg.obj = url;
        instance.sendMessageWith(msg);
    }
    /**
     * Storage permissions checked once from onCreate through PermissionsUtils.
     */
    private String [] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//写入权限
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Both callbacks only log the outcome; nothing else in this class waits on the storage
     * permission result.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {
            Log.i(TAG, "storage permissions granted");
        }

        @Override
        public void forbitPermissons() {
            Log.i(TAG, "storage permissions denied");
        }
    };

    /**
     * Instance form used by onCreate to fill hostIPAddress.
     */
    public String getHostIpAddress()
    {
        return Utils.getHostIpAddress(this);
    }

    public static void goToSetting()
    {
        // Opens the main system settings screen; the call must come after onCreate has set
        // instance.
        instance.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    public static void goToWeChat()
    {
        Intent intent = new Intent();
        // Starts the launcher activity of the package com.tencent.mm in a new task. startActivity
        // throws ActivityNotFoundException when no such activity is installed.
        ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componentName);
        instance.startActivity(intent);
    }

    /**
     * Hands the APK to the system package installer through ACTION_VIEW with the package-archive
     * MIME type. An empty path or a file that does not exist does nothing.
     */
    public static void installClient(String apkPath)
    {
        if (!"".equals(apkPath)) {
            File file = new File(apkPath);
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                instance.startActivity(intent);
            }
        }
    }

    /**
     * Turns GSM signal strength, in ASU, into a status message for the handler, so m_nNetStatus
     * follows the mobile signal between Wi-Fi timer samples.
     */
    private class CellularListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            int asu = signalStrength.getGsmSignalStrength();
            Log.d("PhoneStatListener", "------ gsm signal --> " + asu);
            Message msg = null ;
            // Above 30 is Good, 21 to 29 and 4 to 19 are Medium, and below 3 is Bad. The exact
            // values 3, 20 and 30 match no branch and reach the return, so no message is sent and
            // m_nNetStatus keeps its last value. For example, asu 25 sends Medium and the handler
            // stores 2.
            if (asu <= 30) {
                if( asu > 20 && asu < 30 ){
                    msg = new Message();
                    msg.what = nativeHandler.m_nNetworkStatusMedium;
                }
                else if( asu < 20 && asu > 3)
                {

                    msg = new Message();
                    msg.what = nativeHandler.m_nNetworkStatusMedium;
                }
                else if(asu < 3)
                {
                    msg = new Message();
                    msg.what = nativeHandler.m_nNetworkStatusBad;
                }
                else
                {
                    return;
                }

            } else {
                msg = new Message();
                msg.what = nativeHandler.m_nNetworkStatusGood;
            }
            // The write to m_nNetStatus happens in handleMessage on the UI thread, not on the
            // telephony callback.
            m_hHandler.sendMessage(msg);
        }
    }

    /**
     * Keeps m_nBatteryLevel current for getBatteryLevel; it is registered in onCreate through
     * registBatter.
     */
    public class BatteryChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only admits ACTION_BATTERY_CHANGED, so this check guards against other
            // actions if the filter ever gains them.
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED))
            {
                // 获取系统当前电量  
                m_nBatteryLevel = intent.getIntExtra("level", -1);
            }
        }
    }

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        return filter;
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level at
     * once instead of waiting for the next change.
     */
    public void registBatter() {
        IntentFilter filter = getFilter();
        registerReceiver(batteryChangedReceiver, filter);
    }

    /**
     * Must pair with registBatter on the same field; unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    public void unRegistBatter() {
        unregisterReceiver(batteryChangedReceiver);
    }
    /**
     * Returns 1 for Wi-Fi, 2 for mobile data, -1 for any other connected type and 0 with no
     * connected active network. For example, an Ethernet connection yields -1. The Wi-Fi timer
     * samples RSSI only when this returns 1.
     */
    public static int getNetWorkType(Context context) {

        int netType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                netType = 1;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                netType = 2;
            } else {
                netType = -1;
            }
        } else {
            netType = 0;
        }
        return netType;
    }

    public static void getSelfClient(int requestFunClientID) {
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nSelfUpDate;
        msg.arg1 = requestFunClientID;
        instance.sendMessageWith(msg);
    }

    public static void GetServerInfo(final String host ,final int port, final int requestFunClientID ) {
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nGetServerConfig;
        msg.obj = host + ":" + port;
        msg.arg1 = requestFunClientID ;
        instance.sendMessageWith(msg);
    }

    public static void initWithKeyAndID(final String aesKey ,final String aesIVec,final int requestFunClientID) {
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nUpdateAESKEY;
        msg.obj = aesKey + ":" + aesIVec ;
        msg.arg1 = requestFunClientID;
        instance.sendMessageWith(msg);
    }

    public static void setTimesout(final String key, final String value, final int requestFunClientID) {
        Message msg = Message.obtain();
        msg.what = 10003;
        msg.obj = key + "=" + value;
        msg.arg1 = requestFunClientID;
        instance.sendMessageWith(msg);
    }

    /**
     * Only the exact string "true" turns on debug mode; "True" or "1" count as false. The handle
     * is stored before the order goes out, so the pay listener can answer "true" on completion or
     * "false" on cancel or error.
     */
    public static void pay_sendOrder(String serverUrl, String orderInfo, String isDebugString, int requestFunClientID) {

        boolean isDebug = "true".equals(isDebugString);
        instance.m_nPayListFunC = requestFunClientID ;
        ThirdPay.getInstance().SendIPPOOrder(serverUrl,orderInfo,isDebug,instance.m_PayListener);
}

    /**
     * Uses the same exact-"true" debug rule as pay_sendOrder and returns ThirdPay's init result
     * unchanged.
     */
    public static boolean pay_initIppo(String exParamString, String isDebugString)
    {
        Log.i("ippo", "isDebugString=" + isDebugString);

        boolean isDebug = "true".equals(isDebugString);
        return ThirdPay.getInstance().initIppoPayWithPublicKey(exParamString, isDebug);
    }

    public static String pay_getThirdPayVersion ()
    {
        return ThirdPay.getInstance().getPayVersion();
    }

    /**
     * Reads the picked contact's display name and _ID, then looks up that contact's phone rows and
     * takes the first number. It sends Lua JSON with contactName and contactNumber and releases
     * m_nContactFunC. A value that is not found stays "".
     */
    private void contactPickEnd(Uri contactData) {
        ContentResolver contentResolver = getContentResolver();

        Cursor cursor = contentResolver.query(contactData, null, null,
                null, null);
        String contactName ="";
        String contactNumber ="";
        if (cursor != null) {

            cursor.moveToFirst();
            contactName = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            String contactId = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID));

            // Numbers live in the phone data table, not on the contact row, so a second query
            // filtered by CONTACT_ID is needed.
            Cursor phone = contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                            + "=" + contactId, null, null);

            if (phone != null) {
                try {
                    if (phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER) > 0) {

                        phone.moveToFirst();

                        contactNumber = phone.getString(phone
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            phone.close();
            cursor.close();

        }

        // Data stays "" if building the JSON fails, so Lua then receives an empty string rather
        // than partial JSON.
        String Data="";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contactName", contactName);
            jsonObject.put("contactNumber", contactNumber);
            Data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
         toLuaFunC(m_nContactFunC, Data);
         m_nContactFunC = -1 ;

    }

    /**
     * Message codes shared by the static entry points and handleMessage. Each value must be
     * distinct, because handleMessage uses them as case labels in one switch.
     */
    public class nativeHandler{
        public final static int m_nSelfUpDate = 10002;
        public final static int m_nGetServerConfig = 10001 ;
        public final static int m_nUpdateAESKEY = 10000 ;
        public final static int m_nUpLoadAppStoreInfo = 3008;
        private final static int m_nOnBonus = 3007 ;
        private final static int m_nOnDescription = 3005 ;
        private final static int m_nOnRegistration = 3001;
        private final static int m_nonLogin = 3000;
        private final static int m_nonRevenue = 3002;
        private final static int m_nonLevelStart = 3003;
        private final static int m_nOnPlayGame = 3004 ;
        public final static int m_nLuaActionViewScheme = 20100;
        private final static int m_nSetPickImg = 1;
        /**
         * Not posted from Lua: photoClipEnd uses this code to pass the saved crop path back
         * through the handler.
         */
        private final static int m_nAlbumPickImg = 3;
        private final static int m_nOpenImageContent = 4;
        private final static int  m_nThirdPartyConfig = 5;
        private final static int m_nThirdLogin = 8 ;
        public final static int m_nShare = 12 ;
        /**
         * Carries the orientation choice as a decimal string in msg.obj.
         */
        private final static int  m_nSetScreenType = 9999 ;
        public final static int m_nFacebookLogon = 20000;
        public final static int m_nLuaThrowToast = 20;
        private final static int m_nSystemCall = 21;
        public final static int m_nNetworkStatusGood = 22;
        public final static int m_nNetworkStatusMedium = 23;
        public final static int m_nNetworkStatusBad = 24;
        public final static int m_nGetCopyBoardData = 19;
        public final static int m_nOpenLocalLocationService = 14;
        private final static int m_nContactPick = 15;
        public final static int m_nLuaOpenURL = 16;
        public final static int m_nLuaCopyToClipboard = 17;
        public final static int m_nDelThirdPartyAuthorization = 18;
        /**
         * Posted by backButtonClick's paths with "back" in msg.obj once a back press is confirmed.
         */
        public final static int m_nDragButtonBack = 2000 ;
        public final static int m_nSetDragButton = 2001 ;
    }

    /**
     * The handle travels in arg1 and the handler stores it in m_nThirdLoginFunC on the UI thread.
     * thirdLogin instead stores its handle before posting.
     */
    public static void onFacebookLogon(int callBackFuc) {
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nFacebookLogon;
        msg.arg1 = callBackFuc ;
        instance.sendMessageWith(msg);
    }

    public static void userChannel(String param) {
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nUpLoadAppStoreInfo;
        msg.obj = param;
        instance.sendMessageWith(msg);
    }

    /**
     * false opens the image picker that returns a path straight away (request 1002); true
     * goes through crop first and returns the saved PNG path.
     */
    public static void pickImg(int callBackFuc,boolean isFiles)
    {
        instance.m_nPickImgCallFunC = callBackFuc;
        int type = isFiles ? nativeHandler.m_nSetPickImg : nativeHandler.m_nOpenImageContent;
        instance.sendMessage(type);
    }

    /**
     * platform is a numeric id that ThirdParty.getPlatform maps. The handler shows a toast for a
     * null or empty info string and skips an id that maps to INVALIDPLAT without answering.
     */
    public static void thirdPartyConfig(int platform,String info)
    {
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nThirdPartyConfig;
        msg.arg1 = platform ;
        msg.obj = info;
        instance.sendMessageWith(msg);

    }

    /**
     * Lua receives "true" when the id maps to a known platform and the delete call was made, and
     * "false" for INVALIDPLAT. The delete call's own outcome is not part of the answer.
     */
    public static void deleteThirdPartyAuthorization(int platform, int callBackFuc) {
        instance.m_nDelAuthorizationFunC = callBackFuc;
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nDelThirdPartyAuthorization;
        msg.arg1 = platform;
        instance.sendMessageWith(msg);
    }

    /**
     * The handle is stored before posting. The login listener answers with userInfo on success and
     * the error text on failure or cancel. An id that maps to INVALIDPLAT starts no login, so that
     * handle gets no answer.
     */
    public static void thirdLogin(int platform ,int callBackFuc)
    {
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nThirdLogin;
        msg.arg1 = platform;
        instance.m_nThirdLoginFunC = callBackFuc ;
        instance.sendMessageWith(msg);
    }

    /**
     * Builds the ShareParam on the calling thread and posts it as msg.obj. Only "true" sets
     * bImageOnly; any other string leaves the ShareParam default. The share listener answers
     * "true" on completion and "false" on error or cancel.
     */
    public static void shareToTarget (int target, String title, String content , String targetUrl , String mediaUrl, String bImageOnly, int callBackFuc )
    {
        ThirdDefine.ShareParam shareParam = new ThirdDefine.ShareParam();
        shareParam.nTarget = target;
        shareParam.sTitle = title;
        shareParam.sContent = content;
        shareParam.sTargetURL = targetUrl;
        shareParam.sMedia = mediaUrl;
        if (bImageOnly.equals("true"))
        {
            shareParam.bImageOnly = true;
        }

        instance.m_nShareFunC = callBackFuc;
        instance.sendMessageWithObj(nativeHandler.m_nShare,shareParam);
    }
    /**
     * This and the following event methods each post a code whose handler case sends one Adjust
     * event, named by a string resource. Where a string param is passed, null only suppresses the
     * event; its text is not attached to the event.
     */
    public static void onLogin() {
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nonLogin;
        instance.sendMessageWith(msg);
    }

    public static void onRegistration() {
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nOnRegistration;
        instance.sendMessageWith(msg);
    }

    public static void onRevenue(String param) {
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nonRevenue;
        msg.obj = param;
        instance.sendMessageWith(msg);
    }

    public static void onGetLevel(final String param) {
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nonLevelStart;
        msg.obj = param;
        instance.sendMessageWith(msg);
    }

    public static void onBouns() {
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nOnBonus;
        instance.sendMessageWith(msg);
    }

    public static void onDescription(final String param) {
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nOnDescription;
        msg.obj = param;
        instance.sendMessageWith(msg);
    }

    public static void onPlayGame(final String param) {
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nOnPlayGame;
        msg.obj = param;
        instance.sendMessageWith(msg);
    }

    /**
     * Returns true as soon as the message is posted, before the copy happens. The handler sets the
     * text as plain-text clip data and, for non-empty text, shows "Copy successfully!" through the
     * Lua toast 500 ms later.
     */
    public static boolean copyToClipboard(final String param) {
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nLuaCopyToClipboard;
        msg.obj = param;
        instance.sendMessageWith(msg);
        return true;
    }

    /**
     * The handler answers with the text of the first clip item, or "" when there is no clip or
     * that item has no text. It then releases the handle.
     */
    public static void getCopyBoardData(final int param) {
        instance.m_nGetCopyDataFunC = param ;
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nGetCopyBoardData;
        instance.sendMessageWith(msg);
    }


    /**
     * The handler only reads last known locations and asks for no fresh fix, so the answer arrives
     * in the same handler pass.
     */
    public static void requestLocation(final int param) {
        instance.m_nLocationFunC = param;
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nOpenLocalLocationService;
        instance.sendMessageWith(msg);
    }

    /**
     * Opens the system contact picker with request code 1003. contactPickEnd answers only when the
     * user actually picks someone, because onActivityResult skips results that are not RESULT_OK.
     */
    public static void requestContact(final int param) {
         instance.m_nContactFunC = param;
         Message msg = Message.obtain();
         msg.what = nativeHandler.m_nContactPick;
         instance.sendMessageWith(msg);
     }
    /**
     * The same JSON serves two readers: the handler takes filepath, cloudMove and width to show
     * the button, and m_alertJson keeps the alert keys for backButtonClick. If parsing fails here,
     * m_alertJson keeps its previous value.
     */
    public static  void setDragButtonAndCallBack(final String json,final int CallBackFuc){
        instance.m_nDragButtonFunC = CallBackFuc;
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nSetDragButton;
        msg.obj = json;
        instance.sendMessageWith(msg);

        try {
            instance.m_alertJson =new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("DragButton", "设置图片以及回调");
    }
    /**
     * param must be a decimal string: "1" is landscape, "2" portrait and "3" the user's setting;
     * other numbers are ignored. A non-numeric string makes Integer.parseInt throw inside the
     * handler.
     */
    public static void setScreenOrientation(final String param) {
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nSetScreenType;
        msg.obj = param;
        instance.sendMessageWith(msg);
    }

    /**
     * Read-once: returns the query of the last ACTION_VIEW launch URI and clears it, so a second
     * call returns "" until another deep link arrives. It can return null when that URI had no
     * query part.
     */
    public static String getLaunchData(){
        String instanceLaunchData =instance.m_szLaunchData;
        instance.m_szLaunchData = "";
        return  instanceLaunchData ;
    }
    public static String getDeviceToken() {
        return instance.m_szDeviceToken;
    }
    public static String getStringType(){
        return stringType;
    }
    public static String getStringStatus(){
        return stringStatus;
    }
    private static String stringType ;
    private static String stringStatus ;
    /**
     * Asks PackageManager whether RECORD_AUDIO is granted to this package. This reports the
     * current state without prompting the user.
     */
    public static boolean isHaveRecordPermission()
    {
        PackageManager pm = instance.getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.RECORD_AUDIO", instance.getPackageName()));

        Log.i("Permission", "pstate ==> " + pm.checkPermission("android.permission.RECORD_AUDIO", instance.getPackageName()));

        return permission ;
    }



     /**
      * The recorder is built on the first call with that call's path at 44100 Hz. Later calls
      * reuse it and start it again, so their path argument is not used.
      */
     public static void startRecord(final String path)
     {
     if(recorder == null){
         recorder = new MP3Recorder(path, 44100);
         recorder.init();
     }
         recorder.start(instance);
     }

    /**
     * Does nothing before the first startRecord has created the recorder; cancelRecord below
     * follows the same rule.
     */
    public static void stopRecord()
     {
         if(recorder != null){
             recorder.stop();
         }
     }

     public static void cancelRecord()
     {
         if(recorder != null){
             recorder.cancel();
         }
     }

    /**
     * Probes microphone access by opening it at 44100 Hz mono 16-bit and starting a recording,
     * with a buffer twice the platform minimum. Nothing is returned; the outcome shows only in the
     * log.
     */
    public static void testRecordService()
    {
        int recBufSize = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                44100, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, recBufSize * 2);

        try{
            Log.i(" testRecordService", "start test");
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            Log.i(" testRecordService", "illegal stop");
        }finally{
            Log.i(" testRecordService", "stop test");
            // Release runs even when starting failed, so the microphone is always freed; stop
            // throws on a recorder that never opened, so it runs only on an opened one.
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.stop();
            }
            audioRecord.release();
        }
    }

    private String m_szLaunchData ="";
    private String m_szDeviceToken ="";

    /**
     * Must run on the UI thread, because the no-argument Handler binds to the calling thread's
     * Looper; onCreate calls it there. Every case below therefore runs on the UI thread.
     */
    private  void initHandler (){
        m_hHandler = new Handler(){
            @Override
            public void handleMessage(final Message msg) {

                // msg.what values come from nativeHandler, but for setTimesout's 10003, which has
                // no case here.
                switch (msg.what) {
                     case nativeHandler.m_nSetScreenType:
                    {
                        // Example: "2" becomes 2 and locks portrait. "abc" throws
                        // NumberFormatException here.
                        int iIndexOrientation = Integer.parseInt((String) msg.obj);
                        if (iIndexOrientation == 1) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        else if (iIndexOrientation == 2) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        else if (iIndexOrientation == 3) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                        }

                    }break ;
                    case nativeHandler.m_nSetPickImg:
                    {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // Request 1000: onActivityResult sends the chosen image on to photoClipZIP
                        // for cropping.
                        startActivityForResult(intent, 1000);

                    }break;
                    case nativeHandler.m_nAlbumPickImg:
                    {
                        // Delivers the crop path that photoClipEnd posted to the pick-image
                        // callback.
                        toLuaFunC(instance.m_nPickImgCallFunC, (String) msg.obj);
                    }break;
                    case nativeHandler.m_nLuaOpenURL:
                    {
                        String url = ((String) msg.obj);
                        if (!"".equals(url)) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri uri =  Uri.parse(url);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }
                        break;
                    case nativeHandler.m_nLuaActionViewScheme:
                    {
                        String schemeWithInfo = ((String) msg.obj);
                        if (schemeWithInfo != "") {
                            try {
                                List<String> packageName = new ArrayList<>();
                                // A missing "list" or "url" key throws JSONException, which the
                                // catch below only logs, so nothing is opened.
                                JSONObject schemeDataSrc = new JSONObject(schemeWithInfo);
                                JSONArray schemeData = schemeDataSrc.getJSONArray("list");
                                String url = schemeDataSrc.getString("url");
                                for (int i = 0; i < schemeData.length(); i++) {
                                    packageName.add(schemeData.getString(i));
                                }

                                // Walks the installed packages and stops at the first name found
                                // in the list. The return leaves handleMessage directly, so the
                                // break after this block is skipped on a match.
                                List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

                                for (PackageInfo pi : pinfo)
                                {
                                    pi.applicationInfo.loadLabel(getPackageManager()).toString();
                                    pi.applicationInfo.loadIcon(getPackageManager());
                                    String packagename = pi.packageName;

                                    if (packageName.contains(packagename))
                                    {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        intent.setData(Uri.parse(url));
                                        intent.setPackage(packagename);
                                        startActivityForResult(intent, 20100);
                                        Log.i("getURLData ==> ",url);
                                        return;
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }break;
                    case nativeHandler.m_nShare :
                    {
                        ThirdDefine.ShareParam shareParam = (ThirdDefine.ShareParam) msg.obj;
                        ThirdParty.getInstance().targetShare(m_ShareListener, shareParam);
                    }break;
                    case nativeHandler.m_nGetCopyBoardData:
                    {
                        // Goes through instance rather than this activity; both refer to the same
                        // object once onCreate has run.
                        ClipboardManager cmb = (ClipboardManager) AppActivity.instance.getSystemService(CLIPBOARD_SERVICE);
                        String dataStr = "";

                        if (cmb.hasPrimaryClip())
                        {
                            ClipData data = cmb.getPrimaryClip();//获取ClipBoard的内容
                            if (data != null) {
                                // Only the first item is read; further items in a multi-item clip
                                // are ignored.
                                ClipData.Item item = data.getItemAt(0);
                                if (item.getText() != null) {
                                    dataStr = item.getText().toString();
                                }
                            }
                        }
                        // Answers even when the clipboard is empty, so Lua always gets a reply for
                        // this request.
                        toLuaFunC(m_nGetCopyDataFunC, dataStr);
                        Log.i("ClipboardManager ==> ", dataStr);
                        m_nGetCopyDataFunC = -1;
                    }break;
                    case nativeHandler.m_nNetworkStatusGood:
                    {
                        // The three network cases below only store the level. getWIFIStatus reads
                        // it from whichever thread calls it.
                        m_nNetStatus = 3 ;
                    }break;
                    case nativeHandler.m_nNetworkStatusMedium:
                    {
                        m_nNetStatus = 2 ;
                    }break;
                    case nativeHandler.m_nNetworkStatusBad:
                    {
                        m_nNetStatus = 1 ;
                    }break;
                    case nativeHandler.m_nSystemCall:
                    {
                            String url =((String) msg.obj);
                            // Blank input is dropped. Otherwise the trimmed text becomes a tel:
                            // URI; for example " 123 " gives tel:123.
                            if(url == null || url.trim().length() == 0) {
                                break;
                            }
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse( "tel:" + url.trim()));
                            startActivity(intent);
                    }break;
                    case nativeHandler.m_nLuaCopyToClipboard:
                    {
                        String luacopyStr = ((String) msg.obj);
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("txt copy",luacopyStr);
                        clipboard.setPrimaryClip(clip);
                        // Empty text still replaces the clipboard, but no toast is shown.
                        if (!luacopyStr.equals("")){
                            toLuaToast("Copy successfully!");
                        }
                    }break;
                    // Reached 500 ms after toLuaToast posts it; a null text is skipped, and the
                    // global Lua function g_NativeToast runs on the GL thread.
                    case nativeHandler.m_nLuaThrowToast:
                    {
                        String luaToast = (String) msg.obj;
                        if (luaToast != null){
                            toLuaGlobalFunC(g_LuaToastFun,luaToast);
                        }
                    }break;
                     case nativeHandler.m_nContactPick:
                     {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                             ContactsContract.Contacts.CONTENT_URI);
                        // Request 1003 leads to contactPickEnd in onActivityResult.
                        startActivityForResult(intent, 1003);
                    }break;
                    case nativeHandler.m_nOpenImageContent:
                    {
                       Intent intent = new Intent(Intent.ACTION_PICK, null);
                       intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                       // Request 1002: photoPickEnd turns the picked content URI into a file path
                       // without cropping.
                       startActivityForResult(intent, 1002);
                    }break;
                   case nativeHandler.m_nThirdPartyConfig:
                    {
                        String strConfig = (String) msg.obj;
                        if (null != strConfig && !"".equals(strConfig))
                        {
                            // Config is applied only for ids that map to a real platform; unknown
                            // ids are skipped with no toast.
                            ThirdParty.PLATFORM platform = ThirdParty.getInstance().getPlatform(msg.arg1);
                            if (platform != ThirdParty.PLATFORM.INVALIDPLAT)
                            {
                                ThirdParty.getInstance().configThirdParty(platform,strConfig);
                            }
                        }
                        else
                        {
                            toLuaToast("配置信息异常");
                        }
                    }break;
                      case nativeHandler.m_nThirdLogin :
                     {
                             ThirdParty.PLATFORM platform = ThirdParty.getInstance().getPlatform(msg.arg1);
                             if (platform != ThirdParty.PLATFORM.INVALIDPLAT)
                             {
                                 ThirdParty.getInstance().thirdPartyLogin(platform,m_LoginListener);
                             }
                     }break;
                    case nativeHandler.m_nOnDescription:
                    {
                        String description = (String) msg.obj;
                        if (description != null)
                        {
                            // Only the event name from resources is sent; the description text
                            // just has to be non-null.
                            Adjust.trackEvent(new AdjustEvent(getString(R.string.share)));
                        }
                    }break;
                    case nativeHandler.m_nOnPlayGame :
                    {
                        String playTag = (String) msg.obj;
                        if (playTag != null)
                        {
                            Adjust.trackEvent(new AdjustEvent(getString(R.string.tutorial_complete)));
                        }
                    }break;
                    case nativeHandler.m_nOnBonus:
                    {
                        // Bonus and the registration and login events below take no parameter and
                        // always send.
                        Adjust.trackEvent(new AdjustEvent(getString(R.string.bonusClaimed)));
                    }break;
                    case nativeHandler.m_nonLevelStart:
                    {
                        String level = (String) msg.obj;
                        if (level != null) {
                            Adjust.trackEvent(new AdjustEvent(getString(R.string.level_up)));
                            }
                    }break;
                    case nativeHandler.m_nonRevenue:
                    {
                        String title = (String) msg.obj;
                        if (title != null) {

                            Adjust.trackEvent(new AdjustEvent(getString(R.string.ecommerce_purchase)));
                        }
                    }break;
                    case nativeHandler.m_nOnRegistration:
                    {
                        Adjust.trackEvent(new AdjustEvent(getString(R.string.sign_up)));
                    }break;
                    case nativeHandler.m_nonLogin:
                    {
                        Adjust.trackEvent(new AdjustEvent(getString(R.string.login)));
                    }break;
                    case nativeHandler.m_nFacebookLogon:
                    {
                        // Stored here rather than in onFacebookLogon, so the handle is set on the
                        // UI thread just before the login starts.
                        m_nThirdLoginFunC = msg.arg1;
                        ThirdParty.getInstance().thirdPartyLogin(ThirdParty.PLATFORM.FACEBOOK, m_LoginListener);
                    }break;
                    case nativeHandler.m_nDelThirdPartyAuthorization:
                    {
                        // Same platform mapping as the config and login cases; INVALIDPLAT skips
                        // the delete.
                        ThirdParty.PLATFORM platform = ThirdParty.getInstance().getPlatform(msg.arg1);
                        String deleted = "false";
                        if (platform != ThirdParty.PLATFORM.INVALIDPLAT)
                        {
                            ThirdParty.getInstance().deleteThirdPartyAuthorization(platform);
                            deleted = "true";
                        }
                        toLuaFunC(m_nDelAuthorizationFunC, deleted);
                        m_nDelAuthorizationFunC = -1;
                    }break;
                    case nativeHandler.m_nOpenLocalLocationService:
                    {
                        // Lua gets {"latitude", "longitude"} from the first provider that has a
                        // last known location, or "" when none has one or location is not allowed.
                        String locationStr = "";
                        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        try {
                            // getProviders(true) lists only enabled providers, in the order
                            // LocationManager returns them.
                            for (String provider : locationManager.getProviders(true)) {
                                Location location = locationManager.getLastKnownLocation(provider);
                                if (location != null) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("latitude", location.getLatitude());
                                    jsonObject.put("longitude", location.getLongitude());
                                    locationStr = jsonObject.toString();
                                    break;
                                }
                            }
                        } catch (SecurityException | JSONException e) {
                            e.printStackTrace();
                        }
                        toLuaFunC(m_nLocationFunC, locationStr);
                        m_nLocationFunC = -1;
                    }break;
                    case nativeHandler.m_nDragButtonBack:
                        // Delivers "back" to the drag-button Lua callback when the back button is
                        // confirmed; the id is released then, so later back presses are skipped.
                        String backInfo = (String) msg.obj;
                        if (backInfo != null){
                            toLuaFunC(m_nDragButtonFunC,backInfo);
                            m_nDragButtonFunC = -1;
                        }
                        break;
                    case nativeHandler.m_nSetDragButton:
                    {
                        String dragInfo = (String) msg.obj;
                        String filePath = "";
                        // getString and getInt throw at the first missing key and skip the reads
                        // after it, so later values keep these defaults. For example, JSON with
                        // filepath and width but no cloudMove throws at cloudMove and leaves width
                        // at 50.
                        int cloudMove = 0;
                        // 未给出宽度时默认 50
                        int width = 50;
                        try {
                            JSONObject dragJson = new JSONObject(dragInfo);
                            filePath = dragJson.getString("filepath");
                            cloudMove = dragJson.getInt("cloudMove");
                            width = dragJson.getInt("width");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // decodeFile returns null when filePath is "" or cannot be decoded, and
                        // that null is passed on as is.
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        setDrabuttonAndShow(bitmap, cloudMove, width);
                    }break;
                }
            }
        };
    }

    public static native  void  nativeLogData(final String logstring);

    /**
     * These three helpers post to m_hHandler, so they can be called from any thread once
     * initHandler has run; the work then runs on the UI thread.
     */
    public void  sendMessage(int msgID){
        Message msg = Message.obtain();
        msg.what = msgID ;
        m_hHandler.sendMessage(msg);
    }

    public void  sendMessageWith(Message msg){
        m_hHandler.sendMessage(msg);
    }

    public  void  sendMessageWithObj(int msgID ,Object obj){
        Message msg = Message.obtain();
        msg.what = msgID ;
        msg.obj =  obj ;
        m_hHandler.sendMessage(msg);
    }

    /**
     * Skips -1 handles and does nothing while instance is null. Otherwise, on the GL thread, it
     * calls the Lua function with value and then releases it, so each handle answers only once.
     */
    public  void toLuaFunC(final int functionId,final String value){
        if (-1 != functionId)
             if (instance != null) {
                 instance.runOnGLThread(new Runnable() {
                      @Override
                      public void run() {
                          Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, value);
                          Cocos2dxLuaJavaBridge.releaseLuaFunction(functionId);
                       }
                  });
            }
        }

    /**
     * Calls a global Lua function by name on the GL thread. No handle is held or released, so it
     * can be called repeatedly, as the screenshot listener and the toast case do.
     */
    public void toLuaGlobalFunC (final String functionName,final String value){
            instance.runOnGLThread(new Runnable(){
                @Override
               public void run(){
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(functionName,value);
                   }
              });
    }

    /**
     * Goes through the handler with a 500 ms delay instead of calling Lua directly; the
     * m_nLuaThrowToast case then calls g_NativeToast.
     */
    private void toLuaToast(final String value){
        Message msg = Message.obtain();
        msg.what = nativeHandler.m_nLuaThrowToast ;
        msg.obj = value ;
        m_hHandler.sendMessageDelayed(msg, 500);

    }
    /**
     * Connects asynchronously. referrerUrl is set only when setup finishes with OK and
     * getInstallReferrer succeeds; other codes and disconnects leave it unchanged.
     */
    public void initInstallByChannel() {
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // 0: Connection established
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        try {
                            // getInstallReferrer throws RemoteException if the connection drops;
                            // the catch only logs it and referrerUrl keeps its old value.
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            
                            referrerUrl = response.getInstallReferrer();
                            Log.v("AppActivity", "referrerUrl:"+referrerUrl);
                            Log.v("AppActivity", "referrerClickTime:"+response.getReferrerClickTimestampSeconds());
                            Log.v("AppActivity", "appInstallTime:"+response.getInstallBeginTimestampSeconds());
                            Log.v("AppActivity", "referrerClickServerTime:"+response.getReferrerClickTimestampServerSeconds());
                            Log.v("AppActivity", "appInstallServerTime:"+response.getInstallBeginTimestampServerSeconds());
                            Log.v("AppActivity", "installversion:"+response.getInstallVersion());
                            Log.v("AppActivity", "instantExperienceLaunched:"+response.getGooglePlayInstantParam());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                }
            }
            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    public static String referrerUrl(){
        return referrerUrl;
    }

    /**
     * Reads the bundled asset in 1024-byte chunks and decodes the bytes as ISO-8859-1, which maps
     * each byte to one char, so ASCII JSON passes through unchanged. Returns null when the asset
     * cannot be read; otherwise returns parse's result for this app's package.
     */
    public static Map<String, String> readJsonFile(Context context)
    {
        String jsonData = null;
        try {
            InputStream inputStream = context.getResources().getAssets().open("base/res/google-services.json");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }

            baos.flush();
            jsonData = new String(baos.toByteArray(), "ISO-8859-1");
            baos.close();
            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.v("AppActivity", "FirebaseAnalytics初始化 成功2");

        if (jsonData == null)
        {
            Log.v("AppActivity", "FirebaseAnalytics初始化 成功3");
            return null;
        }
        return parse(jsonData, context.getPackageName());
    }

    /**
     * Returns null for empty input or package name, an empty client array or an empty oauth_client
     * array. A JSONException partway through is caught and the partly filled map is returned, so
     * callers must check each key.
     */
    public static Map<String, String> parse(String jsonData, String packageName)
    {
        if (TextUtils.isEmpty(jsonData) || TextUtils.isEmpty(packageName))
        {
            return null;
        }

        Map<String, String> map = new HashMap<>();
        try {
            Log.v("AppActivity", "FirebaseAnalytics初始化 成功4");

            JSONObject obj = new JSONObject(jsonData);
            Log.v("AppActivity", "FirebaseAnalytics初始化 成功6");
            // project_info supplies four keys; if any of its fields is missing, the exception ends
            // parsing with only the keys put so far.
            JSONObject projectInfoNode = obj.getJSONObject("project_info");
            map.put("ProjectId", projectInfoNode.getString("project_id"));
            map.put("DatabaseUrl", projectInfoNode.getString("firebase_url"));
            map.put("GcmSenderId", projectInfoNode.getString("project_number"));
            map.put("StorageBucket", projectInfoNode.getString("storage_bucket"));
            Log.v("AppActivity", "FirebaseAnalytics初始化 成功5");
            JSONArray clients = obj.getJSONArray("client");
            if (null == clients || clients.length() <= 0)
            {
                return null;
            }

            JSONObject tempNode = null;

            JSONObject clientInfoNode = null;
            JSONObject androidClientInfoNode = null;


            // tempNode ends as the client the loop stopped on. That is the entry whose
            // android_client_info.package_name equals packageName, or the last entry when none
            // matches, in which case ApplicationId is not put.
            for (int i = 0; i < clients.length(); i ++)
            {
                tempNode = clients.getJSONObject(i);
                clientInfoNode = tempNode.getJSONObject("client_info");
                androidClientInfoNode = clientInfoNode.getJSONObject("android_client_info");
                if (!packageName.equals(androidClientInfoNode.optString("package_name")))
                {
                    continue;
                }

                map.put("ApplicationId", clientInfoNode.getString("mobilesdk_app_id"));
                break;
            }

            Log.v("AppActivity", "FirebaseAnalytics初始化 成功7");

            if (null == tempNode)
            {
                return null;
            }
            Log.v("AppActivity", "FirebaseAnalytics初始化 成功8");
            JSONArray apiKeys = tempNode.getJSONArray("api_key");
            // Takes current_key from the first api_key entry of the client left in tempNode.
            map.put("ApiKey", apiKeys.getJSONObject(0).getString("current_key"));

            JSONArray oauthClients = tempNode.getJSONArray("oauth_client");
            if (null == oauthClients || oauthClients.length() <= 0)
            {
                return null;
            }

            Log.v("AppActivity", "FirebaseAnalytics初始化 成功9");

            // Only an oauth client with client_type 3 supplies client_id; without one the map
            // simply lacks that key.
            for (int i = 0; i < oauthClients.length(); i ++)
            {
                tempNode = oauthClients.getJSONObject(i);
                if (3 == tempNode.getInt("client_type"))
                {
                    map.put("client_id", tempNode.getString("client_id"));
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.v("AppActivity", "FirebaseAnalytics初始化 成功11");
        return map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored first so getContext works for anything started later in onCreate.
        STATIC_REF = this.getApplicationContext();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int requestedOrientation;
        // The native side decides the layout. Both choices still follow the sensor within
        // landscape or within portrait.
        if (nativeIsLandScape()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
        else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        setRequestedOrientation(requestedOrientation);

        // Hidden once here. The listener below hides the bars again whenever the system makes them
        // visible.
        hideNavigationBar();

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        hideNavigationBar();
                    }
                });

        logger = AppEventsLogger.newLogger(this);

        callbackManager = CallbackManager.Factory.create();

        // Cached once; getLocalIpAddress returns this value without refreshing it after network
        // changes.
        hostIPAddress = getHostIpAddress();

        // instance and the handler are set before the receiver, listeners and timer below, all of
        // which post to m_hHandler or reach the activity through instance.
        instance = this;

        initHandler();

        batteryChangedReceiver = new BatteryChangedReceiver();
        registBatter();

         // Built before any login, share or pay request can arrive, because those requests pass
         // these listener fields to the SDKs.
         initLoginListener();
         initShareListener();
         initPayListener();

        mScreenListenManager =ScreenShotListenManager.getInstance();
        mScreenListenManager.init(this);
        mScreenListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                AppActivity.this.toLuaGlobalFunC(g_LuaTakeScreenShot,imagePath);
            }
        });
        mScreenListenManager.startListen();

        // Picks up a deep link from the intent that started the activity; onResume reads it again
        // and then clears the intent.
        getURLData();

        if (cellularListener==null){
            cellularListener = new CellularListener();
            TelephonyManager phoneManager = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
            phoneManager.listen(cellularListener,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }

        ThirdParty.getInstance().init(this);
        ThirdPay.getInstance().init(this);
        initInstallByChannel();
        PermissionsUtils.getInstance().checkPermissions(this, permissions, PICK_PERMS_REQUEST, permissionsResult);

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Starts after 1 s and repeats every 5 s on the Timer thread, sampling only while on
        // Wi-Fi. RSSI 0 to -50 dBm posts Good, -51 to -80 posts Medium, and anything lower or
        // positive posts Bad. For example, -65 posts Medium and the handler stores 2.
        timer = new java.util.Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (getNetWorkType(instance) == 1) {

                        wifiInfo = wifiManager.getConnectionInfo();
                        //获得信号强度值
                        int rssi = wifiInfo.getRssi();
                        Message msg = null ;
                        if (rssi <= 0 && rssi >= -50) {
                            msg = new Message();
                            msg.what = nativeHandler.m_nNetworkStatusGood;
                        } else if (rssi < -50 && rssi >= -70) {
                            msg = new Message();
                            msg.what = nativeHandler.m_nNetworkStatusMedium;
                        } else if (rssi < -70 && rssi >= -80) {
                            msg = new Message();
                            msg.what = nativeHandler.m_nNetworkStatusMedium;
                        } else if (rssi < -80 && rssi >= -100) {
                            msg = new Message();
                            msg.what = nativeHandler.m_nNetworkStatusBad;
                        } else {
                            msg = new Message();
                            msg.what = nativeHandler.m_nNetworkStatusBad;
                        }
                    m_hHandler.sendMessage(msg);
                }
                }
        }, 1000, 5000);

        // Adjust starts with the app token from a string resource in the production environment.
        String token = getString(R.string.Adjust_appToken);
        AdjustConfig config = new AdjustConfig(this, token, "production", true);
        config.g(true);
        Adjust.onCreate(config);

        // UserNation joins four values in fixed order: network country ISO, SIM country ISO,
        // locale country code and locale display name. For example, "us,us,US,United States"; an
        // empty value leaves an empty field, as in "us,,US,United States".
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String network = tm.getNetworkCountryIso();//获取网络国家码
        String sim = tm.getSimCountryIso();//sim卡网络国家码
        String country = this.getResources().getConfiguration().locale.getCountry();//获取系统国家码
        String loccountry =  this.getResources().getConfiguration().locale.getDisplayCountry();//获取系统国家
        UserNation  = network + "," + sim +"," + country +  ","+loccountry;
    }

    /**
     * Replaces the stored intent so the onResume that follows reads the new deep link through
     * getURLData.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Stops the screenshot listener, the battery receiver and the Wi-Fi timer before the activity
     * is torn down so they no longer call into it or Lua.
     */
    @Override
    protected void onDestroy() {
        mScreenListenManager.stopListen();
        unRegistBatter();
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Does not call super, so the system back key never finishes the activity.
     */
    @Override
    public void onBackPressed()
    {
    }

    /**
     * With isShowAlert 1, shows a dialog built from titleString, contentString, sureString and
     * cancleString, and sends "back" only from the positive button. Any other value sends "back"
     * and hides the drag button at once. A missing key stops the reads there; if isShowAlert is
     * missing it stays 0, and back is sent without asking.
     */
    @Override
    public void backButtonClick()
    {
        JSONObject json = instance.m_alertJson;
        if(json == null){
            Log.i("DragButton","instance.m_alertJson是空的");
            return;
        }else{

        int isShowAlert = 0;
            String titleStr = "";
            String contentStr = "";
            String sureStr = "";
            String cancelStr = "";
            try {
                isShowAlert = json.getInt("isShowAlert");
                titleStr = instance.m_alertJson.getString("titleString");
                contentStr = instance.m_alertJson.getString("contentString");
                sureStr = instance.m_alertJson.getString("sureString");
                cancelStr = m_alertJson.getString("cancleString");

            } catch (JSONException e) {
                e.printStackTrace() ;
            }
            if (isShowAlert == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);  //创建AlertDialog建造器
                builder.setTitle(titleStr);     //设置标题
                builder.setMessage(contentStr);  //设置内容
                builder.setPositiveButton(sureStr, new DialogInterface.OnClickListener() {  //设置确定按钮,匿名方法
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("DragButton", "按钮点击方法的重写");
                        Message msg = Message.obtain();
                        msg.what = nativeHandler.m_nDragButtonBack;
                        msg.obj = "back";
                        // The handler answers m_nDragButtonFunC with "back" and releases it, and
                        // the button is hidden right after.
                        instance.sendMessageWith(msg);
                        instance.disShowDragbutton();

                    }
                });
                builder.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {  //设置取消按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("DragButton", "取消了AlertDialog");
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                Log.i("DragButton", "按钮点击方法的重写");
                Message msg = Message.obtain();
                msg.what = nativeHandler.m_nDragButtonBack;
                msg.obj = "back";
                instance.sendMessageWith(msg);
                instance.disShowDragbutton();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reads the launch intent and then clears it with setIntent(null), so a later resume without a
     * new intent does not set m_szLaunchData again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getURLData();
        setIntent(null);
        PackageManager localPackageManager = this.getPackageManager();
        localPackageManager.checkPermission("android.permission.READ_PHONE_STATE", "cyyhfb.hgtdf.fetfs.fftgb");
    }

    private void getURLData() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            Uri uri = intent.getData();
            if (Intent.ACTION_VIEW.equals(action) && uri != null) {
                String query = uri.getQuery();
                Log.i("getURLData ==> ",String.valueOf(query));
                m_szLaunchData = query;
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-hides the bars whenever the window regains focus, for example after a dialog closes,
        // since focus changes can bring them back.
        if (hasFocus) {
            hideNavigationBar();
        }
    }

    // 隐藏导航栏并全屏
    private void hideNavigationBar() {
        // The LAYOUT flags let the game draw under the bars, and the HIDE and FULLSCREEN flags
        // remove them.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_FULLSCREEN;
        // From API 19, sticky immersive mode lets a swipe show the bars briefly and then hides
        // them again; older versions fall back to dimmed low-profile bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1000 album pick then crop, 1001 crop result, 1002 direct pick, 1003
        // contact. Only RESULT_OK is handled, so a cancelled picker sends nothing to Lua, and its
        // handle stays stored until the next request overwrites it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                {
                    photoClipZIP(data.getData());
                }break;
                case 1001:
                {
                    photoClipEnd(data.getExtras());
                }break;
                case 1002:
                {
                    photoPickEnd(data.getData());
                }break;
                case 1003:
                {
                    contactPickEnd(data.getData());
                }break;
            }
        }
        // Runs for every result, including the ones handled above, so the Facebook callback
        // manager also sees its own request codes.
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the result on to PermissionsUtils, which matches it against the request made in
        // onCreate.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Every outcome answers m_nShareFunC once, "true" for completion and "false" for error or
     * cancel, then clears it; the platform and details are not passed on.
     */
    private void initShareListener()
    {
        m_ShareListener = new ThirdParty.OnShareListener() {
            @Override
            public void onComplete(ThirdParty.PLATFORM platform, int i, String s) {

                toLuaFunC(m_nShareFunC, "true");
                m_nShareFunC = -1 ;
            }

            @Override
            public void onError(ThirdParty.PLATFORM platform, String err) {

                toLuaFunC(m_nShareFunC, "false");
                m_nShareFunC = -1 ;
            }

            @Override
            public void onCancel(ThirdParty.PLATFORM platform) {

                toLuaFunC(m_nShareFunC, "false");
                m_nShareFunC = -1 ;
            }

        };
    }

    /**
     * Checks for -1 before answering, although toLuaFunC would skip it too. The field is reset in
     * all three outcomes, so a late second callback finds nothing to answer.
     */
    private void initPayListener(){
        m_PayListener = new ThirdPay.OnPayListener(){

            @Override
            public void onCancel(ThirdPay.PayEnum tPayType) {

                if (m_nPayListFunC != -1) {
                    toLuaFunC(m_nPayListFunC, "false");
                }
                m_nPayListFunC = -1 ;
            }

            @Override
            public void onComplete(ThirdPay.PayEnum tPayType, int i, String str) {

                if (m_nPayListFunC != -1) {
                    toLuaFunC(m_nPayListFunC, "true");
                }
                m_nPayListFunC = -1 ;
            }

            @Override
            public void onError(ThirdPay.PayEnum tPayType, String errCode) {

                if (m_nPayListFunC != -1)
                {
                    toLuaFunC(m_nPayListFunC, "false");
                }
                m_nPayListFunC = -1 ;
            }

        };
    }
    /**
     * onLoginStart does nothing. Success sends the userInfo string, while failure and cancel send
     * errInfo, so Lua tells them apart only by the text it receives.
     */
    private void initLoginListener() {
        m_LoginListener = new ThirdParty.OnLoginListener() {

            @Override
            public void onLoginSuccess(ThirdParty.PLATFORM platform, String userInfo) {

                toLuaFunC(m_nThirdLoginFunC, userInfo);
                m_nThirdLoginFunC = -1 ;
            }

            @Override
        public void onLoginStart(ThirdParty.PLATFORM platform, String s) {
            }

            @Override
            public void onLoginFail(ThirdParty.PLATFORM platform, String errInfo) {

                toLuaFunC(m_nThirdLoginFunC,errInfo);
                m_nThirdLoginFunC = -1;
            }

            @Override
            public void onLoginCancel(ThirdParty.PLATFORM platform, String errInfo) {

                toLuaFunC(m_nThirdLoginFunC,errInfo);
                m_nThirdLoginFunC = -1;
            }
        };
    }

    /**
     * Asks the crop activity for a 1:1 crop scaled to 96x96 and returned inline as a bitmap.
     * photoClipEnd reads it from the extras under "data" when request 1001 comes back.
     */
    private void photoClipZIP(Uri uri) {

        Log.v("photo","clip start");

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 96);
        intent.putExtra("outputY", 96);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 1001);
    }

    /**
     * Resolves the picked content URI to a file path through the DATA column of the first row,
     * sends it to the pick callback and releases the handle.
     */
    private void photoPickEnd(Uri imageUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor imageCursor = managedQuery(imageUri,proj,null,null,null);
        int columnIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        imageCursor.moveToFirst();
        String img_path = imageCursor.getString(columnIndex);
        Log.i("path", String.valueOf(img_path));
        toLuaFunC(m_nPickImgCallFunC,img_path);
        m_nPickImgCallFunC = -1 ;
    }

    private void photoClipEnd(Bundle extras) {
        Log.v("photo","clip end");
        // Without extras there is no bitmap, so the method returns and Lua gets no answer.
        if (extras == null) {
            return;
        }
        Bitmap bitmap = extras.getParcelable("data"); //get bitmap

        try {
            // Every crop is written to the same file in the app's files directory and overwrites
            // the last one. For example, package com.example.game gives
            // …/files/@ci_com.example.game.png.
            String strFileName ="/@ci_"+getPackageName()+".png";
            String strheadpath = getFilesDir().getPath();
            String spath =strheadpath + strFileName;
            File file = new File(strheadpath, strFileName);

            // try-with-resources closes the stream even when compress throws; the outer catch then
            // logs the failure and no path is sent.
            try (BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
            }

            // Posted through the handler instead of calling Lua directly; the m_nAlbumPickImg case
            // hands the path to the pick callback.
            sendMessageWithObj(nativeHandler.m_nAlbumPickImg,spath);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Head", "保存头像错误");
        }
    }

    @Override
    public void disShowDragbutton(){
        super.disShowDragbutton();
    }


    @Override
    public void setDrabuttonAndShow(Bitmap bitmap, int isShowCloudMove, int locationX) {
        // Logs, then passes the bitmap, the cloudMove flag and the width from the JSON on to the
        // base activity unchanged.
        Log.i("DragButton","setDrabuttonAndShow");
        super.setDrabuttonAndShow(bitmap,isShowCloudMove,locationX);
    }
}
