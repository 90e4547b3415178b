/*
 * Shows the detail of one case discussion and lets its creator add a conclusion made of text,
 * images or both. It builds on BaseDetailActivity: the base loads the round, bindRoundDetail fills
 * the fields, and this class's loadRoundDetail also fetches the attached images into the shared
 * imagePaths list. The editing controls start disabled. They are enabled only when the round has
 * no conclusion yet and the current user created it. Submitting sends the text and image paths,
 * and on success reloads the detail, which replaces the local images with the server's list.
 */
package com.selvabex.osce.activity.teachingactivitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.utils.BitmapUtil;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Base.BaseDetailActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.FileInfo;
import com.selvabex.osce.Beans.RoundDetail;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.ImageViewPagerActivity;
import com.selvabex.osce.adapter.ImageAdapter;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.StringUtils;

import java.util.ArrayList;

//病历
public class CaseDetailActivity extends BaseDetailActivity implements BaseActivity.ImagePickListener {

    private TextView confirmButton, caseNumberText;
    private ImageView photoView;
    private EditText conclusionEdit;
    private RecyclerView imageList;
    private ImageAdapter imageAdapter;
    private BaseCallback imagesCallback;
    private BaseCallback submitCallback;
    /**
     * This same list instance is handed to the adapter, picked images are appended to it, and the
     * image loader clears and refills it. Every change is followed by an adapter notification or
     * setNewData.
     */
    private ArrayList<String> imagePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_detail);
        initViews();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();

        imagePaths = new ArrayList<>();
        imageAdapter = new ImageAdapter(R.layout.item_simple_imageview, imagePaths);
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageList.setAdapter(imageAdapter);

        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                // Whether photoView is enabled doubles as the edit-mode flag. In edit mode a tap
                // removes the image at that position. Otherwise the tap opens the full-screen
                // viewer at the same index.
                if (photoView.isEnabled()) {
                    imagePaths.remove(position);
                    imageAdapter.notifyItemRemoved(position);
                } else {
                    ImageViewPagerActivity.start(CaseDetailActivity.this, imagePaths, null, position);
                }
            }
        });
    }

    @Override
    protected void bindRoundDetail(RoundDetail rounds) {
        super.bindRoundDetail(rounds);
        if (rounds == null) return;

        caseNumberText.setText(StringUtils.nullToEmpty(rounds.getCasenumber()));
        descText.setText(StringUtils.nullToEmpty(rounds.getExtend()));
        // A non-zero getConclision shows the stored conclusion, and the controls stay disabled as
        // initViews left them. When it is zero, the controls are unlocked only if the current UID
        // equals the creator id turned into a string, for example creator id 42 against UID "42".
        if (rounds.getConclision() != 0) {
            conclusionEdit.setText(rounds.getConclisioncontent());
        } else if (MyApplication.getInstance().getUID().equals(rounds.getCreatorid() + "")) {
            conclusionEdit.setEnabled(true);
            photoView.setEnabled(true);
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        setTitleBar("病例讨论详情", null, R.mipmap.jxcf_icon_upload, -1, 0, 0);
        caseNumberText = (TextView) findViewById(R.id.casenumber);
        conclusionEdit = (EditText) findViewById(R.id.conclusion);
        // descText is not declared in this class, so it is inherited from BaseDetailActivity and
        // bound here before super.initViews() runs.
        descText = (TextView) findViewById(R.id.desc);
        super.initViews();

        photoView = (ImageView) findViewById(R.id.photo);
        imageList = (RecyclerView) findViewById(R.id.images);
        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        photoView.setOnClickListener(this);
        // Registers this activity to receive the results of openImagePickerSecondary through
        // onImagePicked and onImagePathPicked.
        setPickListener(this);
        // Every editing control starts locked, and only bindRoundDetail can unlock it for the
        // creator.
        conclusionEdit.setEnabled(false);
        photoView.setEnabled(false);
        confirmButton.setVisibility(View.GONE);
    }

    @Override
    public void onImagePicked(Intent data) {
        addImage(BitmapUtil.getPath(data, this));
    }

    @Override
    public void onImagePathPicked(String path) {
        addImage(path);
    }

    /**
     * Appends at the end and notifies that one index. With two images already shown, the new one
     * is inserted at position 2.
     */
    private void addImage(String path) {
        imagePaths.add(path);
        imageAdapter.notifyItemInserted(imagePaths.size() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                submitConclusion();
                break;
            case R.id.photo:
                openImagePickerSecondary();
                break;
            default:
                super.onClick(v);
        }
    }

    private void submitConclusion() {
        String s = conclusionEdit.getText().toString().trim();
        // Input is rejected only when the trimmed text is empty and there are no images. Either
        // one on its own is enough to submit.
        if (StringUtils.isEmpty(s) && imagePaths.size() <= 0) {
            showToast("请输入结论");
            return;
        }
        if (submitCallback == null) {
            submitCallback = new MessageFinishCallback(this, true) {
                @Override
                public void onSuccess(BaseBean data) {
                    super.onSuccess(data);
                    if (data.isSuccess()) {
                        // A successful submit reloads the detail, which also refetches the images
                        // through loadRoundDetail below.
                        CaseDetailActivity.this.loadRoundDetail();
                    }
                }
            };
        }
        // Uses the same done-flag guard as the other submit screens: a tap while a request is
        // pending only shows the try-later toast.
        if (submitCallback.isDone()) {
            submitCallback.setDone(false);
            // rounds is the round kept by the base class, so submitting relies on the detail
            // having loaded first. Its id is sent as a string.
            ActivityRequests.submitConclusion(rounds.getId() + "", s,
                    imagePaths, submitCallback);

        } else {
            showToast(getString(R.string.try_after));
        }
    }

    @Override
    protected void loadRoundDetail() {
        super.loadRoundDetail();
        // Built once and reused for every reload. On success it clears imagePaths and refills it
        // with each FileInfo path in order.
        if (imagesCallback == null) {
            imagesCallback = new BaseCallback<BaseListBean<FileInfo>>(this, null) {
                @Override
                public void onSuccess(BaseListBean<FileInfo> data) {
                    // When the response is empty, the images already on screen are kept rather
                    // than cleared.
                    if (StringUtils.isNotEmpty(data)) {
                        imagePaths.clear();
                        for (int i = 0; i < data.getData().size(); i++) {
                            imagePaths.add(data.getData().get(i).getPath());
                        }
                        imageAdapter.setNewData(imagePaths);
                    }
                }
            };
        }
        // The image list is requested through ActivityRequests.cancelActivity with the round id as
        // a string, and it runs after the base class has started its own detail load.
        ActivityRequests.cancelActivity(imagesCallback, rounds.getId() + "");
    }
}
