/*
 * Screen for applying for credit: the name, start and end time and address fields come from
 * BaseApplyActivity, and this class adds type, score, a description and photos. The type, score
 * and address pickers are each a SelectHospitalDialog built on first use over a fixed or stored
 * list. Picked images arrive through the ImagePickListener callbacks into imagePaths, which feeds
 * a five-column grid. submit checks the fields, adds a new address to the stored list, then calls
 * Api.uploadActivity on a new thread with a MessageFinishCallback that sets result 200 on success.
 */
package com.selvabex.osce.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.android.utils.BitmapUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Base.BaseApplyActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.Person;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.ImageAdapter;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.SelectHospitalDialog;

import java.util.ArrayList;
import java.util.List;

public class ApplyScoreActivity extends BaseApplyActivity implements BaseActivity.ImagePickListener{
    private TextView typeText;
    private ImageView photoIcon;
    private RecyclerView imageList;
    private ArrayList<String> imagePaths;
    private ImageAdapter imageAdapter;
    private EditText descEdit;
    private TextView scoreText,addressText;

    private SelectHospitalDialog typeDialog;
    private SelectHospitalDialog scoreDialog;
    private SelectHospitalDialog addressDialog;
    /**
     * -1 means none chosen; 0, 1 and 2 stand for the three type options in list order.
     */
    private int selectedType=-1;
    /**
     * Text form of the chosen score, such as "1.5"; submit rejects it while empty.
     */
    private String selectedScore;
    /**
     * addresses is loaded from storage and feeds the address picker; typeOptions is filled on the
     * first type-picker opening.
     */
    private ArrayList<String> addresses,typeOptions;
    private ArrayList<Float> scoreOptions;

    public static void startForResult(Activity context,int requesetCode) {
        Intent intent = new Intent(context, ApplyScoreActivity.class);
        context.startActivityForResult(intent, requesetCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_score);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        // Runs first; addressEdit, used below, is not assigned in this class.
        super.initViews();

        setTitleBar("申请学分", "", -1, -1, 0, 4);
        descEdit = (EditText) findViewById(R.id.desc);
        scoreText = (TextView) findViewById(R.id.score);
        typeText = (TextView) findViewById(R.id.type);
        confirmText = (TextView) findViewById(R.id.confirm);
        addressText = (TextView) findViewById(R.id.addressicon);
        photoIcon = (ImageView) findViewById(R.id.photo);
        imageList = (RecyclerView) findViewById(R.id.images);

        confirmText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        scoreText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        photoIcon.setOnClickListener(this);
        setPickListener(this);
        addressEdit.setHint("请输入或选择地点");
        confirmText.setText("提交申请");
    }

    @Override
    protected void initData() {
        // Reads the stored address list as JSON; a null result is replaced by an empty list so the
        // picker and submit's contains check still work.
        addresses = new Gson().fromJson(MyApplication.getInstance().getAddress(), new TypeToken<List<String>>() {
        }.getType());
        if (addresses == null)
            addresses = new ArrayList<>();
        imagePaths = new ArrayList<>();
        // The adapter is given imagePaths itself, so each change to that list is followed by the
        // matching notify call.
        imageAdapter = new ImageAdapter(R.layout.item_simple_imageview, imagePaths);
        // tapping an image removes it from the selection
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter source, View view, int position) {
                // Removes the path and then notifies the same position, so the grid drops exactly
                // that cell.
                imagePaths.remove(position);
                imageAdapter.notifyItemRemoved(position);
            }
        });
        imageList.setLayoutManager(new GridLayoutManager(this, 5));
        imageList.setAdapter(imageAdapter);
    }


    @Override
    public void onImagePicked(Intent intent) {
        // A gallery or camera Intent is turned into a file path by BitmapUtil and added like any
        // other path.
        addImage(BitmapUtil.getPath(intent, this));

    }

    @Override
    public void onImagePathPicked(String path) {
        addImage(path);
    }

    private void addImage(String path) {
        imagePaths.add(path);
        // New paths go at the end, so the third image is inserted at index 2.
        imageAdapter.notifyItemInserted(imagePaths.size()-1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 8 and 5 from request 100 carry a Person; a person whose uid text equals
        // studentIds is ignored.
        if (requestCode == 100) {
            if (resultCode == 8 || resultCode == 5) {
                Person person = data.getParcelableExtra("person");
                if (person != null)
                    if (!(person.getUid() + "").equals(studentIds))
                        showPerson(person);
            }
        }
        // The base handler runs after this check for every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void showPerson(Person one) {
        super.showPerson(one);

    }

    @Override
    public void onClick(View v) {
        // Focus moves to the title before any click is handled.
        moveFocusToTitle();
        switch (v.getId()) {
            case R.id.addressicon:
                showAddressPicker();
                break;
            case R.id.confirm:
                submit();
                break;
            case R.id.type:
                showTypePicker();
                break;
            case R.id.score:
                showScorePicker();
                break;
            case R.id.photo:
                openImagePickerSecondary();
                break;
            // Ids not handled here go to the base activity's click handling.
            default:
                super.onClick(v);
        }
    }

    private void showTypePicker() {
        if (typeDialog == null) {
            // The option list and dialog are built on the first opening only and reused after
            // that.
            typeOptions = new ArrayList<>();
            typeOptions.add("国家一类学分");
            typeOptions.add("国家二类学分");
            typeOptions.add("院内学分");

            BaseQuickAdapter adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_textview, typeOptions) {
                @Override
                protected void convert(BaseViewHolder holder, String s) {
                    holder.setText(R.id.text1, s);
                }
            };
            typeDialog = new SelectHospitalDialog(this,
                    new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter source, View view, int position) {
                            String name=typeOptions.get(position)+"";
                            // Maps the chosen label to its index, and that index becomes the type
                            // value sent on submit.
                            switch (name){
                                case "国家一类学分":
                                    selectedType=0;
                                    break;
                                case "国家二类学分":
                                    selectedType=1;
                                    break;
                                case "院内学分":
                                    selectedType=2;
                                    break;
                            }

                            typeText.setText(name);
                            typeDialog.dismiss();
                        }
                    }, "选择类型", adapter, null, createNoDataView(-1, null, null));
        }
        typeDialog.showAndLoad(false);
    }

    private void showScorePicker() {
        if (scoreDialog == null) {
            scoreOptions = new ArrayList<>();
            // Ten options from 0.5 to 5 in steps of 0.5.
            scoreOptions.add(0.5f);
            scoreOptions.add(1.0f);
            scoreOptions.add(1.5f);
            scoreOptions.add(2f);
            scoreOptions.add(2.5f);
            scoreOptions.add(3f);
            scoreOptions.add(3.5f);
            scoreOptions.add(4f);
            scoreOptions.add(4.5f);
            scoreOptions.add(5f);

            BaseQuickAdapter adapter = new BaseQuickAdapter<Float, BaseViewHolder>(R.layout.item_textview, scoreOptions) {
                @Override
                protected void convert(BaseViewHolder holder, Float s) {
                    // Each float is shown with the points suffix, so 1.5 shows as "1.5分".
                    holder.setText(R.id.text1, s+"分");
                }
            };
            scoreDialog = new SelectHospitalDialog(this,
                    new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter source, View view, int position) {
                            // Float-to-string gives "2.0" for 2f, and that text is what gets
                            // displayed and sent.
                            selectedScore=scoreOptions.get(position)+"";
                            scoreText.setText(selectedScore);
                            scoreDialog.dismiss();
                        }
                    }, "选择分数", adapter, null, createNoDataView(-1, null, null));
        }
        scoreDialog.showAndLoad(false);
    }

    private void showAddressPicker() {
        if (addressDialog == null) {
            BaseQuickAdapter adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_textview, addresses) {
                @Override
                protected void convert(BaseViewHolder holder, String s) {
                    holder.setText(R.id.text1, s);
                }
            };
            addressDialog = new SelectHospitalDialog(this,
                    new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter source, View view, int position) {
                            // Fills the editable address field, so the user may still change the
                            // picked text.
                            addressEdit.setText(addresses.get(position));
                            addressDialog.dismiss();
                        }
                    }, "选择地点", adapter, null, createNoDataView(-1, null, null));
        }
        addressDialog.showAndLoad(false);
    }

    /**
     * Checks name, times and address first, stores a new address next, and only then checks type
     * and score.
     */
    private void submit() {
        final String address = addressEdit.getText().toString().trim();
        final String desc = descEdit.getText().toString().trim();
        final String name = nameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showToast("请填写名称");
            return;
        }
        if (StringUtils.isEmpty(startTimeValue)) {
            showToast("请填写开始时间");
            return;
        }
        if (StringUtils.isEmpty(endTimeValue)) {
            showToast("请填写结束时间");
            return;
        }
        if (StringUtils.isEmpty(address)) {
            showToast("请填写地点");
            return;
        }
        // remember new addresses for the address picker
        if(!addresses.contains(address)){
            // Inserted at the front so the newest address is listed first, then the whole list is
            // saved as JSON.
            addresses.add(0,address);
            MyApplication.getInstance().setAddress(new Gson().toJson(addresses));
        }
        if (selectedType == -1) {
            showToast("请选择类型");
            return;
        }
        if (StringUtils.isEmpty(selectedScore)) {
            showToast("请选择学分");
            return;
        }

        // listAdapter is set on the first submit and kept for later submits.
        if (listAdapter == null) {
            listAdapter = new MessageFinishCallback(this,true,true) {
                @Override
                public void onSuccess(BaseBean response) {
                    // The result code is set before the parent success handling runs.
                    setResult(200);
                    super.onSuccess(response);
                }
            };
        }
        // An upload starts only when isDone() is true, and setDone(false) runs first, so taps made
        // while it stays false start nothing.
        if (listAdapter.isDone()) {
            listAdapter.setDone(false);
            // The upload call runs on a new thread, not the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The type goes as "0", "1" or "2", and the image list is the same imagePaths
                    // the grid shows.
                    Api.uploadActivity(
                            name,
                            startTimeValue,
                            endTimeValue,
                            address,
                            selectedType+"",
                            selectedScore,
                            desc,
                            imagePaths,
                            listAdapter
                    );
                }
            }).start();
        }


    }
}
