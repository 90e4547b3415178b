/*
 * Shows the user's basic profile read from the server and lets them pick and upload a new head
 * image. loadUserInfo fills every text field and the sex marker from one InfoBean returned by
 * Api.loadDefaultList. TidUtil.isTid3() decides which rows are hidden. A picked bitmap is
 * previewed, saved to photoFile and uploaded when the title's right button is pressed. On a
 * successful upload the button is hidden and result code 1 is set for the caller.
 */
package com.selvabex.osce.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.InfoBean;
import com.selvabex.osce.R;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.network.callback.InfoCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TidUtil;

import java.io.File;

public class MyInformationActivity extends BaseActivity implements View.OnClickListener, BaseActivity.ImagePickListener {

    private LinearLayout maleLayout;
    private LinearLayout femaleLayout;
    private LinearLayout phoneLayout;
    private LinearLayout snLayout;
    private LinearLayout levelLayout;
    private LinearLayout zhichengLayout;
    private LinearLayout zhiwuLayout;
    private LinearLayout jnumberLayout;
    private LinearLayout departmentLayout;
    private LinearLayout majorLayout;
    private LinearLayout rootLayout;
    /**
     * 男：图标
     */
    private ImageView maleIcon;
    /**
     * 女：图标
     */
    private ImageView femaleIcon;
    private TextView maleText;
    private TextView femaleText;
    private SimpleDraweeView headImage;
    private TextView nameText;
    private TextView phoneText;
    private TextView snText;
    private TextView companyText;
    private TextView departmentText;
    private TextView levelText;
    private TextView zhichengText;
    private TextView zhiwuText;
    private TextView jnumberText;
    private TextView majorText;
    /**
     * Holds the last trimmed sex value passed to setSexStyle. It stays "" until a profile with a
     * non-null sex arrives.
     */
    private String sex = "";

    /**
     * Null until a bitmap is picked; uploadHead does nothing while it is null.
     */
    private File photoFile = null;//头像选择的的文件

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_information);
        // Must be registered before the clicks that open the picker can deliver results to
        // onImagePicked.
        setPickListener(this);
        initLayout();
        // Its only effect is to load the profile through loadUserInfo.
        loadProfile();

    }





    private void initLayout(){

        setTitleBar("基本资料", "保存", -1, -1, View.VISIBLE, View.INVISIBLE);
        // Re-sets the content view to the myScrollview view found in activity_my_information.
        // setTitleBar has already run before this, and every lookup below runs after it.
        setContentView(findViewById(R.id.myScrollview));
        rootLayout = (LinearLayout)findViewById(R.id.bg1);

        headImage =  (SimpleDraweeView)findViewById(R.id.image_head);
        maleLayout = (LinearLayout)findViewById(R.id.linear_nan);
        femaleLayout = (LinearLayout)findViewById(R.id.linear_nv);
        maleIcon = (ImageView)findViewById(R.id.image_nan);
        femaleIcon = (ImageView)findViewById(R.id.image_nv);
        maleText = (TextView)findViewById(R.id.text_nan);
        femaleText = (TextView)findViewById(R.id.text_nv);
        nameText = (TextView)findViewById(R.id.edit_name);
        phoneText = (TextView)findViewById(R.id.edit_phone);
        snText = (TextView)findViewById(R.id.edit_sn);
        companyText = (TextView)findViewById(R.id.edit_company);
        departmentText = (TextView)findViewById(R.id.edit_department);
        levelText = (TextView)findViewById(R.id.edit_level);
        zhichengText = (TextView)findViewById(R.id.edit_zhicheng);
        zhiwuText = (TextView)findViewById(R.id.edit_zhiwu);
        jnumberText = (TextView)findViewById(R.id.edit_jnumber);
        majorText = (TextView)findViewById(R.id.edit_major);

        phoneLayout = (LinearLayout)findViewById(R.id.linear_phone);
        snLayout = (LinearLayout)findViewById(R.id.linear_sn);
        levelLayout = (LinearLayout)findViewById(R.id.linear_level);
        zhichengLayout = (LinearLayout)findViewById(R.id.linear_zhicheng);
        zhiwuLayout = (LinearLayout)findViewById(R.id.linear_zhiwu);

        jnumberLayout = (LinearLayout)findViewById(R.id.linear_jnumber);
        departmentLayout = (LinearLayout)findViewById(R.id.linear_department);
        majorLayout = (LinearLayout)findViewById(R.id.linear_major);

        // The tid3 case hides the phone, sn, level and major rows. The other case hides zhicheng,
        // zhiwu and department. Name, company and jnumber show in both. Hidden rows still receive
        // text in loadUserInfo.
        if(TidUtil.isTid3()){
            phoneLayout.setVisibility(View.GONE);
            snLayout.setVisibility(View.GONE);
            levelLayout.setVisibility(View.GONE);
            majorLayout.setVisibility(View.GONE);
        }else{
            zhichengLayout.setVisibility(View.GONE);
            zhiwuLayout.setVisibility(View.GONE);
            departmentLayout.setVisibility(View.GONE);
        }

        headImage.setOnClickListener(this);
        titleRightButton.setOnClickListener(this);
        // As in the head image case, a tap on the root layout (bg1) opens the picker.
        rootLayout.setOnClickListener(this);

    }

    private void loadProfile(){

        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Reloads the whole profile, picture and text fields alike.
            case R.id.refresh_btn:
                loadUserInfo();
                break;
            case R.id.bg1:
            // bg1 falls through to this case.
            case R.id.image_head://设置头像
                openImagePicker();

                break;
            case R.id.btn_title_right://上传头像
                uploadHead(photoFile);
                break;
        }
    }

    @Override
    public void onImagePicked(Intent data) {
        // A result without extras leaves the preview, photoFile and the button unchanged.
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            Bitmap bb = bundle.getParcelable("data");
            headImage.setImageBitmap(bb);
            photoFile = saveBitmapToFile(bb);
            titleRightButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onImagePathPicked(String imagePath) {

    }


    /**
     * A null result leaves every field as it was. The picture is replaced only when pic is
     * non-empty, and the sex marker is updated only when sex is non-null. Text fields are set
     * unconditionally, so a null getter clears its field. Department is filled from getKeshi and
     * level from getGroup.
     */
    public void loadUserInfo(){

        Api.loadDefaultList( new InfoCallback(this){

            @Override
            public void onSuccess( InfoBean result) {
                super.onSuccess(result);
                if(result!=null ){
                    if(!StringUtils.isEmpty(result.getPic()))
                        ImageLoader.loadImageSimple(result.getPic(),headImage,false);
                    if(result.getSex()!=null)
                        setSexStyle(result.getSex().trim());
                    nameText.setText(result.getUsername());
                    phoneText.setText(result.getPhone());
                    snText.setText(result.getSn());
                    companyText.setText(result.getCompany());
                    departmentText.setText(result.getKeshi());
                    levelText.setText(result.getGroup());
                    zhichengText.setText(result.getZhicheng());
                    zhiwuText.setText(result.getZhiwu());
                    jnumberText.setText(result.getJnumber());
                    majorText.setText(result.getMajor());
                }
            }
        } );
    }

    private void uploadHead(File photo){
        if(photo == null){
            return;
        }
        Api.uploadImage(photo, new MessageFinishCallback(this,true){
            @Override
            public void onSuccess( BaseBean result) {
                super.onSuccess(result);
                // setResult(1) reports the change to a caller that started this screen for a
                // result. On failure the button stays visible for another try.
                if(result.isSuccess()){
                    titleRightButton.setVisibility(View.INVISIBLE);
                    setResult(1);
                }
            }
        });
    }
    /**
     * 依据性别设置图标状态
     * @param se 当前性别
     */
    private void setSexStyle(String se) {
        sex = se;
        // Matching is exact: "男" highlights the male text with TextColor and the icons nan2/nv1,
        // and "女" does the reverse. Any other value, such as "" or an unrecognised code, greys
        // both texts with HintColor and shows the unselected nan1/nv1 icons.
        if(se.equals("男")){
            maleText.setTextColor(getResources().getColor(R.color.TextColor));
            femaleText.setTextColor(getResources().getColor(R.color.HintColor));
            maleIcon.setImageResource(R.mipmap.nan2);
            femaleIcon.setImageResource(R.mipmap.nv1);
        }else if(se.equals("女")){
            maleText.setTextColor(getResources().getColor(R.color.HintColor));
            femaleText.setTextColor(getResources().getColor(R.color.TextColor));
            maleIcon.setImageResource(R.mipmap.nan1);
            femaleIcon.setImageResource(R.mipmap.nv2);
        }else{
            maleText.setTextColor(getResources().getColor(R.color.HintColor));
            femaleText.setTextColor(getResources().getColor(R.color.HintColor));
            maleIcon.setImageResource(R.mipmap.nan1);
            femaleIcon.setImageResource(R.mipmap.nv1);
        }

    }


}
