/*
 * Shared activity base that registers each instance in a global activity list, makes the status
 * bar transparent, listens for local network-status broadcasts, and offers helpers for the title
 * bar, search bar, toasts, empty/content states and a double-press exit. Image picking runs as a
 * chain: openImagePicker or openImagePickerSecondary checks storage permission and shows a
 * take-photo/gallery dialog; the camera choice then goes through an optional privacy tip and a
 * camera permission check before the capture intent is sent. onActivityResult routes results by
 * request code, cropping first-flow images to 200x200 and passing second-flow images straight to
 * the ImagePickListener. pickSource, imageDir and captureFilePath carry state between the dialog,
 * the permission callback and the result. setContentView(int) must run before setTitleBar or
 * setupSearchBar, since both look up views by id.
 */
package com.selvabex.osce.Base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.dialog.LoadingDialog;
import com.android.utils.APPFilePath;
import com.android.utils.DensityUtil;
import com.android.view.F_IOS_Dialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvabex.osce.R;
import com.selvabex.osce.application.BaseApplication;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.util.NetUtil;
import com.selvabex.osce.util.StringUtils;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BaseActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Resolved per instance from the runtime class, so it holds the concrete subclass name, not
     * BaseActivity.
     */
    protected final String className = getClass().getSimpleName();
    /**
     * Labels for the image-select dialog; buildMenuAdapter reads them when the dialog opens. Index
     * 0 starts the camera path, index 1 the gallery, and any other index only dismisses the
     * dialog.
     */
    protected String[] menuItems = {"拍照","从图库选择","取消"};
    private BroadcastReceiver networkReceiver;
    public TextView titleRightText;
    public TextView titleText;
    public LinearLayout titleRightButton;
    public LinearLayout titleLeftButton;
    public ImageView titleRightImage;
    public LinearLayout netErrorLayout;
    public ImageView errorLeftImage;
    public ImageView errorRightImage;
    public TextView errorTitleText;
    protected AlertDialog imageSelectDialog;
    public LoadingDialog loadingDialog;
    /**
     * An empty string means the directory has not been resolved yet; saveBitmapToFile and both
     * dialogs fill it from APPFilePath on first use.
     */
    public String imageDir = "";
    /**
     * Written in startCameraCapture and read back in onActivityResult for codes 110 and 114, so it
     * must survive until the camera returns.
     */
    private String captureFilePath = "";
    private TextView cancelTextView;
    private EditText searchEditText;
    private Toast toast;
    /**
     * True only during the two-second window after the first back press; ExitHandler message 0
     * sets it back to false.
     */
    public boolean exitPending = false;
    private ExitHandler exitHandler;
    public boolean handlerEnabled = false;

    /**
     * Not assigned in this class; the state methods skip whichever of these is null.
     */
    public LinearLayout emptyLayout;
    public LinearLayout listLayout;

    private View contentView;
    private SearchListener searchListener;
    private ImagePickListener pickListener;
    /**
     * Set to 1 by the first dialog and 2 by the second, and it picks the camera request code. Its
     * initial value 0 makes startCameraCapture do nothing.
     */
    private int pickSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering here lets logoutTo finish this activity later; onDestroy removes it again,
        // and the receiver registered below is released there too.
        super.onCreate(savedInstanceState);
        BaseApplication.All_activitys.add(this);
        loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
        setupStatusBar();
        registerNetReceiver();
    }

    /**
     * Net-error views can only be found once the layout is inflated. initNetErrorView also reports
     * the current network state with delay 0 before the subclass's own setup continues.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        // 先调用父类设置内容视图
        super.setContentView(layoutResId);
        // 初始化网络错误视图
        initNetErrorView();
    }

    /**
     * 设置状态栏样式
     */
    private void setupStatusBar() {
        // On Lollipop and later the layout is drawn under a transparent status bar; KitKat falls
        // back to the translucent-status window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 布局延伸到状态栏下方并保持稳定
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // 设置透明状态栏
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 低版本使用FLAG_TRANSLUCENT_STATUS
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        // 隐藏默认ActionBar
        ActionBar supportActionBar = getSupportActionBar();
        // The title bar comes from layout views found in setTitleBar, so the support action bar is
        // hidden whenever one exists.
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered before the activity leaves the global list, mirroring the
        // order of onCreate.
        unregisterNetReceiver();
        BaseApplication.All_activitys.remove(this);
    }

    protected void registerNetReceiver() {
        // The network action is handled here with a 500 ms delay argument, compared with 0 for the
        // first check in initNetErrorView. Every other action the filter accepts is forwarded to
        // onReceiveBroadcast.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case "action_netstatus_available":
                        // A broadcast without the extra counts as network available, because the
                        // default is true.
                        boolean available = intent.getBooleanExtra("available", true);
                        onNetworkAvailableChanged(500, available);
                        break;
                    default:
                        onReceiveBroadcast(context, intent);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_netstatus_available");

        // Subclasses add actions through getExtraBroadcastActions; the base returns null, which
        // leaves only the network action.
        List<String> extraActions = getExtraBroadcastActions();
        if (extraActions != null) {
            for (int i = 0; i < extraActions.size(); ++i) {
                filter.addAction(extraActions.get(i));
            }
        }

        // LocalBroadcastManager delivers only broadcasts sent through the same manager inside this
        // app process.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(BaseActivity.this);
        manager.registerReceiver(networkReceiver, filter);
    }

    protected void unregisterNetReceiver() {
        // The guard stops unregisterNetReceiver from acting when no receiver was created.
        if (networkReceiver != null) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(BaseActivity.this);
            manager.unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Hook for actions added via getExtraBroadcastActions; the base ignores them.
     */
    protected void onReceiveBroadcast(Context context, Intent intent) {}

    /**
     * Hook for subclasses; delayMs is 0 for the first check after layout and 500 when a broadcast
     * arrives.
     */
    public void onNetworkAvailableChanged(int delayMs, boolean available) {}

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with JPushInterface.onPause in onPause.
        JPushInterface.onResume(this);
        // Bugly 自定义日志
        BuglyLog.i(this.getClass().getSimpleName(), "onResume");
    }

    /**
     * 参数校验异常，关闭页面
     */
    public void exitOnParamError() {
        // The toast is shown first and the activity closes after a one-second sleep. The finally
        // block finishes with the slide animation even if the sleep is interrupted.
        showToast("参数异常,即将返回");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            finishWithSlideBack();
        }
    }

    public void showToast(String strTip) {
        // Reusing the application's single Toast replaces the visible text instead of queuing a
        // new toast for each call.
        if (toast == null) {
            toast = MyApplication.getInstance().getmToast();
        }

        toast.setText(strTip);
        toast.show();

    }

    /**
     * 关闭所有页面；cls不为空时清除登录信息并跳转到cls
     */
    public static void logoutTo(Context packageContext, Class cls) {
        // finish() only schedules destruction, so the onDestroy removals happen after this loop
        // and do not shift the indices while it runs.
        for (int index = 0; index < BaseApplication.All_activitys.size(); ++index) {
            BaseApplication.All_activitys.get(index).finish();
        }

        // With a null cls, as in handleBackPressed, screens are only closed; login fields are
        // cleared and the new screen started only when a target class is given. packageContext is
        // used only in that branch.
        if (cls != null) {
            MyApplication.getInstance().setToken("");
            MyApplication.getInstance().setUID("");
            MyApplication.getInstance().setTid("");
            MyApplication.getInstance().setUserName("");
            MyApplication.getInstance().setPassword("");
            Set<String> tags = new LinkedHashSet<>();
            tags.add("alls");
            Intent intent = new Intent(packageContext, cls);
            packageContext.startActivity(intent);
        }
    }

    /**
     * 设置标题栏
     */
    public void setTitleBar(String titleText, String rightText, int rightImage, int bgResourceId, int display_BackBtn_Value, int display_rightBtn_Value) {
        // Views are looked up again on each call, so the layout must contain the standard title
        // bar ids.
        titleLeftButton = (LinearLayout) findViewById(R.id.btn_title_left);
        titleRightButton = (LinearLayout) findViewById(R.id.btn_title_right);
        this.titleText = (TextView) findViewById(R.id.title_text);
        titleRightText = (TextView) findViewById(R.id.title_right_text);
        titleRightImage = (ImageView) findViewById(R.id.title_right_image);

        // A null title leaves the layout's existing text.
        if (titleText != null && this.titleText != null) {
            this.titleText.setText(titleText);
        }

        // An empty or null rightText leaves the right label as the layout defines it.
        if (!StringUtils.isEmpty(rightText)) {
            titleRightText.setText(rightText);
            titleRightText.setVisibility(View.VISIBLE);
        }

        // rightImage works as a mode: -2 turns the right label into a red dot badge with 10dp/5dp
        // padding, -1 leaves the image alone, and any other value is used as a drawable resource
        // id.
        if (rightImage == -2) {
            //设置小红点
            titleRightText.setBackgroundResource(R.drawable.circle_red);
            titleRightText.setPadding(DensityUtil.DipToPixels(BaseActivity.this, 10), DensityUtil.DipToPixels(BaseActivity.this, 5), DensityUtil.DipToPixels(BaseActivity.this, 10), DensityUtil.DipToPixels(BaseActivity.this, 5));
        } else if (rightImage != -1) {
            titleRightImage.setImageResource(rightImage);
            titleRightImage.setVisibility(View.VISIBLE);
        }

        // -1 keeps the layout's own title background.
        if (bgResourceId != -1) {
            findViewById(R.id.sublayout_title_bg).setBackgroundResource(bgResourceId);
        }

        // 0 shows the button and any other value hides it. INVISIBLE still reserves the button's
        // space in the layout. Only the left button gets a click listener here, which finishes
        // with the slide animation.
        if (display_BackBtn_Value == 0) {
            titleLeftButton.setVisibility(View.VISIBLE);
            titleLeftButton.setOnClickListener(new TitleClickListener());
        } else {
            titleLeftButton.setVisibility(View.INVISIBLE);
        }
        if (display_rightBtn_Value == 0) {
            titleRightButton.setVisibility(View.VISIBLE);
        } else {
            titleRightButton.setVisibility(View.INVISIBLE);
        }
    }

    private void initNetErrorView() {
        // These may be null when the layout has no net-error bar; only the click wiring below
        // checks for that.
        netErrorLayout = (LinearLayout) findViewById(R.id.net_error);
        errorLeftImage = (ImageView) findViewById(R.id.error_left_image);
        errorRightImage = (ImageView) findViewById(R.id.error_right_image);
        errorTitleText = (TextView) findViewById(R.id.error_title_text);

        // The first state check uses delay 0, unlike the 500 passed from broadcasts.
        onNetworkAvailableChanged(0, NetUtil.isNetworkAvailable(this));
        if (netErrorLayout != null) {
            // Tapping the error bar opens the system settings screen.
            netErrorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到系统设置
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);

                }
            });
        }
    }

    /**
     * 设置搜索框，需要在setContentView后调用
     */
    public void setupSearchBar(int searchBarBgAlpha) {
        // Drawable alpha runs from 0 (transparent) to 255 (opaque).
        findViewById(R.id.linear_search).getBackground().setAlpha(searchBarBgAlpha);
        searchEditText = (EditText) findViewById(R.id.editText_search);
        ImageView cleanImageView = (ImageView) findViewById(R.id.image_clean);
        cancelTextView = (TextView) findViewById(R.id.textview_cancel);
        cancelTextView.setText("取消");
        cancelTextView.setOnClickListener(new TitleClickListener());
        cleanImageView.setOnClickListener(new TitleClickListener());
        // The watcher keeps the clean icon and the cancel/search label in step with the text.
        // TitleClickListener later reads that label to decide between cancel and submit.
        searchEditText.addTextChangedListener(new SearchTextWatcher(cleanImageView, cancelTextView));
    }

    /**
     * Each call writes a new JPEG at quality 100, named by the current millisecond and appended to
     * imageDir. The File is returned whether or not the write succeeded.
     */
    public File saveBitmapToFile(Bitmap bmp) {
        if (imageDir.equals("")) {
            imageDir = APPFilePath.setImageDownPath(BaseActivity.this);
        }

        File dir = new File(imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(imageDir + System.currentTimeMillis() + ".jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        return file;
    }

    /**
     * Codes map to flows: 999 reopens the first dialog, 997 the second, and 998 starts the camera.
     * An empty grantResults, as when the request is cancelled, is treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // 处理图片选择的读存储权限请求（第一回调）
            case 999:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImagePickDialog();
                } else {
                    showToast("请打开读写存储权限");
                }
                break;
            // 处理图片选择的读存储权限请求（第二回调）
            case 997:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImagePickDialogSecondary();
                } else {
                    showToast("请打开读写存储权限");
                }
                break;
            // 处理相机权限请求
            case 998:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCameraCapture();
                } else {
                    showToast("请打开摄像头权限");
                }
                break;
        }
    }

    /**
     * 请求存储权限（第一回调入口）
     */
    private void requestStoragePermissionForPick() {
        // If the permission is already granted, the system prompt is skipped and the dialog opens
        // at once. Otherwise the dialog opens from onRequestPermissionsResult with code 999.
        int hasStoragePermission = ContextCompat.checkSelfPermission(this, 
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, 
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 999);
        } else {
            showImagePickDialog();
        }
    }

    /**
     * 请求存储权限（第二回调入口）
     */
    private void requestStoragePermissionForPickSecondary() {
        // Same check as the first entry, but it uses code 997 so the result reopens the second
        // dialog.
        int hasStoragePermission = ContextCompat.checkSelfPermission(this, 
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, 
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 997);
        } else {
            showImagePickDialogSecondary();
        }
    }

    /**
     * 打开图片选择对话框
     */
    public void openImagePicker() {
        // Public entry for the first flow: camera and gallery images are cropped before reaching
        // pickListener.onImagePicked.
        requestStoragePermissionForPick();
    }

    /**
     * 显示图片选择对话框（第一回调）
     */
    private void showImagePickDialog() {
        // imageDir is resolved here because startCameraCapture builds the capture path from it.
        if (imageDir.equals("")) {
            imageDir = APPFilePath.setImageDownPath(BaseActivity.this);
        }

        // show() runs before window.setContentView, so the custom layout replaces the dialog's
        // default content after the window exists.
        imageSelectDialog = new AlertDialog.Builder(BaseActivity.this, R.style.Theme_dialog).create();
        imageSelectDialog.show();
        Window window = imageSelectDialog.getWindow();
        window.setContentView(R.layout.dialog_image_select);
        ListView listView = (ListView) window.findViewById(R.id.menu_listview);
        listView.setAdapter(buildMenuAdapter(menuItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // The tip shows when more than 86,400,000 ms (one day) have passed since the
                // stored time. Example: 25 hours ago gives 90,000,000, so the tip shows and the
                // camera request waits for it to close; 2 hours ago goes straight to the
                // permission check. The stored time is updated after either branch.
                switch (index) {
                    case 0:
                        pickSource = 1;
                        // 如果距离上次提示已超过一天，则提示隐私；否则直接请求相机权限。
                        if (System.currentTimeMillis() - MyApplication.getInstance().getLastTipTime() > 1000 * 60 * 60 * 24){
                            showPrivacyTip();
                        }else {
                            requestCameraPermission();
                        }
                        MyApplication.getInstance().setLastTipTime(System.currentTimeMillis());
                        break;
                    case 1:
                        // Gallery picks use code 111, so onActivityResult sends them to cropImage.
                        Intent intent0 = new Intent("android.intent.action.PICK", null);
                        intent0.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent0, 111);
                        break;
                }

                // The dialog is dismissed after any row, including the third.
                if (imageSelectDialog.isShowing()) {
                    //取消dialog显示
                    imageSelectDialog.dismiss();
                }
            }
        });

        imageSelectDialog.show();
    }

    /**
     * 打开图片选择对话框（第二回调）
     */
    public void openImagePickerSecondary(){
        requestStoragePermissionForPickSecondary();
    }

    /**
     * 弹窗提示注意保护个人隐私，关闭后请求相机权限
     */
    private void showPrivacyTip() {
        // The camera permission request waits until the tip is dismissed, by any means.
        F_IOS_Dialog.showAlertDialogChoose(this,"提示"
                ,"请注意保护个人隐私","确定").setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                requestCameraPermission();
            }
        });
    }

    /**
     * 显示图片选择对话框（第二回调）
     */
    private void showImagePickDialogSecondary() {
        // Differs from the first dialog only in pickSource 2 and gallery code 113. Images in this
        // flow reach the listener without cropping.
        if (imageDir.equals("")) {
            imageDir = APPFilePath.setImageDownPath(BaseActivity.this);
        }

        imageSelectDialog = new AlertDialog.Builder(BaseActivity.this, R.style.Theme_dialog).create();
        imageSelectDialog.show();
        Window window = imageSelectDialog.getWindow();
        window.setContentView(R.layout.dialog_image_select);
        ListView listView = (ListView) window.findViewById(R.id.menu_listview);
        listView.setAdapter(buildMenuAdapter(menuItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                switch (index) {
                    case 0:
                        pickSource = 2;
                        // 如果距离上次提示已超过一天，则提示隐私；否则直接请求相机权限。
                        if (System.currentTimeMillis() - MyApplication.getInstance().getLastTipTime() > 1000 * 60 * 60 * 24){
                            showPrivacyTip();
                        }else {
                            requestCameraPermission();
                        }
                        MyApplication.getInstance().setLastTipTime(System.currentTimeMillis());
                        break;
                    case 1:
                        Intent intent0 = new Intent("android.intent.action.PICK", null);
                        intent0.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent0, 113);
                        break;
                }

                if (imageSelectDialog.isShowing()) {
                    //取消dialog显示
                    imageSelectDialog.dismiss();
                }
            }
        });

        imageSelectDialog.show();
    }

    private void startCameraCapture() {
        // EXTRA_OUTPUT makes the camera write the full image to captureFilePath. onActivityResult
        // therefore uses that path for codes 110 and 114, not the returned intent.
        if (pickSource == 1) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureFilePath = imageDir + "/" + System.currentTimeMillis() + ".jpg";
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(captureFilePath)));
            startActivityForResult(intent, 110);
        } else if (pickSource == 2) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureFilePath = imageDir + "/" + System.currentTimeMillis() + ".jpg";
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(captureFilePath)));
            startActivityForResult(intent, 114);
        }
    }

    /**
     * 请求相机权限
     */
    private void requestCameraPermission() {
        // When permission is already granted the camera starts at once; otherwise it starts from
        // the 998 callback.
        int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 998);
        } else {
            startCameraCapture();
        }
    }

    protected SimpleAdapter buildMenuAdapter(String[] strArray) {
        // Each label becomes a one-entry map under "itemText", bound to R.id.item_text; {"A","B"}
        // gives two rows.
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (int i = 0; i < strArray.length; ++i) {
            HashMap<String, String> item = new HashMap<>();
            item.put("itemText", strArray[i]);
            list.add(item);
        }

        return new SimpleAdapter(this, list, R.layout.dialog_image_select_item, new String[]{"itemText"}, new int[]{R.id.item_text});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored. Code 110 (first-flow camera) and 111 (first-flow gallery)
        // are cropped, and the crop returns under code 3. Codes 3 and 113 pass the intent to
        // pickListener, and 114 passes the capture path. pickListener must be set before codes 3,
        // 113 or 114 arrive.
        if (resultCode == RESULT_OK && requestCode == 110) {
            cropImage(Uri.fromFile(new File(captureFilePath)), 200);
        } else if (resultCode == RESULT_OK && requestCode == 3) {
            if (data != null) {
                pickListener.onImagePicked(data);
            }
        } else if (resultCode == RESULT_OK && requestCode == 111) {
            if (data != null) {
                cropImage(data.getData(), 200);
            }
        } else if (resultCode == RESULT_OK && requestCode == 113) {
            if (data != null) {
                pickListener.onImagePicked(data);
            }
        } else if (resultCode == RESULT_OK && requestCode == 114) {
            pickListener.onImagePathPicked(captureFilePath);
        }
    }

    /**
     * 调用系统自带的裁剪
     */
    private void cropImage(Uri uri, int size) {
        // The crop is square (1:1) and size by size pixels, 200x200 from the callers. With
        // return-data the cropped image comes back in the result intent, which onActivityResult
        // hands to onImagePicked under code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    public void finishWithSlideBack() {
        // overridePendingTransition runs right after finish so the closing transition uses the
        // slide animations.
        finish();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Meant to follow a startActivity call so the new screen slides in from the right.
     */
    public void playEnterAnimation() {
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * The cancel label's text doubles as the search bar's mode: any text switches it to "搜索"
     * (search) and shows the clean icon, and empty text switches it back to "取消" (cancel).
     */
    class SearchTextWatcher implements TextWatcher {
        private ImageView cleanView;
        private TextView cancelView;

        public SearchTextWatcher(ImageView cleanImageView, TextView cancelTextView) {
            cleanView = cleanImageView;
            cancelView = cancelTextView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                cleanView.setVisibility(View.VISIBLE);
                cancelView.setText("搜索");
            } else {
                cleanView.setVisibility(View.INVISIBLE);
                cancelView.setText("取消");
            }
        }
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setPickListener(ImagePickListener pickListener) {
        this.pickListener = pickListener;
    }

    /**
     * 处理返回键，两秒内再按一次退出
     */
    public void handleBackPressed() {
        // The first press arms a two-second window with a toast and a delayed message 0. A second
        // press inside the window calls logoutTo(null, null), which closes every registered
        // activity without clearing login data. setHandlerEnabled must have been called first so
        // exitHandler exists.
        if (!exitPending) {
            exitPending = true;
            showToast("再按一次退出程序");
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            logoutTo(null, null);
        }
    }

    /**
     * The handler is created only once, so repeated calls keep the instance whose pending message
     * will clear exitPending.
     */
    public void setHandlerEnabled(boolean handlerEnabled) {
        this.handlerEnabled = handlerEnabled;

        if (exitHandler == null) {
            exitHandler = new ExitHandler();
        }
    }

    public interface SearchListener {
        public void onSearchCancel();

        public void onSearchSubmit(String searchString);
    }

    public interface ImagePickListener {
        public void onImagePicked(Intent data);

        public void onImagePathPicked(String filePath);
    }

    /**
     * Returning null keeps the receiver's filter to the network action alone.
     */
    protected List<String> getExtraBroadcastActions() {
        return null;
    }

    /**
     * 创建一个无数据提示的View。
     */
    public View createNoDataView(int iconResId, String text, String tip) {
        // iconResId -1 selects the default icon and R.string.text4 with an empty tip, ignoring the
        // text and tip arguments.
        View parentLayout = View.inflate(this, R.layout.sublayout_no_data, null);
        ImageView icon = (ImageView) parentLayout.findViewById(R.id.icon);
        TextView text_title = (TextView) parentLayout.findViewById(R.id.text);
        TextView text_tip = (TextView) parentLayout.findViewById(R.id.tip);
        if (iconResId == -1) {
            icon.setImageResource(R.mipmap.null_icon01);
            text_title.setText(getString(R.string.text4));
            text_tip.setText("");
        } else {
            icon.setImageResource(iconResId);
            text_title.setText(text);
            text_tip.setText(tip);
        }

        return parentLayout;
    }

    /**
     * 创建一个显示文本的View。
     */
    public View createTextItemView() {
        // The item text is always R.string.text4, centered.
        View itemLayout = View.inflate(this, R.layout.item_simple_textview, null);
        TextView text = (TextView) itemLayout.findViewById(R.id.text);
        text.setGravity(Gravity.CENTER);
        text.setText(getString(R.string.text4));

        return itemLayout;
    }

    /**
     * 空状态
     */
    public void showEmptyState() {
        // Both state methods hide listLayout; neither method in this class ever shows it.
        if (listLayout != null)
            listLayout.setVisibility(View.GONE);
        if (emptyLayout != null)
            emptyLayout.setVisibility(View.VISIBLE);
        if (contentView != null)
            contentView.setVisibility(View.GONE);
    }

    /**
     * 有内容状态
     */
    public void showContentState() {
        if (listLayout != null)
            listLayout.setVisibility(View.GONE);
        if (emptyLayout != null)
            emptyLayout.setVisibility(View.GONE);
        if (contentView != null)
            contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setContentView(View view) {
        // Records the view that showEmptyState and showContentState hide and show.
        this.contentView = view;
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    class TitleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // One listener class serves the back button, the cancel/search label and the clean
            // icon, choosing by view id. The label is compared against the same two strings
            // SearchTextWatcher sets, so changing one side requires changing the other.
            switch (view.getId()) {
                case R.id.btn_title_left:
                    finishWithSlideBack();
                    break;
                case R.id.textview_cancel:
                    if (cancelTextView.getText().toString().equals("取消")) {
                        if (searchListener != null) {
                            searchListener.onSearchCancel();
                        }
                    } else if (cancelTextView.getText().toString().equals("搜索")) {
                        if (searchListener != null) {
                            searchListener.onSearchSubmit(searchEditText.getText().toString().trim());
                        }
                    }

                    break;
                case R.id.image_clean:
                    searchEditText.setText("");
                    break;
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that called
     * setHandlerEnabled. Message 0 ends the double-press window.
     */
    class ExitHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                exitPending = false;
            }
        }
    }
}
