/*
 * Collects a new case record for one plan, cycle, type and requirement and posts it to the server.
 * Callers open the screen through start, which packs the four ids and a display name into the
 * Intent. onCreate binds the views first and only then reads those extras, because the name is
 * written into a view. Pressing the title bar's right button runs submitCase, which checks the
 * case number and sends all six text fields through ApiRequests.addCase. The screen closes only
 * once the server reports success.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.R;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.StringUtils;

/**
 * 添加病例
 */
public class AddCaseActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Ids read from the launch Intent in readExtras; each falls back to 0 when its extra is
     * absent.
     */
    private int planId;
    private int cycleId;
    private int typeId;
    private int requireId;
    private TextView caseName;

    private EditText nameInput;
    private EditText numberInput;
    private EditText mainInput;
    private EditText secondInput;
    private EditText doctorInput;
    private EditText descInput;

    private LinearLayout nameLayout;
    private LinearLayout numberLayout;
    private LinearLayout mainLayout;
    private LinearLayout secondLayout;
    private LinearLayout doctorLayout;
    private LinearLayout descLayout;

    /**
     * 启动入口
     * @param context
     * @param planId
     * @param cycleId
     * @param typeId
     * @param requireId
     * @param caseName
     */
    public static void start(Context context, int planId, int cycleId, int typeId, int requireId, String caseName){
        // These extra keys must match the ones readExtras reads back, or the ids silently become
        // 0.
        Intent intent = new Intent(context, AddCaseActivity.class);
        intent.putExtra("planid", planId);
        intent.putExtra("cycleid", cycleId);
        intent.putExtra("typeid", typeId);
        intent.putExtra("requireid", requireId);
        intent.putExtra("name", caseName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_case);
        initViews();
        // Must run after initViews, because readExtras writes into caseName, which stays null
        // until findViewById assigns it.
        readExtras();
    }

    /**
     * 设置标题栏并初始化控件
     */
    private void initViews(){
        setTitleBar("添加病例", "完成", -1, -1, 0, 0);
        caseName = (TextView) findViewById(R.id.casename);
        nameInput = (EditText) findViewById(R.id.name);
        numberInput = (EditText) findViewById(R.id.number);
        mainInput = (EditText) findViewById(R.id.main);
        secondInput = (EditText) findViewById(R.id.second);
        doctorInput = (EditText) findViewById(R.id.doctor);
        descInput = (EditText) findViewById(R.id.desc);

        nameLayout = (LinearLayout) findViewById(R.id.linear_name);
        numberLayout = (LinearLayout) findViewById(R.id.linear_number);
        mainLayout = (LinearLayout) findViewById(R.id.linear_main);
        secondLayout = (LinearLayout) findViewById(R.id.linear_second);
        doctorLayout = (LinearLayout) findViewById(R.id.linear_doctor);
        descLayout = (LinearLayout) findViewById(R.id.linear_desc);

        // The click lands in onClick, which acts only on this id.
        findViewById(R.id.btn_title_right).setOnClickListener(this);
    }

    /**
     * 读取启动参数
     */
    private void readExtras(){
        planId = getIntent().getIntExtra("planid", 0);
        cycleId = getIntent().getIntExtra("cycleid", 0);
        typeId = getIntent().getIntExtra("typeid", 0);
        requireId = getIntent().getIntExtra("requireid", 0);
        // A missing "name" extra yields null, which setText shows as empty.
        caseName.setText(getIntent().getStringExtra("name"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_title_right:
                submitCase();
                break;
        }
    }

    /**
     * 提交
     */
    private void submitCase(){
        // Every field is trimmed, so input made only of spaces counts as empty.
        String numbertext = numberInput.getText().toString().trim();
        String nametext = nameInput.getText().toString().trim();
        String maintext = mainInput.getText().toString().trim();
        String secondtext = secondInput.getText().toString().trim();
        String doctortext = doctorInput.getText().toString().trim();
        String desctext = descInput.getText().toString().trim();
        // The case number is the only required field; the other five may be sent as empty strings.
        if (StringUtils.isEmpty(numbertext)){
            showToast("请填写病历号");
            return;
        }
        // The int ids are turned into decimal strings with +"", so an id whose extra was missing
        // goes out as "0".
        ApiRequests.addCase(planId+"", cycleId+"", typeId+"", requireId+"", nametext, numbertext, maintext, secondtext, doctortext, desctext, new MessageFinishCallback(this, true) {
            @Override
            public void onSuccess(BaseBean bean) {
                // On an unsuccessful result the screen stays open with the entered text intact.
                if (bean.isSuccess()){
                    finishWithSlideBack();
                }
            }
        });
    }
}
