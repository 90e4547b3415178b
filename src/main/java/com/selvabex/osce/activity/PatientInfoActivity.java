/*
 * Lets the user enter a patient's name, sex, case number and free-text content for one evaluation,
 * prefilled from a PatientInfo passed in by the caller, and sends it with
 * ActivityRequests.updatePatientInfo. Content entries are kept as local history in a
 * PatientInfoDao table. That table is trimmed to maxHistory rows on load and shown in a picker
 * dialog, which copies the chosen entry into the content field. A single MessageFinishCallback is
 * reused for every save, and its done flag turns away a second tap while a request is pending.
 * initViews must run before initData, because initData writes into the views that initViews looks
 * up.
 */
package com.selvabex.osce.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.PatientInfo;
import com.selvabex.osce.Beans.dao.Dao;
import com.selvabex.osce.Beans.dao.PatientInfoDao;
import com.selvabex.osce.R;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.SelectHospitalDialog;

import java.util.ArrayList;
import java.util.List;

public class PatientInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView nvText;
    /**
     * Read from the "evaluateid" extra, -1 when the caller gave none, and sent unchanged with
     * every save.
     */
    private long evaluateId;
    private boolean isFinishMode;
    private PatientInfo patientInfo;
    /**
     * -1 means no sex chosen yet; selectSex shows both options unhighlighted for it, and -1 is
     * sent as is if the user never taps one.
     */
    private int sex = -1;
    private int maxHistory = 20;
    /**
     * One list shared by the history adapter, the duplicate check in savePatientInfo and the
     * dialog click handler, so all three index the same entries.
     */
    private List<PatientInfo> historyList;
    /**
     * Created on the first save and reused afterwards, so its done flag spans all saves on this
     * screen.
     */
    private MessageFinishCallback saveTask;
    private ImageView nvImage;
    private TextView nanText;
    private ImageView nanImage;
    private TextView confirmView;
    private EditText nameInput;
    private EditText caseNumberInput;
    private TextView historyView;
    private EditText contentInput;
    /**
     * Built on first open and reused, keeping the same adapter and click listener.
     */
    private SelectHospitalDialog historyDialog;
    private BaseQuickAdapter historyAdapter;

    /**
     * These extra keys must match the ones read in initViews. Only an isFinish of 2 turns
     * finish mode on.
     */
    public static void start(Activity activity, long evaluateId, int requestCode, PatientInfo patientInfo, int isFinish){
        Intent intent = new Intent(activity, PatientInfoActivity.class);
        intent.putExtra("evaluateid",evaluateId);
        intent.putExtra("isfinish",isFinish);
        intent.putExtra("info",patientInfo);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_info);
        initViews();
        initData();
    }

    private void initViews() {
        evaluateId = getIntent().getLongExtra("evaluateid",-1);
        // Null when no "info" extra was passed; initData then leaves the fields empty and the sex
        // unselected.
        patientInfo = getIntent().getParcelableExtra("info");
        // A missing extra defaults to -1, so finish mode stays off.
        isFinishMode = getIntent().getIntExtra("isfinish",-1) == 2;
        setTitleBar("患者信息", null,-1,-1,0,4);
        nameInput = (EditText) findViewById(R.id.name);
        caseNumberInput = (EditText) findViewById(R.id.casenumber);
        historyView = (TextView) findViewById(R.id.history);
        contentInput = (EditText) findViewById(R.id.content);
        nanImage = (ImageView) findViewById(R.id.image_nan);
        nvImage = (ImageView) findViewById(R.id.image_nv);
        nanText = (TextView) findViewById(R.id.text_nan);
        nvText = (TextView) findViewById(R.id.text_nv);
        confirmView = (TextView) findViewById(R.id.confirm);
        nanImage.setOnClickListener(this);
        nvImage.setOnClickListener(this);
        nanText.setOnClickListener(this);
        nvText.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        historyView.setOnClickListener(this);
    }

    private void initData() {
        historyList = new ArrayList<>();
        loadHistory();
        if(patientInfo != null){
            nameInput.setText(patientInfo.getPatient());
            contentInput.setText(patientInfo.getExtend());
            caseNumberInput.setText(patientInfo.getCasenumber());
            // Stored sex values other than 0 or 1 fall into the neutral branch of selectSex.
            selectSex(patientInfo.getSex());
        }
    }

    /**
     * Reads every stored entry newest first, deletes the rows beyond the limit from the table, and
     * fills historyList for the adapter built here.
     */
    private void loadHistory() {
        PatientInfoDao dao = Dao.getInstance().getPatientInfoDao();
        // Sorted by Messageid descending, so index 0 is the newest entry and the row at index
        // maxHistory is the newest one that goes.
        List<PatientInfo> list = dao.queryBuilder().orderDesc(PatientInfoDao.Properties.Messageid).build().list();
        // Drop stored history entries beyond the limit
        if(list.size() > maxHistory){
            // With 25 stored rows and a limit of 20, the id at index 20 is used for the delete.
            // The in-memory list keeps indexes 0 to 19, so at most 20 entries are offered.
            long deletedId = list.get(maxHistory).getMessageid();
            // Because the list is sorted descending, deleting every Messageid up to deletedId
            // removes that row and all older ones. Entities already loaded stay attached to the
            // session.
            dao.queryBuilder().where(PatientInfoDao.Properties.Messageid.le(deletedId)).buildDelete().executeDeleteWithoutDetachingEntities();
            list = list.subList(0, maxHistory);
        }
        // The adapter is bound to historyList before entries are added; setNewData below refreshes
        // it once the list is filled.
        historyAdapter = new BaseQuickAdapter<PatientInfo,BaseViewHolder>(R.layout.item_textview,historyList) {
            @Override
            protected void convert(BaseViewHolder viewHolder, PatientInfo item) {
                // Each history row shows only the content text, not the name or case number.
                viewHolder.setText(R.id.text1,item.getExtend());
            }
        };
        historyAdapter.setEmptyView(createNoDataView(-1,null,null));
        historyList.addAll(list);
        historyAdapter.setNewData(historyList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm:
                savePatientInfo();
                break;
            case R.id.image_nan:
            case R.id.text_nan:
                selectSex(0);
                break;
            case R.id.image_nv:
            case R.id.text_nv:
                selectSex(1);
                break;
            case R.id.history:
                showHistoryDialog();
                break;
        }
    }

    /**
     * Sex 0 highlights the "nan" pair and 1 the "nv" pair; any other value, including -1, resets
     * both to the hint color and first images.
     */
    private void selectSex(int sex) {
        this.sex = sex;
        if(sex == 0){
            nanText.setTextColor(getResources().getColor(R.color.green));
            nvText.setTextColor(getResources().getColor(R.color.HintColor));
            nanImage.setImageResource(R.mipmap.nan2);
            nvImage.setImageResource(R.mipmap.nv1);
        }else if(sex == 1){
            nanText.setTextColor(getResources().getColor(R.color.HintColor));
            nvText.setTextColor(getResources().getColor(R.color.green));
            nanImage.setImageResource(R.mipmap.nan1);
            nvImage.setImageResource(R.mipmap.nv2);
        }else{
            nanText.setTextColor(getResources().getColor(R.color.HintColor));
            nvText.setTextColor(getResources().getColor(R.color.HintColor));
            nanImage.setImageResource(R.mipmap.nan1);
            nvImage.setImageResource(R.mipmap.nv1);
        }
    }

    /**
     * Reads the trimmed fields, requires a case number, stores the content in local history when
     * it is new, and then sends the update.
     */
    private void savePatientInfo() {
        String content = contentInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        String caseNumber = caseNumberInput.getText().toString().trim();

        // Only the case number is required; name and content may be empty.
        if(StringUtils.isEmpty(caseNumber)){
            showToast("请输入病案号");
            return;
        }
        final PatientInfo patientInfo = new PatientInfo(null , name ,sex, caseNumber, content);
        // Only store contents that are not in the history yet
        boolean canSave = true;
        // Duplicates are matched on content alone. If history holds an entry with content "a",
        // saving "a" under any name inserts no new row.
        for(int i=0; i< historyList.size();i++){
            PatientInfo item = historyList.get(i);
            if(content.equals(item.getExtend())){
                canSave = false;
                break;
            }
        }
        if(canSave){
            // The new row goes only to the database; historyList is not touched, so the dialog
            // lists it only after loadHistory runs again on a new screen.
            Dao.getInstance().getPatientInfoDao().insert(patientInfo);
        }
        if(saveTask == null){
            saveTask = new MessageFinishCallback(PatientInfoActivity.this, true, true) {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    // The result code 200 and the "patient" extra are set only when the server
                    // reports success; the bean is then passed to the base handling either way.
                    if(baseBean.isSuccess()){
                        Intent result = new Intent();
                        result.putExtra("patient",patientInfo);
                        setResult(200,result);
                    }
                    super.onSuccess(baseBean);
                }
            };
        }
        // A done callback means no request is pending. Clearing the flag before sending sends any
        // tap during the request to the toast branch.
        if(saveTask.isDone()){
            saveTask.setDone(false);
            ActivityRequests.updatePatientInfo(evaluateId,name,sex,caseNumber,content,saveTask);
        }else{
            showToast(getString(R.string.try_after));
        }

    }

    /**
     * Shows the history picker, creating it on first use with the shared adapter and a listener
     * that fills the content field.
     */
    private void showHistoryDialog() {
        if(historyDialog == null){
            BaseQuickAdapter.OnItemClickListener historyListener = new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Position indexes historyList, which is the adapter's data, so it matches the
                    // tapped row.
                    PatientInfo item = historyList.get(position);
                    contentInput.setText(item.getExtend());
                    historyDialog.dismiss();
                }
            };
            historyDialog = new SelectHospitalDialog(this,historyListener,"选择历史记录",historyAdapter,null,createNoDataView(-1,"",""));
        }
        historyDialog.showAndLoad(false);
    }

}
