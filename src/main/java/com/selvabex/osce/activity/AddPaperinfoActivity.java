package com.selvabex.osce.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.PaperRecord;
import com.selvabex.osce.R;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * @description 添加论文信息
 */
public class AddPaperinfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens the screen in add mode; the null record makes initViews leave every field blank.
     */
    public static void launch(Context context) {
        launch(context,null);
    }
    /**
     * A non-null record opens the screen in edit mode. It is passed as the "bean" parcelable
     * extra.
     */
    public static void launch(Context context, PaperRecord paperRecord) {
        Intent intent = new Intent(context, AddPaperinfoActivity.class);
        intent.putExtra("bean", paperRecord);
        context.startActivity(intent);
    }
    private TextView publishTimeView;
    private EditText titleInput;
    private EditText magazineInput;
    private PaperRecord paperRecord;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_paperinfo);
        initViews();
    }
    private void initViews(){
        setTitleBar("添加论文信息", "保存", -1, -1, 0, 0);
        publishTimeView = (TextView)findViewById(R.id.starttime);
        titleInput = (EditText)findViewById(R.id.title);
        magazineInput = (EditText)findViewById(R.id.magazine);
        titleRightButton.setOnClickListener(this);
        publishTimeView.setOnClickListener(this);
        // A null extra means a new paper. A record switches the title to edit and pre-fills the
        // three fields from it.
        paperRecord = getIntent().getParcelableExtra("bean");
        if (paperRecord != null){
            titleText.setText("编辑论文信息");
            publishTimeView.setText(DateUtils.formatDate(paperRecord.getPublishtime()));
            titleInput.setText(paperRecord.getName());
            magazineInput.setText(paperRecord.getJournal());
        }
    }

    /**
     * Shows a date picker preset to today and writes the chosen date into the publish-time field
     * as yyyy-MM-dd.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        DatePickerDialog pickerDialog = new DatePickerDialog(this,R.style.picker_dialog_theme,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar currentCalendar = Calendar.getInstance();
                currentCalendar.set(year,month,dayOfMonth);
                // DatePicker months are 0-based, so shift by one for display. For example, month 2
                // and day 5 become "-03-05".
                month++;
                String _month = month < 10 ? "0"+month : month+"";
                String _day = dayOfMonth < 10 ? "0"+dayOfMonth : dayOfMonth+"";
                publishTimeView.setText(year+"-"+_month+"-"+_day);
            }
        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        pickerDialog.getWindow().setWindowAnimations(R.style.picker_dialog_animation);
        pickerDialog.show();
    }

    /**
     * Saves the paper. The first empty field (time, then title, then journal) shows its own toast
     * and aborts. All values are trimmed, so whitespace-only input counts as empty.
     */
    private void submitPaper(){
        String publishTime = publishTimeView.getText().toString().trim();
        String title = titleInput.getText().toString().trim();
        String magazine = magazineInput.getText().toString().trim();
        if (publishTime.length() <= 0){
            showToast("请选择发表时间");
            return;
        }
        if (title.length() <= 0){
            showToast("请输入论文题目编号");
            return;
        }
        if (magazine.length() <= 0){
            showToast("请输入杂志期刊");
            return;
        }
        // An id of "-1" submits a new paper; otherwise the edited record's id is sent.
        Api.submitPublication(paperRecord != null ? paperRecord.getId()+"" : "-1",publishTime, title, magazine, new MessageFinishCallback(this) {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // Broadcasting and closing happen only when the response reports success.
                if (baseBean.isSuccess()){
                    showToast(baseBean.getMsg());
                    LocalBroadcastManager.getInstance(AddPaperinfoActivity.this).sendBroadcast(new Intent("action_paper_info"));
                    finishWithSlideBack();
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.starttime://开始时间
                showDatePicker();
                break;
            case R.id.btn_title_right://保存
                submitPaper();
                break;
        }
    }
}
