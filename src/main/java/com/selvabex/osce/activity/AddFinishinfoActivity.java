/*
 * Edits the user's graduation record, which holds an issue date and a certificate number. onCreate
 * binds the views and then starts loadGraduationInfo, which fetches the stored record
 * asynchronously, decrypts and parses it, and prefills both fields. The user picks the date with a
 * date picker and saves through submitGraduation. That method requires both fields, posts them via
 * Api.submitGraduation, and broadcasts "action_basic_info" on success before closing.
 */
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
import com.selvabex.osce.R;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.DesCipher;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 结业情况
 */
public class AddFinishinfoActivity extends BaseActivity implements View.OnClickListener{
    private TextView startTimeView;

    private EditText certNumberInput;
    /**
     * 启动入口
     * @param context
     */
    public static void start(Context context){
        Intent intent = new Intent(context, AddFinishinfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_finish);
        initViews();
        // Runs after initViews because the response callback writes into startTimeView and
        // certNumberInput.
        loadGraduationInfo();
    }

    /**
     * 设置标题栏并初始化控件
     */
    private void initViews(){
        setTitleBar("编辑结业情况", "保存", -1, -1, 0, 0);
        startTimeView = (TextView) findViewById(R.id.starttime);
        certNumberInput = (EditText) findViewById(R.id.certnumber);

        titleRightButton.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
    }

    /**
     * 加载已有的结业信息，响应体需用 token 解密
     */
    private void loadGraduationInfo(){
        // The response is taken as a raw ResponseBody rather than a parsed bean, because its text
        // is decrypted before it can be read as JSON.
        Api.loadSelfEvaluation(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status or an empty body shows the failure toast and leaves both fields
                // blank.
                if (!response.isSuccessful() || response.body() == null) {
                    showToast("加载结业信息失败");
                    return;
                }
                try {
                    // The body text is decrypted with DesCipher using the current session token
                    // from MyApplication and then parsed; OkHttp's string() consumes the body, so
                    // it is read only once here.
                    JSONObject obj = new JSONObject(DesCipher.decrypt(response.body().string(), MyApplication.getInstance().getToken()));
                    // getString throws JSONException when a key is missing, which reaches the
                    // catch below. Because "time" is set first, a missing "certnumber" still
                    // leaves the date filled in.
                    startTimeView.setText(DateUtils.formatDate(obj.getString("time")));
                    certNumberInput.setText(obj.getString("certnumber"));
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast("加载结业信息失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("加载结业信息失败");
                }
            }

            // On a network failure nothing is shown and the fields stay as they are.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * 弹出日期选择框
     */
    private void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        final DatePickerDialog dialog = new DatePickerDialog(this, R.style.picker_dialog_theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth);
                // Months from DatePicker are zero-based, so one is added before padding; month 0
                // and day 9 become "01" and "09".
                String monthText = (month + 1) < 10 ? ("0" + (month + 1)) : ((month + 1) + "");
                String dayText = dayOfMonth < 10 ? ("0" + dayOfMonth) : (dayOfMonth + "");
                startTimeView.setText(year + "-" + monthText + "-" + dayText);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getWindow().setWindowAnimations(R.style.picker_dialog_animation);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.starttime:
                showDatePicker();
                break;
            case R.id.btn_title_right:
                submitGraduation();
                break;
        }
    }

    /**
     * 提交
     */
    private void submitGraduation(){
        String starttime = startTimeView.getText().toString().trim();

        String certnumber = certNumberInput.getText().toString().trim();
        // Both fields are required; the date is checked first, so its toast wins when both are
        // empty.
        if (starttime.length() <= 0) {
            showToast("请选择签发日期");
            return;
        }
        if (certnumber.length() <= 0) {
            showToast("请输入证书编号");
            return;
        }
        // No record id is sent, unlike the certificate and education screens, so each save submits
        // just these two values.
        Api.submitGraduation(starttime, certnumber, new MessageFinishCallback(this) {
            @Override
            public void onSuccess(BaseBean bean) {
                if (bean.isSuccess()){
                    showToast(bean.getMsg());
                    // Receivers registered in this app for "action_basic_info" are notified before
                    // the screen closes.
                    LocalBroadcastManager.getInstance(AddFinishinfoActivity.this).sendBroadcast(new Intent("action_basic_info"));
                    finishWithSlideBack();
                }
            }
        });

    }
}
