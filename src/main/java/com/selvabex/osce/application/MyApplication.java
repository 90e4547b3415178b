/*
 * Runs the app's startup behind the Tinker loader. The base-context hook sets up MultiDex and
 * patching, and onCreate starts the push, map, crash-report, QR-scan, image and X5 web-view
 * libraries, then schedules the background check. The rest wraps three private preferences files,
 * "user", "exercise" and "mode". Each file is opened lazily by its own init method, so every
 * accessor calls the matching init before it touches the field. Setters write synchronously with
 * commit(); some return its success flag and some drop it.
 */
package com.selvabex.osce.application;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvabex.osce.Beans.CheckBean;
import com.selvabex.osce.util.TidUtil;
import com.selvabex.osce.service.CheckIntentService;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.smtt.sdk.QbSdk;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends BaseApplication {
    /**
     * Hides BaseApplication.instance. onCreate sets both to this object, but this one is typed as
     * MyApplication. It stays null until onCreate runs.
     */
    private static MyApplication instance;
    /**
     * One Toast shared by all callers; it is built on the first getmToast call.
     */
    private Toast mToast;
    /**
     * Null until the matching init method opens the file. The field is public, so code that reads
     * it directly must first go through an accessor or it may see null.
     */
    public SharedPreferences sharedPreferencesUser;
    public SharedPreferences sharedPreferencesMode;
    public SharedPreferences sharedPreferencesExercise;

    public MyApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * Runs before onCreate. The superclass attaches first, then MultiDex.install makes the
     * secondary dex files loadable, and only then does Beta.installTinker set up patch loading.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    /**
     * This delegate is not itself an Application, so the callbacks are registered on the wrapped
     * Application it holds.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }


    /**
     * Every SDK gets getApplication() because this class is an application-like delegate and not a
     * Context. super.onCreate runs first, so BaseApplication.instance is set before any library
     * starts.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        MyApplication.instance = this;
        //初始化极光推送
        JPushInterface.setDebugMode(false);
        JPushInterface.init(getApplication());
        //初始化地图的Context上下文
        SDKInitializer.initialize(getApplication());

        Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", false);
        Bugly.setIsDevelopmentDevice(getApplication(),false);
        //初始化二维码扫描
        ZXingLibrary.initDisplayOpinion(getApplication());
        Fresco.initialize(getApplication());
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.i("test", "onViewInitFinished: " + arg0);
            }

            // Nothing happens when the core finishes; the load result arrives in
            // onViewInitFinished above.
            @Override
            public void onCoreInitFinished() {
            }

        };

//初始化X5内核加载
        QbSdk.initX5Environment(getApplication().getApplicationContext(), cb);

        //启动核查
        CheckIntentService.scheduleNextCheck(getApplication());
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * An empty string means no token has been saved yet.
     */
    public String getToken() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("token", "");
    }

    /**
     * Unlike setTid and most other setters here, this drops the result of commit(), so a failed
     * write goes unnoticed by the caller.
     */
    public void setToken(String token) {
        initSharedPreferencesUser();
        sharedPreferencesUser.edit().putString("token", token).commit();
    }

    /**
     * Created once against the application context with empty text, so callers must set the
     * message before showing it.
     */
    public Toast getmToast() {
        if (mToast == null)
            mToast = Toast.makeText(getApplication(), "", Toast.LENGTH_SHORT);
        return mToast;
    }

    public String getTid() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("tid", "");
    }

    public boolean setTid(String tid) {
        initSharedPreferencesUser();
        return sharedPreferencesUser.edit().putString("tid", tid).commit();
    }

    public String getPic() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("pic", "");
    }

    public boolean setPic(String pic) {
        initSharedPreferencesUser();
        return sharedPreferencesUser.edit().putString("pic", pic).commit();
    }

    public String getUserName() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("username", "");
    }

    public boolean setUserName(String userName) {
        initSharedPreferencesUser();
        return sharedPreferencesUser.edit().putString("username", userName).commit();
    }

    /**
     * Unlike the other string getters, a missing uid reads as "-1" rather than an empty string.
     */
    public String getUID() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("uid", "-1");
    }

    public boolean setUID(String uid) {
        initSharedPreferencesUser();
        return sharedPreferencesUser.edit().putString("uid", uid).commit();
    }

    /**
     * Stored as an int with -1 when unset; it is written only by setIpType further down.
     */
    public int getIPType() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getInt("iptype", -1);
    }

    public int getMarkType() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getInt("marktype", 2);
    }

    public boolean setMarkType(int type) {
        initSharedPreferencesUser();
        return sharedPreferencesUser.edit().putInt("marktype", type).commit();
    }


    public String getCode() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("code", "");
    }

    public boolean setCode(String code) {
        initSharedPreferencesUser();
        return sharedPreferencesUser.edit().putString("code", code).commit();
    }

    /**
     * Stored as a long; returns 0 until setLastTipTime has saved a value.
     */
    public long getLastTipTime() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getLong("tiptime", 0);
    }

    public boolean setLastTipTime(long time) {
        initSharedPreferencesUser();
        return sharedPreferencesUser.edit().putLong("tiptime", time).commit();
    }

    public String getPhone() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("phone", "");
    }

    public boolean setPhone(String phone) {
        initSharedPreferencesUser();
        return sharedPreferencesUser.edit().putString("phone", phone).commit();
    }

    public String getPhone1() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("phone1", "");
    }

    public boolean setPhone1(String phone) {
        initSharedPreferencesUser();
        return sharedPreferencesUser.edit().putString("phone1", phone).commit();
    }
    /**
     * Read from the same "user" file as the token; setPassword further down writes it and ignores
     * the commit result.
     */
    public String getPassword() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("password", "");
    }

    public int getmsgCount() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getInt("msgCount", 0);
    }

    public boolean setMsgCount(int count) {
        initSharedPreferencesUser();
        return sharedPreferencesUser.edit().putInt("msgCount", count).commit();
    }

    public String getHospitalName() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("hospitalname", "");
    }

    public boolean setHospitalName(String name) {
        initSharedPreferencesUser();
        return sharedPreferencesUser.edit().putString("hospitalname", name).commit();
    }

    public String getHospitalLogo() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("hospitallogo", "");
    }

    public boolean setHospitalLogo(String logo) {
        initSharedPreferencesUser();
        return sharedPreferencesUser.edit().putString("hospitallogo", logo).commit();
    }

    public String getAppLogo() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("applogo", "");
    }

    public void setAppLogo(String logo) {
        initSharedPreferencesUser();
        sharedPreferencesUser.edit().putString("applogo", logo).commit();
    }

    /**
     * Shares storage with getBase and getGroup. When TidUtil.isTid2() is true the department is
     * the "base" entry, otherwise the "group" entry, so setDept overwrites what setBase or
     * setGroup stored. The flag is checked on every call, so if it changes between a write and a
     * read, the value comes back from the other key.
     */
    public String getDept() {
        initSharedPreferencesUser();
        if (TidUtil.isTid2())
            return sharedPreferencesUser.getString("base", "");
        else
            return sharedPreferencesUser.getString("group", "");//科室
    }

    /**
     * Picks its key with the same TidUtil.isTid2() test as getDept, so a value round-trips only
     * while that flag stays the same.
     */
    public void setDept(String dept) {
        initSharedPreferencesUser();
        if (TidUtil.isTid2())
            sharedPreferencesUser.edit().putString("base", dept).commit();//院校
        else
            sharedPreferencesUser.edit().putString("group", dept).commit();//科室
    }

    public void setPassword(String password) {
        initSharedPreferencesUser();
        sharedPreferencesUser.edit().putString("password", password).commit();
    }

    public void setIpType(int ipType) {
        initSharedPreferencesUser();
        sharedPreferencesUser.edit().putInt("iptype", ipType).commit();
    }

    public boolean getIsBoard() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getBoolean("isboard", false);
    }

    public void setIsBoard(boolean isBoard) {
        initSharedPreferencesUser();
        sharedPreferencesUser.edit().putBoolean("isboard", isBoard).commit();
    }

    /**
     * Lives in the "exercise" file, not "user"; returns -1 when no number has been saved.
     */
    public int getNumber() {
        initSharedPreferencesExercise();
        return sharedPreferencesExercise.getInt("number", -1);
    }

    public void setNumber(int number) {
        initSharedPreferencesExercise();
        sharedPreferencesExercise.edit().putInt("number", number).commit();
    }

    /**
     * Prefers the string entry "subjectStringId". Only when that is absent does it fall back to
     * the int entry "subjectid", turned into text. Example: no string and an int of 12 gives "12";
     * neither stored gives "0".
     */
    public String getSubjectId() {
        initSharedPreferencesExercise();
        String id = sharedPreferencesExercise.getString("subjectStringId", null);
        if (id == null)
            return sharedPreferencesExercise.getInt("subjectid", 0) + "";
        else
            return id;
    }
    /**
     * Writes only the string key. From then on getSubjectId ignores any int stored under
     * "subjectid".
     */
    public void setSubjectId(String subjectId) {
        initSharedPreferencesExercise();
        sharedPreferencesExercise.edit().putString("subjectStringId", subjectId).commit();
    }
    public String getSubjectName() {
        initSharedPreferencesExercise();
        return sharedPreferencesExercise.getString("subjectname", "");
    }

    public void setSubjectName(String subjectName) {
        initSharedPreferencesExercise();
        sharedPreferencesExercise.edit().putString("subjectname", subjectName).commit();
    }

    public String getTitleType() {
        initSharedPreferencesExercise();
        return sharedPreferencesExercise.getString("titletype", "");
    }

    public void setTitleType(String titleType) {
        initSharedPreferencesExercise();
        sharedPreferencesExercise.edit().putString("titletype", titleType).commit();
    }

    public String getModuleAccess() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("moduleaccess", "");

    }

    public void setModuleAccess(String access) {
        initSharedPreferencesUser();
        sharedPreferencesUser.edit().putString("moduleaccess", access).commit();
    }

    /**
     * A separate entry from "moduleaccess"; the two are read and written independently.
     */
    public String getMyModuleAccess() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("mymoduleaccess", "");
    }

    public void setMyModuleAccess(String access) {
        initSharedPreferencesUser();
        sharedPreferencesUser.edit().putString("mymoduleaccess", access).commit();
    }

    public String getAddress() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("address", "");
    }

    public void setAddress(String address) {
        initSharedPreferencesUser();
        sharedPreferencesUser.edit().putString("address", address).commit();
    }

    public String getNames() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("names", "");
    }

    public void setNames(String address) {
        initSharedPreferencesUser();
        sharedPreferencesUser.edit().putString("names", address).commit();
    }

    /**
     * Returns whatever was saved under "version". It is unrelated to getVersion, which asks the
     * PackageManager for the installed version.
     */
    public String getVersionShare() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("version", "");
    }

    public boolean setVersionShare(String version) {
        initSharedPreferencesUser();
        return sharedPreferencesUser.edit().putString("version", version).commit();
    }

    /**
     * Falls back to a built-in host when no "ip" has been saved; setIP replaces it.
     */
    public String getIP() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("ip", "www.exam-portal.example");
    }

    public boolean setIP(String ip) {
        initSharedPreferencesUser();
        return sharedPreferencesUser.edit().putString("ip", ip).commit();
    }

    /** The address of the hospital list: the setting "hospitallist", by default the fixed list server. */
    public String getHospitalListUrl() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("hospitallist", "http://www.hospital-list.example:3000/hospitallist");
    }

    public String getRole() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("role", "");
    }

    public boolean setRole(String role) {
        initSharedPreferencesUser();
        return sharedPreferencesUser.edit().putString("role", role).commit();
    }

    public String getBase() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("base", "");
    }

    /**
     * Same "base" entry that getDept and setDept use when TidUtil.isTid2() is true.
     */
    public boolean setBase(String base) {
        initSharedPreferencesUser();
        return sharedPreferencesUser.edit().putString("base", base).commit();
    }

    public String getGroup() {
        initSharedPreferencesUser();
        return sharedPreferencesUser.getString("group", "");
    }

    /**
     * Same "group" entry that getDept and setDept use when TidUtil.isTid2() is false.
     */
    public boolean setGroup(String group) {
        initSharedPreferencesUser();
        return sharedPreferencesUser.edit().putString("group", group).commit();
    }

    /**
     * Read-modify-write of the whole JSON list. Gson returns null for the empty default, so the
     * first call starts a new list. The bean is appended even if an equal one is already stored,
     * then the full list is written back.
     */
    public void addCheckData(CheckBean bean) {
        initSharedPreferencesUser();
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // CheckBean objects rather than generic maps.
        List<CheckBean> beans = gson.fromJson(sharedPreferencesUser.getString("checkData", ""), new TypeToken<List<CheckBean>>() {
        }.getType());
        if (beans == null) {
            beans = new ArrayList<>();
        }
        beans.add(bean);
        sharedPreferencesUser.edit().putString("checkData", gson.toJson(beans)).commit();
    }

    /**
     * Does nothing when no list has been stored. List.remove drops only the first element equal to
     * bean under CheckBean.equals. The list is written back even if nothing matched.
     */
    public void removeCheckData(CheckBean bean) {
        initSharedPreferencesUser();
        Gson gson = new Gson();
        List<CheckBean> beans = gson.fromJson(sharedPreferencesUser.getString("checkData", ""), new TypeToken<List<CheckBean>>() {
        }.getType());
        if (beans == null) {
            return;
        }
        beans.remove(bean);
        sharedPreferencesUser.edit().putString("checkData", gson.toJson(beans)).commit();
    }

    /**
     * Returns null, not an empty list, when check data has never been stored. Once every entry has
     * been removed, it returns an empty list, because removal writes back an empty JSON array.
     */
    public ArrayList<CheckBean> getCheckData() {
        initSharedPreferencesUser();
        Gson gson = new Gson();
        ArrayList<CheckBean> beans = gson.fromJson(sharedPreferencesUser.getString("checkData", ""), new TypeToken<ArrayList<CheckBean>>() {
        }.getType());
        return beans;
    }

    /**
     * In this class, the "mode" file is opened only through this getter; callers then read and
     * write it themselves.
     */
    public SharedPreferences getModeSharedPreferences() {
        initSharedPreferencesMode();
        return sharedPreferencesMode;
    }

    public SharedPreferences getExerciseSharedPreferences() {
        initSharedPreferencesExercise();
        return sharedPreferencesExercise;
    }

    /**
     * Opens the private "user" file on first use and keeps it in the field that every user
     * accessor reads.
     */
    private void initSharedPreferencesUser() {
        if (sharedPreferencesUser == null)
            sharedPreferencesUser = getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private void initSharedPreferencesMode() {
        if (sharedPreferencesMode == null)
            sharedPreferencesMode = getApplication().getSharedPreferences("mode", Context.MODE_PRIVATE);
    }

    private void initSharedPreferencesExercise() {
        if (sharedPreferencesExercise == null)
            sharedPreferencesExercise = getApplication().getSharedPreferences("exercise", Context.MODE_PRIVATE);
    }

    /**
     * Returns the versionName of this package, or an empty string if the package lookup fails.
     */
    public String getVersion() {
        try {
            PackageManager manager = getApplication().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getApplication().getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
