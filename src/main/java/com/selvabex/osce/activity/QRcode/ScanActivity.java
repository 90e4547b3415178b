/*
 * Base scanner that subclasses specialise. onCreate sets the subclass layout and then initScanner
 * places a CaptureFragment into fl_my_container. Each successful scan is first parsed as a JSON
 * QRCode. If that works, handleQRCode checks the version and type and passes the data to one
 * decode hook chosen by the type tag; otherwise the raw text goes to decodeContent. The hooks are
 * empty here, so each subclass overrides only what it handles and other results are ignored.
 */
package com.selvabex.osce.activity.QRcode;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.utils.VersionUtil;
import com.android.view.F_IOS_Dialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.QRCode;
import com.selvabex.osce.R;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TextCodec;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public abstract class ScanActivity extends BaseActivity {
    private CaptureFragment scanFragment;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initScanner, because the fragment replace needs
        // fl_my_container to exist.
        setContentView(getLayoutId());

        initScanner();
    }

    /**
     * 初始化UI
     *
     * @return 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 设置扫描界面和标题栏
     */
    protected void initScanner() {
        scanFragment = new CaptureFragment();

        CodeUtils.setFragmentArgs(scanFragment, R.layout.my_camera);
        scanFragment.setAnalyzeCallback(scanCallback);

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, scanFragment).commit();

        setTitleBar("扫一扫", null, -1, -1, 0, View.INVISIBLE);
    }

    /**
     * Plain text that is not JSON throws JsonSyntaxException, and empty input makes Gson return
     * null; both cases fall back to decodeContent.
     */
    CodeUtils.AnalyzeCallback scanCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            Gson gson = new Gson();

            try {
                QRCode qrCode = gson.fromJson(result, QRCode.class);
                if (qrCode != null) {
                    handleQRCode(qrCode);
                } else {
                    decodeContent(result);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                decodeContent(result);
            }
        }

        @Override
        public void onAnalyzeFailed() {
            // A failed analysis closes the scanner.
            finishWithSlideBack();
        }
    };

    /**
     * 处理二维码数据
     *
     * @param qrCode
     */
    private void handleQRCode(QRCode qrCode) {
        String version = VersionUtil.getVersionName(this);
        final String codeVesion = qrCode.getVersion();
        final String data = qrCode.getData();
        final String tag = qrCode.getType();

        // Codes with no version or no type are rejected before any decoding.
        if (StringUtils.isEmpty(codeVesion) || tag == null) {
            showToast("不支持的二维码");
            finishWithSlideBack();
            return;
        }
        // When compareVersion ranks the code's version above the installed version name, the user
        // is asked to upgrade and nothing is dispatched.
        if (VersionUtil.compareVersion(codeVesion, version) > 0) {
            dialog = F_IOS_Dialog.showAlertDialogChoose(this, "提示", "版本过低,请升级最新版本!", "确定",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The dialog field is read only on click, by which time
                            // showAlertDialogChoose has returned and assigned it.
                            dialog.dismiss();
                            finishWithSlideBack();
                        }
                    });
            return;
        }

        // Decoded once for every tag; FFF2 is handed the raw data instead.
        String decodeString = TextCodec.decodeBase64(data);
        Log.i("ScanActivity", "decodeString: " + decodeString);

        // An unknown tag matches no case, so nothing happens and the scanner stays open.
        switch (tag) {
            case "FFF1":
                decodeTrain(decodeString);
                break;
            case "FFF2":
                decodeUrl(data);
                break;
            case "FFF3":
                decodeActivity(decodeString);
                break;
            case "FFF4":
                decodeAnnualExam(decodeString);
                break;
        }
    }

    protected void decodeTrain(String data) {

    }

    protected void decodeActivity(String data) {

    }

    protected void decodeAnnualExam(String data) {

    }

    protected void decodeUrl(String url) {

    }

    protected void decodeContent(String content) {

    }
}
