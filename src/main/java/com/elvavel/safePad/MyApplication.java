/*
 * Application subclass that holds process-wide state. It keeps a static reference to itself, a
 * thread pool for requests, a started background HandlerThread, the session id restored from
 * preferences at startup, and the logged-in user's fields. onCreate must have run before
 * getInstance or getLocalVersion is used, since both depend on the static instance it sets.
 * Startup also initialises Universal Image Loader with default settings and creates a temp folder
 * on internal storage.
 */
package com.elvavel.safePad;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.HandlerThread;

import com.elvavel.safePad.bean.LoginResponse;
import com.elvavel.safePad.util.PreferencesUtil;
import com.elvavel.safePad.util.StoragePathsManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用入口：保存登录用户、会话与请求线程池
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate and null before that.
     */
    private static MyApplication instance;

    /**
     * These three are static and clearUserInfo does not reset them, so they keep their values
     * across logouts until they are set again.
     */
    private static String orgtype;
    private static String ISCHECKED;
    private static String archivesVersion;

    private ExecutorService requestQueue;
    private HandlerThread handlerThread;

    private String sessionId;
    /**
     * Starts as an empty string rather than null, and setSystemCode keeps it non-null.
     */
    private String systemCode = "";
    private String likeName;
    private String orgId;
    private String username;
    private String projectName;
    private String userType;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The cached pool creates threads on demand and reuses idle ones, so concurrent requests
        // run side by side instead of queueing.
        requestQueue = Executors.newCachedThreadPool();
        // A HandlerThread must be started before a Handler can be built on its Looper. It is
        // started here, and this class never stops it.
        handlerThread = new HandlerThread("fingerprint");
        handlerThread.start();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Restores the session saved by an earlier run. An empty string stands for no session.
        sessionId = PreferencesUtil.getSharedPreferences(null).getString("sessionId", "");
        // the signing and photo screens write scaled copies of large pictures here
        new File(new StoragePathsManager(this).getInternalStoragePath(), "pingan/uplaod/temp").mkdirs();
    }

    public ExecutorService getRequestQueue() {
        return requestQueue;
    }

    public HandlerThread getHandlerThread() {
        return handlerThread;
    }

    /**
     * Copies only the user fields. The session id is set separately through setSessionId.
     */
    public void saveUserInfo(LoginResponse loginResponse) {
        orgId = loginResponse.getOrgId();
        username = loginResponse.getUserName();
        projectName = loginResponse.getProjectName();
        userType = loginResponse.getUserType();
    }

    /**
     * Clears the in-memory user and session, and removes the stored session key. commit writes
     * synchronously, so the key is gone before this returns. systemCode and likeName are left as
     * they are.
     */
    public void clearUserInfo() {
        sessionId = "";
        orgId = null;
        username = null;
        projectName = null;
        userType = null;
        PreferencesUtil.getSharedPreferencesEditor(null).remove("sessionId").commit();
    }

    /**
     * Reads versionName for this app's own package. An empty string is returned if the package
     * lookup fails.
     */
    public static String getLocalVersion() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        // A null argument is stored as an empty string.
        this.systemCode = systemCode == null ? "" : systemCode;
    }

    public String getLikeName() {
        return likeName;
    }

    public void setLikeName(String likeName) {
        this.likeName = likeName;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getUsername() {
        return username;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getUserType() {
        return userType;
    }

    public static String getOrgtype() {
        return orgtype;
    }

    public static void setOrgtype(String orgtype) {
        MyApplication.orgtype = orgtype;
    }

    public static String getISCHECKED() {
        return ISCHECKED;
    }

    public static void setISCHECKED(String ISCHECKED) {
        MyApplication.ISCHECKED = ISCHECKED;
    }

    public static String getArchivesVersion() {
        return archivesVersion;
    }

    public static void setArchivesVersion(String archivesVersion) {
        MyApplication.archivesVersion = archivesVersion;
    }
}
