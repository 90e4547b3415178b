/*
 * Collects a real name, an 18-character ID number that must pass IdCardUtil, and a front and a
 * back image of the ID card, then uploads them all in one request. The field pendingSide records
 * which image slot a pick is for. Both image-pick callbacks pass the chosen path to
 * setPickedImage. That method shows a preview and saves a compressed copy in the cache directory,
 * which becomes the file to upload. Only a successful response returns RESULT_OK and closes the
 * screen.
 */
package com.selvabex.osce.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.dialog.LoadingDialog;
import com.android.utils.BitmapUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.R;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.network.callback.MessageCallback;
import com.selvabex.osce.util.IdCardUtil;
import com.selvabex.osce.util.ImageLoader;

import java.io.File;

import retrofit2.Call;

public class RealNameAuthenticationActivity extends BaseActivity implements View.OnClickListener, BaseActivity.ImagePickListener {

    /* 数据部分 */
    private int pendingSide = -1; //当前选择的图片：1 正面，2 反面

    /* 视图部分 */
    public LoadingDialog loadingDialog3;
    private SimpleDraweeView frontImageView;
    private SimpleDraweeView backImageView;
    private EditText nameEdit;
    private EditText idNumberEdit;

    /**
     * Compressed cache copies of the front and back images. Each stays null until its side has
     * been picked, and submitting needs both.
     */
    private File frontFile;
    private File backFile;

    public static void start(Activity from, int requestCode) {
        Intent intent = new Intent(from, RealNameAuthenticationActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_authentication);

        loadingDialog3 = new LoadingDialog(this, R.style.loading_dialog, true);
        // The pick listener must be registered before openImagePicker is used, so that
        // onImagePicked and onImagePathPicked reach this activity.
        setPickListener(this);
        initViews();
    }

    private void initViews() {
        setTitleBar("实名认证", "提交", -1, -1, 0, 0);
        findViewById(R.id.bg1).setBackgroundColor(Color.WHITE);
        findViewById(R.id.bg2).setBackgroundColor(Color.WHITE);

        frontImageView = (SimpleDraweeView) findViewById(R.id.image1);
        backImageView = (SimpleDraweeView) findViewById(R.id.image2);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        idNumberEdit = (EditText) findViewById(R.id.edit_sn);

        frontImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        titleRightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_right: {
                String name = nameEdit.getText().toString().trim();
                String idNumber = idNumberEdit.getText().toString().trim();
                // The checks run in this order: name, then ID number present, then ID number
                // length and validity, then the front image, then the back image. Only the first
                // failing check shows its message.
                if (name.length() == 0) { showToast("请输入您的真实姓名"); break; }
                if (idNumber.length() == 0) { showToast("请输入您的身份证号码"); break; }
                if (idNumber.length() != 18 || !IdCardUtil.isValidIdCard(idNumber)) {
                    showToast("请输入正确的身份证号码");
                    break;
                }
                if (frontFile == null) { showToast("请上传您的身份证正反面"); break; }
                if (backFile == null) { showToast("请上传您的身份证正反面"); break; }
                submitAuth(name, idNumber);
                break;
            }
            case R.id.image1:
                // The side is recorded before the picker opens, because the pick result arrives
                // later without saying which image it belongs to.
                pendingSide = 1;
                openImagePicker();
                break;
            case R.id.image2:
                pendingSide = 2;
                openImagePicker();
                break;
            default:
                break;
        }
    }

    @Override
    public void onImagePicked(Intent data) {
        String imagePath = BitmapUtil.getPath(data, this);
        setPickedImage(imagePath);
    }

    @Override
    public void onImagePathPicked(String imagePath) {
        setPickedImage(imagePath);
    }

    /**
     * Any pendingSide other than 1 or 2 is ignored, so a pick made before either image was tapped
     * changes nothing.
     */
    private void setPickedImage(String imagePath) {
        if (pendingSide == 1) {
            ImageLoader.loadImageSimple("file://" + imagePath, frontImageView, false);
            frontFile = compressToFile(imagePath, "font.jpg");
        } else if (pendingSide == 2) {
            ImageLoader.loadImageSimple("file://" + imagePath, backImageView, false);
            backFile = compressToFile(imagePath, "back.jpg");
        }
    }

    /**
     * Decodes the source image and saves a compressed copy under a fixed name in the cache
     * directory. A second pick for the same side overwrites the earlier copy.
     */
    private File compressToFile(String srcImagePath, String dstImageName) {
        String dstImagePath = getCacheDir() + File.separator + dstImageName;

        Bitmap pickedImage = BitmapFactory.decodeFile(srcImagePath);
        ImageLoader.saveCompressedBitmap(pickedImage, 1280, 768, 1024, dstImagePath);
        return new File(dstImagePath);
    }

    private void submitAuth(String name, String idNumber) {
        loadingDialog3.show();
        // The loading dialog is shown before the request starts. Every result path shown here
        // dismisses it again.
        Api.uploadImages(name, idNumber, frontFile, backFile, new MessageCallback(this) {

            @Override
            public void onResult(long progress, long maxValue, boolean done) {
                super.onResult(progress, maxValue, done);
                // Converts upload progress to a percentage. For example, 512 of 2048 bytes gives
                // 512*100/2048 = 25. Multiplying before dividing keeps whole-number precision.
                loadingDialog3.setProgress((int)(progress * 100L / maxValue));
            }

            @Override
            public void onSuccess(BaseBean bean) {
                loadingDialog3.dismiss();
                // If the response is not a success, the screen stays open with the entered data,
                // and no result is set.
                if (bean.isSuccess()) {
                    showToast("提交成功");
                    setResult(RESULT_OK);
                    finishWithSlideBack();
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                loadingDialog3.dismiss();
            }
        });
    }
}
