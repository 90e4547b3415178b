/*
 * A case-discussion form built on BaseTeachingActivity that adds a conclusion section with text
 * and photos. initFormViews finds the extra views and starts them locked. initListsAndLoad sets up
 * a three-column image grid. bindDetail unlocks the conclusion only when none exists yet and the
 * current user created the activity. loadDetail replaces imagePaths with the files the server
 * returns. The conclusion and the form are sent by separate requests, each blocked by its
 * callback's done flag while one is in flight.
 */
package com.selvabex.osce.activity.teachingactivitys;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.utils.BitmapUtil;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.FileInfo;
import com.selvabex.osce.Beans.RoundDetail;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.ImageViewPagerActivity;
import com.selvabex.osce.adapter.ImageAdapter;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.StringUtils;

import java.util.ArrayList;

public class ApplyCaseActivity extends BaseTeachingActivity implements BaseActivity.ImagePickListener {
    private EditText conclusionEdit;
    private ImageView photoButton;
    private TextView submitButton;
    private RecyclerView imageList;
    private LinearLayout conclusionLayout;
    private ImageAdapter imageAdapter;
    /**
     * Backs the image grid. It holds local paths of picked images and server paths from
     * loadDetail, and the whole list is sent with the conclusion.
     */
    private ArrayList<String> imagePaths;

    /**
     * Created on the first conclusion submit and reused, so its done flag carries over between
     * taps.
     */
    private BaseCallback submitCallback;



    @Override
    protected void initFormViews() {
        super.initFormViews();
        conclusionEdit = (EditText) findViewById(R.id.conclusion);
        photoButton = (ImageView) findViewById(R.id.photo);
        imageList = (RecyclerView) findViewById(R.id.images);
        submitButton = (TextView) findViewById(R.id.submit);
        conclusionLayout = (LinearLayout) findViewById(R.id.linear_conclusion);

        conclusionLayout.setVisibility(View.VISIBLE);
        imageList.setNestedScrollingEnabled(false);

        submitButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        setPickListener(this);

        // Starts locked. bindDetail unlocks these controls for the creator when no conclusion
        // exists yet.
        conclusionEdit.setEnabled(false);
        photoButton.setEnabled(false);
        submitButton.setVisibility(View.GONE);
    }

    @Override
    protected void bindClickListeners() {
        super.bindClickListeners();
        // The same listeners set in initFormViews. Setting a click listener again just replaces
        // the earlier one.
        submitButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
    }

    @Override
    protected void initListsAndLoad() {
        super.initListsAndLoad();
        imagePaths = new ArrayList<>();
        imageAdapter = new ImageAdapter(R.layout.item_simple_imageview, imagePaths);
        // Three images per row.
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageList.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // While editing, tapping an image removes it; otherwise it opens the viewer.
                if (photoButton.isEnabled()) {
                    imagePaths.remove(position);
                    // Notifies only the removed position, so later items shift into place without
                    // a full rebind.
                    imageAdapter.notifyItemRemoved(position);
                } else {
                    ImageViewPagerActivity.start(ApplyCaseActivity.this, imagePaths, null, position);
                }

            }
        });
    }

    @Override
    public void onImagePicked(Intent data) {
        // Resolves the picker result to a file path through BitmapUtil before adding it.
        String path = BitmapUtil.getPath(data, this);
        saveName(path);
    }

    @Override
    public void onImagePathPicked(String path) {
        saveName(path);
    }

    /**
     * Appends and notifies only the new last position. With two images already present, the new
     * one is inserted at index 2.
     */
    private void saveName(String path) {
        imagePaths.add(path);
        imageAdapter.notifyItemInserted(imagePaths.size() - 1);
    }

    @Override
    protected void bindDetail(RoundDetail detail) {
        super.bindDetail(detail);
        if (detail == null) {
            // With no detail, the conclusion section hides and the controls keep their current
            // state.
            conclusionLayout.setVisibility(View.GONE);
        } else {
            // Status 0 or 5 hides the conclusion section, and any other status shows it.
            if ((detail.getStatu() != 0) && (detail.getStatu() != 5) ) {
                conclusionLayout.setVisibility(View.VISIBLE);
            } else {
                conclusionLayout.setVisibility(View.GONE);
            }
            // A nonzero conclusion flag shows the saved text and locks the controls, whoever is
            // viewing.
            if (detail.getConclision() != 0) {
                conclusionEdit.setText(detail.getConclisioncontent());
                conclusionEdit.setEnabled(false);
                photoButton.setEnabled(false);
                submitButton.setVisibility(View.GONE);

            } else if (MyApplication.getInstance().getUID().equals("" + detail.getCreatorid())){
                conclusionEdit.setEnabled(true);
                photoButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo:
                // The picked image comes back through onImagePicked or onImagePathPicked, via the
                // listener registered in initFormViews.
                openImagePickerSecondary();
                break;
            case R.id.submit:
                loadNameHistory();
                break;
            default:
                super.onClick(v);
                break;
        }

    }

    /**
     * Sends the conclusion. It needs trimmed text or at least one image, so empty text with one
     * photo passes, while empty text with no photos shows "请输入结论" and stops.
     */
    private void loadNameHistory() {
        String descStr = conclusionEdit.getText().toString().trim();

        if (StringUtils.isEmpty(descStr) && imagePaths.size() <= 0) {
            showToast("请输入结论");
            return;
        }

        if (submitCallback == null) {
            submitCallback = new MessageFinishCallback(this, true, true);
        }

        // Clearing the done flag before sending makes a second tap show the try-later toast until
        // the callback finishes.
        if (submitCallback.isDone()) {
            submitCallback.setDone(false);
            loadingDialog.show();

            // Images are sent as the paths currently in imagePaths, whether local or loaded from
            // the server.
            ActivityRequests.submitConclusion("" + activityId, descStr, imagePaths, submitCallback);
        } else {
            showToast(getString(R.string.try_after));
        }
    }

    private BaseCallback loadCallback;

    /**
     * After the base load, asks for this activity's files and reads the response as a file list.
     */
    @Override
    protected void loadDetail(boolean refresh) {
        super.loadDetail(refresh);
        if (loadCallback == null) {
            loadCallback = new BaseCallback<BaseListBean<FileInfo>>(this, null) {
                @Override
                public void onSuccess(BaseListBean<FileInfo> bean) {
                    // Only a response with data replaces imagePaths, so an empty response keeps
                    // the images already shown.
                    if (StringUtils.hasData(bean)) {
                        imagePaths.clear();
                        for (int i = 0; i < bean.getData().size(); i++) {
                            imagePaths.add(bean.getData().get(i).getPath());
                        }
                        imageAdapter.setNewData(imagePaths);
                    }
                }
            };
        }

        // The request is keyed by activityId as a string and uses the single reused callback.
        ActivityRequests.cancelActivity(loadCallback, "" + activityId);
    }

    @Override
    protected void submitForm() {
        super.submitForm();
        String nameStr = this.nameInput.getText().toString().trim();
        String addressStr = this.addressInput.getText().toString().trim();
        String caseNumberStr = this.caseNumberInput.getText().toString().trim();
        String desc = this.descInput.getText().toString().trim();


        // History is saved before the checks, so it runs even when a field is then found empty.
        saveHistory(nameStr, addressStr);

        // Checks run in a fixed order (name, place, start, end, host, students), and only the
        // first missing one is reported.
        if (StringUtils.isEmpty(nameStr)) {
            showToast("请填写名称");
            return;
        }

        if (StringUtils.isEmpty(addressStr)) {
            showToast("请填写地点");
            return;
        }



        if (StringUtils.isEmpty(startTime)) {
            showToast("请填写开始时间");
            return;
        }

        if (StringUtils.isEmpty(endTime)) {
            showToast("请填写结束时间");
            return;
        }

        if (StringUtils.isEmpty(teacherId)) {
            showToast("请选择主持人");
            return;
        }

        if (StringUtils.isEmpty(studentIds)) {
            showToast("请选择参加学员");
            return;
        }

        // confirmTask's done flag blocks repeat submits. It is cleared before the request is sent.
        if (confirmTask.isDone()) {
            confirmTask.setDone(false);
            loadingDialog.show();
            // Among the form fields, only caseNumberStr, teacherFormId, the two score values,
            // type, desc, the live switch as "1" or "0" and fileInfos are filled. Every other
            // position is sent empty.
            ActivityRequests.submitActivity(nameStr, addressStr, startTime,
                    endTime, "" + teacherId, studentIds, caseNumberStr,
                    "", "",
                    "", "", "", "",
                    "", "",
                    teacherFormId, "",
                    teacherScoreValue,studentScoreValue, "" ,"" + type, desc,"","", "", liveSwitch.isChecked() ? "1" : "0", fileInfos,confirmTask);

        } else {
            showToast(getString(R.string.try_after));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_case;
    }
}
