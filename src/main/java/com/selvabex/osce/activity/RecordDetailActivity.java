/*
 * Shows the record attached to a RoundDetail passed in the "bean" extra. initLayout picks the mode
 * from the record id: a positive id means a record exists, and anything else shows the no-data
 * view. In each mode, only the user whose UID matches the recorder id gets the title-bar actions.
 * When a record exists, two requests run: one fetches the record fields, and one lists files so
 * that up to two thumbnails can be shown. After ApplyRecordActivity reports a new record id, the
 * screen rebuilds itself and passes the result on to its caller.
 */
package com.selvabex.osce.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.FileInfo;
import com.selvabex.osce.Beans.RecordDetail;
import com.selvabex.osce.Beans.RoundDetail;
import com.selvabex.osce.R;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.FileListCallback;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class RecordDetailActivity extends BaseActivity implements View.OnClickListener {

    /* 数据部分 */
    private RoundDetail roundDetail;
    /**
     * Stays null until the detail request succeeds. The title_right_image click and
     * startWithRecord use it, and that click does nothing while it is null.
     */
    private RecordDetail recordDetail;
    /**
     * Set by initLayout from the record id. loadRecordDetail skips all requests while it is false.
     */
    private boolean hasRecord;
    /**
     * thumbUrl1 and thumbUrl2 fill in order from the file list. A slot that already holds a URL is
     * not replaced.
     */
    private String thumbUrl1;
    private String thumbUrl2;

    /* 视图部分 */
    private ImageView uploadImage;
    private ImageView editImage;
    private LinearLayout documentLayout;
    private TextView goalView, timeView, departmentView, roomView, caseNumberView;
    private TextView teacherView, patientNameView, roomTeacherView, nurseView;
    private TextView diagnosisView, contentView4, summaryView;
    private TextView recordTimeView, recorderNameView;
    private SimpleDraweeView thumbView1;
    private SimpleDraweeView thumbView2;

    public static void start(Activity from, RoundDetail roundDetail, int requestCode) {
        Intent intent = new Intent(from, RecordDetailActivity.class);
        intent.putExtra("bean", roundDetail);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_detail);

        initLayout();
        loadRecordDetail();
    }

    /**
     * Request code 102 comes from the ApplyRecordActivity launches in onClick. On result code 1,
     * the returned "id" becomes the record id, the layout is rebuilt and reloaded, and the same
     * result code and data are passed back to this activity's caller.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102
                && resultCode == 1) {
            if (roundDetail == null) {
                return;
            }
            int id = data.getIntExtra("id", -1);
            roundDetail.setRecordid(id);
            initLayout();
            loadRecordDetail();
            setResult(1, data);
        }
    }

    /**
     * Returns at once when there is no record. Otherwise it asks for the record fields and,
     * separately, for the record's files; the two requests fill different views.
     */
    private void loadRecordDetail() {
        if (!hasRecord) {
            return;
        }

        if (roundDetail != null) {
            ActivityRequests.loadRecordDetail("" + roundDetail.getRecordid(), new BaseCallback<RecordDetail>(this) {
                @Override
                public void onSuccess(RecordDetail recordDetailBean) {
                    if (recordDetailBean == null) {
                        return;
                    }
                    showRecord(recordDetailBean);
                }
            });
        }

        // Lists the files for this record id with the second argument 2. Only type-1 entries are
        // used, for the thumbnails.
        new FileListCallback(this, null, null) {
            @Override
            public void onSuccess(BaseListBean<FileInfo> fileInfoDataList) {
                if (!StringUtils.hasData(fileInfoDataList)) {
                    return;
                }
                List<FileInfo> fileInfoList = fileInfoDataList.getData();
                for (FileInfo fileInfo : fileInfoList) {
                    // The first type-1 file fills slot 1 and the second fills slot 2. When a third
                    // one is found, both slots are full and the loop stops.
                    if (fileInfo.getType() == 1) {
                        if (StringUtils.isEmpty(thumbUrl1)) {
                            thumbUrl1 = fileInfo.getThumb();
                            thumbView1.setVisibility(View.VISIBLE);
                            ImageLoader.loadImageSimple(thumbUrl1, thumbView1, false);
                        } else if (StringUtils.isEmpty(thumbUrl2)) {
                            thumbUrl2 = fileInfo.getThumb();
                            thumbView2.setVisibility(View.VISIBLE);
                            ImageLoader.loadImageSimple(thumbUrl2, thumbView2, false);
                        } else {
                            break;
                        }
                    }
                }
            }
        }.openItem(roundDetail.getRecordid(), 2);
    }

    /**
     * Returns "" for any value StringUtils.isEmpty rejects, so setText never receives one of those
     * values.
     */
    private String descOrEmpty(String src) {
        return StringUtils.isEmpty(src) ? "" : src;
    }

    private void showRecord(RecordDetail recordDetailBean) {
        if (recordDetailBean == null) {
            return;
        }

        recordDetail = recordDetailBean;

        // The goal, time, teacher and case number come from roundDetail. The other fields come
        // from the fetched record.
        goalView.setText(descOrEmpty(roundDetail.getRequire()));
        timeView.setText(descOrEmpty(roundDetail.getTime() + "  " + roundDetail.getMin() + "分钟"));
        teacherView.setText(descOrEmpty(roundDetail.getTeacher()));
        departmentView.setText(descOrEmpty(recordDetailBean.getDeptname()));
        roomView.setText(descOrEmpty(recordDetailBean.getArea()));
        caseNumberView.setText(descOrEmpty(roundDetail.getCasenumber()));
        // Name, sex and birth are joined with two spaces each. An empty part still keeps its
        // separators.
        patientNameView.setText(descOrEmpty(recordDetailBean.getPatientname())+ "  " + descOrEmpty(recordDetailBean.getPatientsex()) + "  " + descOrEmpty(recordDetailBean.getPatientbirth()));
        roomTeacherView.setText(descOrEmpty(recordDetailBean.getDoctorname()));
        nurseView.setText(descOrEmpty(recordDetailBean.getNursename()));
        diagnosisView.setText(descOrEmpty(recordDetailBean.getDiagnosis()));
        contentView4.setText(descOrEmpty(recordDetailBean.getContent()));
        summaryView.setText(descOrEmpty(recordDetailBean.getSummary()));
        // The time and creator rows are hidden when their value is empty. Their text is still set
        // below.
        if (StringUtils.isEmpty(descOrEmpty(recordDetailBean.getCreatetime()))) {
            recordTimeView.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(descOrEmpty(recordDetailBean.getCreatorname()))) {
            recorderNameView.setVisibility(View.GONE);
        }
        // Appends the value to whatever text the view already holds, rather than replacing it.
        recordTimeView.setText(recordTimeView.getText().toString() + descOrEmpty(recordDetailBean.getCreatetime()));
        recorderNameView.setText(recorderNameView.getText().toString() + descOrEmpty(recordDetailBean.getCreatorname()));
    }

    /**
     * Reads roundDetail from the intent only on the first call. Later calls from onActivityResult
     * keep the updated object. It then chooses the title bar and the no-data view, and looks up
     * every view again.
     */
    private void initLayout() {
        if (roundDetail == null) {
            roundDetail = getIntent().getParcelableExtra("bean");
        }

        // A record id of 0 or less means no record exists yet.
        if (roundDetail.getRecordid() <= 0) {
            hasRecord = false;

            // The user id is compared as a string, so the numeric recorder id is turned into text
            // first.
            if (MyApplication.getInstance().getUID().equals(roundDetail.getRecorderid() + "")) {
                setTitleBar("记录详情", "记录", -1, -1, 0, 0);
                findViewById(R.id.linear_no_data).setVisibility(View.VISIBLE);

                TextView tipView = (TextView)findViewById(R.id.tip);
                SpannableString sp = new SpannableString("您可以马上记录");
                // The text has 7 characters. The gray span covers 0 to 5, which leaves the last 2
                // characters in the default color to stand out as the action.
                sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray1)),
                        0,
                        sp.length() - 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipView.setOnClickListener(this);
                tipView.setText(sp);
            } else {
                setTitleBar("记录详情", "", -1, -1, 0, 4);
                findViewById(R.id.linear_no_data).setVisibility(View.VISIBLE);
                findViewById(R.id.tip).setVisibility(View.GONE);
            }
        } else {
            hasRecord = true;

            findViewById(R.id.linear_no_data).setVisibility(View.GONE);
            if (MyApplication.getInstance().getUID().equals(roundDetail.getRecorderid() + "")) {
                setTitleBar("记录详情", "", R.mipmap.jxcf_icon_upload, -1, 0, 0);
                // title_right_image (held as editImage) shows the upload icon from setTitleBar and
                // opens FileCategoryActivity. title_right_image1 (held as uploadImage) gets the
                // edit icon and opens ApplyRecordActivity with the existing record.
                editImage = (ImageView)findViewById(R.id.title_right_image);
                uploadImage = (ImageView)findViewById(R.id.title_right_image1);
                uploadImage.setImageResource(R.mipmap.jxcf_icon_edit);
                editImage.setOnClickListener(this);
                uploadImage.setOnClickListener(this);
            } else {
                setTitleBar("记录详情", "", -1, -1, 0, 4);
            }
        }

        goalView = (TextView)findViewById(R.id.goal);
        timeView = (TextView)findViewById(R.id.time);
        departmentView = (TextView)findViewById(R.id.department);
        roomView = (TextView)findViewById(R.id.room);
        caseNumberView = (TextView)findViewById(R.id.casenumber);
        teacherView = (TextView)findViewById(R.id.teacher_name);
        patientNameView = (TextView)findViewById(R.id.patientname);
        roomTeacherView = (TextView)findViewById(R.id.roomteacher);
        nurseView = (TextView)findViewById(R.id.roomnurse);
        diagnosisView = (TextView)findViewById(R.id.diagnosis);
        contentView4 = (TextView)findViewById(R.id.content);
        summaryView = (TextView)findViewById(R.id.summary);
        recordTimeView = (TextView)findViewById(R.id.recordtime);
        recorderNameView = (TextView)findViewById(R.id.recordname);
        documentLayout = (LinearLayout)findViewById(R.id.linear_document);
        documentLayout.setOnClickListener(this);
        titleRightButton.setOnClickListener(this);

        thumbView1 = (SimpleDraweeView)findViewById(R.id.image1);
        thumbView2 = (SimpleDraweeView)findViewById(R.id.image2);
        // Both thumbnails start hidden. The file-list callback only shows the slots it fills.
        thumbView1.setVisibility(View.GONE);
        thumbView2.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tip:
                // Both this click and btn_title_right use request code 102, so a saved record
                // comes back through onActivityResult.
                ApplyRecordActivity.startForResult(this, roundDetail, 102);
                playEnterAnimation();
                break;
            case R.id.title_right_image:
                if (recordDetail == null) {
                    break;
                }
                FileCategoryActivity.launch(this, recordDetail.getRecordid(), 2);
                playEnterAnimation();
                break;
            case R.id.btn_title_right:
                ApplyRecordActivity.startForResult(this, roundDetail, 102);
                playEnterAnimation();
                break;
            case R.id.title_right_image1:
                // This screen closes after opening the editor, so a saved edit does not come back
                // here through onActivityResult.
                ApplyRecordActivity.startWithRecord(this, recordDetail, roundDetail);
                playEnterAnimation();
                finish();
                break;
            case R.id.linear_document:
                FileDownLoadActivity.start(this, roundDetail, 2);
                playEnterAnimation();
                break;
            default:
                break;
        }
    }
}
