package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.utils.BitmapUtil;
import com.android.utils.DensityUtil;
import com.android.utils.PhoneUtil;
import com.android.utils.VersionUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.ImageAdapter;
import com.selvabex.osce.api.RecordApi2;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.SquareImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * @description 帮助与反馈
 */
public class ApplyFeedBackActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,BaseActivity.ImagePickListener {

    public static void launch(Context context) {
        Intent intent = new Intent(context, ApplyFeedBackActivity.class);
        context.startActivity(intent);
    }
    private EditText contentInput;
    private RadioButton bugRadio,optionRadio,networkRadio,suggestRadio,othersRadio;
    private TextView deviceInfoView,submitButton;
    private String typeLabel,deviceInfo;
    private int feedbackType;
    private RecyclerView imageList;
    private ImageAdapter imageAdapter;
    private List<String> imagePaths;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_feedback);
        initViews();
        initData();
    }
    protected void initViews() {
        setTitleBar("帮助与反馈", "", -1, -1, 0, 4);
        contentInput = (EditText) findViewById(R.id.content);
        bugRadio = (RadioButton)findViewById(R.id.bug);
        optionRadio = (RadioButton)findViewById(R.id.option);
        networkRadio = (RadioButton)findViewById(R.id.network);
        suggestRadio = (RadioButton)findViewById(R.id.suggest);
        othersRadio = (RadioButton)findViewById(R.id.others);
        imageList = (RecyclerView)findViewById(R.id.images);
        deviceInfoView = (TextView)findViewById(R.id.deviceinfo);
        submitButton = (TextView)findViewById(R.id.confirm);
        bugRadio.setOnCheckedChangeListener(this);
        optionRadio.setOnCheckedChangeListener(this);
        networkRadio.setOnCheckedChangeListener(this);
        suggestRadio.setOnCheckedChangeListener(this);
        othersRadio.setOnCheckedChangeListener(this);
        submitButton.setOnClickListener(this);
        setPickListener(this);
    }

    /**
     * Builds the image grid with an add tile as footer, then fills in the device info line.
     */
    protected void initData() {
        imagePaths = new ArrayList<>();
        imageAdapter = new ImageAdapter(R.layout.item_simple_imageview, imagePaths);
        SquareImageView imageView = new SquareImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.mipmap.jxcf_icon_add);
        // The footer tile carries R.id.image so onClick can route taps on it to the image picker.
        imageView.setId(R.id.image);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(DensityUtil.DipToPixels(this,5), 0, DensityUtil.DipToPixels(this,5), DensityUtil.DipToPixels(this,10));
        imageView.setLayoutParams(layoutParams);
        imageView.setOnClickListener(this);
        // As a footer, the add tile always sits after every picked image in the 4-column grid.
        imageAdapter.addFooterView(imageView);
        imageList.setLayoutManager(new GridLayoutManager(this, 4));
        imageList.setAdapter(imageAdapter);

        // If reading device info throws, deviceInfo stays null and is both displayed and submitted
        // that way.
        try {
            deviceInfo = "设备:" + PhoneUtil.getPhoneBrand()+"  系统:"+ PhoneUtil.getBuildVersion()+"  APP版本:"+ VersionUtil.getVersionName(this);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            showToast("获取设备信息失败");
        }
        deviceInfoView.setText(deviceInfo);
    }

    @Override
    public void onImagePicked(Intent intent) {
        String path = BitmapUtil.getPath(intent,this);
        imagePaths.add(path);
        // The new path is the last item, so only that position is notified and the add tile moves
        // after it.
        imageAdapter.notifyItemInserted(imagePaths.size() - 1);
    }

    @Override
    public void onImagePathPicked(String path) {
        imagePaths.add(path);
        imageAdapter.notifyItemInserted(imagePaths.size() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image:
                openImagePickerSecondary();
                break;
            case R.id.confirm:
                submitFeedback();
                break;
        }
    }
    /**
     * A type must be chosen (feedbackType 0 means none). The text is not trimmed, so whitespace
     * alone counts as content. Submission is refused only when both the text and the image list
     * are empty.
     */
    private void submitFeedback(){
        String description = contentInput.getText().toString();
        if (feedbackType == 0){
            showToast("请选择类型");
            return;
        }
        if (StringUtils.isEmpty(description) && StringUtils.isEmpty(imagePaths)){
            showToast("请填写内容");
            return;
        }
        // Disables the button to block double submits. It is re-enabled when the request fails or
        // the server does not report success.
        submitButton.setEnabled(false);
        submitButton.setText("提交中...");
        RecordApi2.submitFeedback(imagePaths, feedbackType, typeLabel, description, deviceInfo, new BaseCallback<BaseBean>(this) {
            @Override
            public void onSuccess(BaseBean baseBean) {
                if (baseBean.isSuccess()){
                    showToast(baseBean.getMsg());
                    finishWithSlideBack();
                } else {
                    submitButton.setText("提交");
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                submitButton.setText("提交");
                submitButton.setEnabled(true);
            }
        });
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The radios behave as one choice: all five are cleared, then the tapped one is checked
        // again. Others reporting isChecked false are ignored here.
        if (isChecked){
            submitButton.setBackgroundResource(R.drawable.circle_red);
            bugRadio.setChecked(false);
            optionRadio.setChecked(false);
            networkRadio.setChecked(false);
            suggestRadio.setChecked(false);
            othersRadio.setChecked(false);
            // The loop above also unchecked the tapped button, so it must be rechecked.
            buttonView.setChecked(true);
            typeLabel = buttonView.getText().toString();
            // Maps the selected radio to the type code sent to the server: bug 1, option 2,
            // network 3, suggest 4, others 5.
            switch (buttonView.getId()){
                case R.id.bug:
                    feedbackType = 1;
                    break;
                case R.id.option:
                    feedbackType = 2;
                    break;
                case R.id.network:
                    feedbackType = 3;
                    break;
                case R.id.suggest:
                    feedbackType = 4;
                    break;
                case R.id.others:
                    feedbackType = 5;
                    break;
            }
        }
    }
}
