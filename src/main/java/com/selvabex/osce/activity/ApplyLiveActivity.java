/*
 * Builds the form for creating a live session and submits it through LiveApi.createLive. initData
 * makes the logged-in user the teacher and loads the remembered address list from JSON stored in
 * MyApplication. Clicks open pickers, each built on first use, for a person, the activity type,
 * the device and an address; each picker writes its choice into a field and a label. submitLive
 * checks the form in a set order and stops at the first failure with a toast. It then saves a new
 * address at the front of the stored list and sends the request only when the shared callback is
 * not busy.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvabex.osce.R;
import com.selvabex.osce.Base.BaseApplyActivity;
import com.selvabex.osce.Beans.Person;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.network.callback.PersonCallback;
import com.selvabex.osce.api.LiveApi;
import com.selvabex.osce.weight.ClearEditText;
import com.selvabex.osce.weight.ScoreDialog;
import com.selvabex.osce.weight.SelectHospitalDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 新建直播
 */
public class ApplyLiveActivity extends BaseApplyActivity {
    /**
     * The screen takes no extras; it fills itself from MyApplication and from the user's input.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ApplyLiveActivity.class);
        context.startActivity(intent);
    }

    private TextView personText;
    private TextView deviceText;
    private ClearEditText descInput;
    private TextView addressView;
    private TextView activityTypeText;
    private SwitchCompat publicSwitch;
    private SelectHospitalDialog activityTypePicker;
    private SelectHospitalDialog devicePicker;
    private SelectHospitalDialog addressPicker;
    /**
     * personSelection is copied from selectedPersonId just before the person picker opens and
     * tells the picker what to preselect. selectedPersonId is what the picker writes back and what
     * submitLive sends.
     */
    private String personSelection;
    private String selectedPersonId;
    private ScoreDialog personPopup;
    /**
     * Holds the remembered addresses, newest first after a submission, and also backs the address
     * picker's rows.
     */
    private ArrayList<String> addresses;
    private SimpleBean selectedActivityType;
    private SimpleBean selectedDevice;

    /**
     * setContentView must come first because initViews looks views up by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_live);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleBar("新建直播", "", -1, -1, View.VISIBLE, 4);
        descInput = (ClearEditText)findViewById(R.id.desc);
        descInput.setHint("请输入简介");
        personText = (TextView) findViewById(R.id.studentsscore);
        deviceText = (TextView) findViewById(R.id.device);
        activityTypeText = (TextView) findViewById(R.id.activitytype);
        fallbackFocusView = (TextView) findViewById(R.id.confirm);
        addressView = (TextView) findViewById(R.id.addressicon);
        publicSwitch = (SwitchCompat) findViewById(R.id.ispublic);

        teacherNameView.setOnClickListener(this);
        personText.setOnClickListener(this);
        fallbackFocusView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        deviceText.setOnClickListener(this);
        activityTypeText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The teacher starts as the logged-in user. The teacher view is disabled and loses its
        // drawables so it cannot be clicked to pick someone else.
        selectedTeachers = new ArrayList<Person>();
        teacherNameView.setEnabled(false);
        teacherNameView.setCompoundDrawables(null, null, null, null);
        Person loginPerson = new Person();
        // Integer.parseInt throws NumberFormatException if the stored UID is not a decimal
        // integer. The start letter is derived from the name by PersonCallback.toPinyinInitial.
        loginPerson.setUid(Integer.parseInt(MyApplication.getInstance().getUID()));
        loginPerson.setName(MyApplication.getInstance().getUserName());
        loginPerson.setStartchar(PersonCallback.toPinyinInitial(loginPerson.getName()));
        loginPerson.setGonghao(MyApplication.getInstance().getPhone());
        loginPerson.setDepartm(MyApplication.getInstance().getDept());
        showPerson(loginPerson);
        // Gson returns null when no JSON is stored, so this fallback keeps addresses non-null for
        // both the picker and submitLive.
        addresses = new Gson().fromJson(MyApplication.getInstance().getAddress(), new TypeToken<List<String>>(){}.getType());
        if(addresses==null){
            addresses = new ArrayList<String>();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 100 with result code 8 or 5 reads a person from the "person" extra. A
        // person whose uid, as text, equals studentIds is ignored.
        switch (requestCode) {
            case 100:
                switch (resultCode) {
                    case 8:
                    case 5:
                        Person person = data.getParcelableExtra("person");
                        if (person != null && !(person.getUid() + "").equals(studentIds)) {
                            showPerson(person);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    protected void showPerson(Person person) {
        super.showPerson(person);
    }

    @Override
    public void onClick(View v) {
        // Focus moves to the title before any handling, and ids not listed here fall through to
        // the base screen's handler.
        moveFocusToTitle();
        switch (v.getId()) {
            case R.id.confirm:
                submitLive();
                break;
            case R.id.studentsscore:
                // Copying the current id first lets the dialog mark the existing choice.
                personSelection = selectedPersonId;
                showPersonPicker();
                break;
            case R.id.activitytype:
                showActivityTypes();
                break;
            case R.id.addressicon:
                showAddressPicker();
                break;
            case R.id.device:
                showDevicePicker();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void showPersonPicker() {
        // The popup is built once. A tapped item is a TextView whose text becomes the label and
        // whose String tag is taken as the selected id.
        if(personPopup==null){
            personPopup = new ScoreDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView itemView = (TextView) v;
                    personPopup.dismiss();
                    personText.setText(itemView.getText());
                    selectedPersonId = (String) itemView.getTag();
                }
            });
        }
        personPopup.selectScore(personSelection);
    }

    private void showActivityTypes() {
        // Built once, its onShown hands the data source to LiveApi.loadLiveTypes. The chosen
        // SimpleBean is kept whole because submitLive needs its typeid, while the label shows its
        // typename.
        if(activityTypePicker==null){
            activityTypePicker = new SelectHospitalDialog(this, new BaseQuickAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SimpleBean bean = (SimpleBean) activityTypePicker.getItems().get(position);
                    selectedActivityType = bean;
                    activityTypeText.setText(bean.getTypename());
                    activityTypePicker.dismiss();
                }
            }, "选择活动类型", createNoDataView(-1, null, null)){

        		@Override
                public void onShown(){
        			LiveApi.loadLiveTypes(activityTypePicker.getDataSource());
        		}
            };
        }
        activityTypePicker.showAndLoad(true);
    }

    private void showDevicePicker() {
        if(devicePicker==null){
            // onShown is left empty here, so this class starts no load for the device list. A
            // choice sets selectedDevice; if none is picked it stays null and submitLive sends
            // "0".
            devicePicker = new SelectHospitalDialog(this, new BaseQuickAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SimpleBean bean = (SimpleBean) devicePicker.getItems().get(position);
                    selectedDevice = bean;
                    deviceText.setText(bean.getName());
                    devicePicker.dismiss();
                }
            }, "选择直播设备", createNoDataView(-1, null, null)){

        		@Override
                public void onShown(){
        		}
            };
        }
        devicePicker.showAndLoad(true);
    }

    private void showAddressPicker() {
        if(addressPicker==null){
            // The adapter is built over the addresses list itself, and a tap copies
            // addresses.get(position) into the address field, so the rows and the lookup use the
            // same list.
            BaseQuickAdapter<String,BaseViewHolder> adapter = new BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_textview,addresses) {
                @Override
                protected void convert(BaseViewHolder helper, String item) {
                    helper.setText(R.id.text1, item);
                }
            };
            addressPicker = new SelectHospitalDialog(this, new BaseQuickAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    addressEdit.setText(addresses.get(position));
                    addressPicker.dismiss();
                }
            }, "选择地点", adapter, null, createNoDataView(-1, null, null));
        }
        addressPicker.showAndLoad(false);
    }

    private void submitLive() {
        String addr = addressEdit.getText().toString().trim();
        String desc = descInput.getText().toString().trim();
        String name = nameEdit.getText().toString().trim();
        // Checks run in this order, and the first failure shows its toast and stops: name,
        // teacher, activity type, start time, start not in the past, end time, address.
        if (StringUtils.isEmpty(name)){
            showToast("请填写名称");
            return;
        }
        if(StringUtils.isEmpty(teacherId)){
            showToast("请选择考官");
            return;
        }
        if(selectedActivityType==null){
            showToast("请选择活动类型");
            return;
        }
        if(StringUtils.isEmpty(startTimeValue)){
            showToast("请填写开始时间");
            return;
        }

        // The start time must match yyyy-MM-dd HH:mm. A ParseException is only printed, so an
        // unparseable start skips the past-time check and submission goes on.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            Date startTime = formater.parse(startTimeValue);
            if(startTime.before(new Date())){
                showToast("开始时间不能小于当前时间");
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(StringUtils.isEmpty(endTimeValue)){
            showToast("请填写结束时间");
            return;
        }
        if(StringUtils.isEmpty(addr)){
            showToast("请填写地点");
            return;
        }
        // contains compares the exact trimmed text, so each address is stored once. A new one goes
        // to index 0, and the whole list is saved back as JSON before the request is sent, even if
        // creation then fails.
        if(!addresses.contains(addr)){
            addresses.add(0, addr);
            MyApplication.getInstance().setAddress(new Gson().toJson(addresses));
        }
        // The callback is created once and reused for every submission.
        if(listAdapter == null){
            listAdapter = new MessageFinishCallback(this, true, true);
        }
        // While the previous request has not reported done, a tap only shows the try-again toast
        // and no second live is sent. The type id is turned into a string, and a missing device is
        // sent as "0".
        if(listAdapter.isDone()) {
            listAdapter.setDone(false);
            LiveApi.createLive(selectedActivityType.getTypeid() + "", name, addr, startTimeValue, endTimeValue, teacherId, selectedPersonId, desc, selectedDevice == null ? "0" : selectedDevice.getId(), publicSwitch.isChecked(), listAdapter);
        } else {
            showToast(getString(R.string.try_after));
        }
    }

}
