/*
 * Shows a profile menu screen with a head image and rows that each open a detail screen;
 * TidUtil.isTid3() decides which rows stay visible. The head image starts from the picture held in
 * MyApplication, and loadHeadImage then replaces it with the server's picture through
 * Api.loadDefaultList. Tapping the head image or the background opens BaseActivity's picker.
 * onImagePicked previews the bitmap, saves it into photoFile and shows the title's right button.
 * Pressing that button uploads the file, and a successful upload hides the button and sends the
 * local broadcast "action_basic_info".
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.InfoBean;
import com.selvabex.osce.R;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.network.callback.InfoCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TidUtil;

import java.io.File;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener, BaseActivity.ImagePickListener{


    /**
     * Starts the screen with no extras and expects no result back.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context, MyInfoActivity.class);
        context.startActivity(intent);
    }


    private LinearLayout linearWork;
    private LinearLayout linearAward;
    private LinearLayout linearSelf;
    private LinearLayout linearScholarship;
    private LinearLayout linearMajor;
    private LinearLayout linearOprtTime;
    private LinearLayout linearOtherWork;

    private SimpleDraweeView headImage;//头像
    private LinearLayout basicLayout;
    private LinearLayout eduLayout;//教育
    private LinearLayout paperLayout;//论文
    private LinearLayout certLayout;//证书
    private LinearLayout admissionLayout;
    private LinearLayout graduateLayout;
    private LinearLayout rootLayout;



    /**
     * Stays null until onImagePicked saves a bitmap. uploadHead returns without a request while it
     * is null, and a successful upload does not clear it.
     */
    private File photoFile = null;//头像选择的的文件

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        // Registers this activity to receive pick results from openImagePicker, before initLayout
        // wires the clicks that call it.
        setPickListener(this);
        initLayout();
        loadHeadImage();

    }





    private void initLayout(){

        // The right button, labelled 保存, is the upload trigger: onImagePicked makes it visible and
        // a successful upload sets it back to INVISIBLE.
        setTitleBar("我的档案", "保存", -1, -1, View.VISIBLE, View.INVISIBLE);
        headImage =  (SimpleDraweeView)findViewById(R.id.image_head);
        basicLayout = (LinearLayout)findViewById(R.id.linear_basic);
        eduLayout = (LinearLayout)findViewById(R.id.linear_edu);
        paperLayout = (LinearLayout)findViewById(R.id.linear_paper);
        certLayout = (LinearLayout)findViewById(R.id.linear_cert);
        admissionLayout = (LinearLayout)findViewById(R.id.linear_admission);
        graduateLayout = (LinearLayout)findViewById(R.id.linear_graduate);
        rootLayout = (LinearLayout)findViewById(R.id.bg1);
        linearWork =(LinearLayout)findViewById(R.id.linear_work);
        linearAward = (LinearLayout)findViewById(R.id.linear_award);
        linearSelf = (LinearLayout)findViewById(R.id.linear_self);
        linearScholarship = (LinearLayout)findViewById(R.id.linear_scholarship);
        linearMajor = (LinearLayout)findViewById(R.id.linear_major);
        linearOprtTime = (LinearLayout)findViewById(R.id.linear_oprttime);
        linearOtherWork = (LinearLayout)findViewById(R.id.linear_otherwork);

        headImage.setOnClickListener(this);
        titleRightButton.setOnClickListener(this);
        basicLayout.setOnClickListener(this);
        eduLayout.setOnClickListener(this);
        paperLayout.setOnClickListener(this);
        certLayout.setOnClickListener(this);
        admissionLayout.setOnClickListener(this);
        graduateLayout.setOnClickListener(this);
        // The root layout (bg1) shares the head-image handler, so tapping the background also
        // opens the picker.
        rootLayout.setOnClickListener(this);

        linearWork.setOnClickListener(this);
        linearAward.setOnClickListener(this);
        linearSelf.setOnClickListener(this);
        linearScholarship.setOnClickListener(this);
        linearMajor.setOnClickListener(this);
        linearOprtTime.setOnClickListener(this);
        linearOtherWork.setOnClickListener(this);

        // Shows the locally held picture at once. loadHeadImage replaces it when the server
        // returns a non-empty pic.
        ImageLoader.loadImageSimple(MyApplication.getInstance().getPic(),headImage,false);

        // The tid3 case hides the paper, admission and graduate rows. The other case hides the
        // seven extra rows and the four divider lines. The basic, edu and cert rows show in both
        // cases.
        if(TidUtil.isTid3()){
            paperLayout.setVisibility(View.GONE);
            admissionLayout.setVisibility(View.GONE);
            graduateLayout.setVisibility(View.GONE);
        }else{
            linearWork.setVisibility(View.GONE);
            linearAward.setVisibility(View.GONE);
            linearSelf.setVisibility(View.GONE);
            linearScholarship.setVisibility(View.GONE);
            linearMajor.setVisibility(View.GONE);
            linearOprtTime.setVisibility(View.GONE);
            linearOtherWork.setVisibility(View.GONE);
            findViewById(R.id.line_1).setVisibility(View.GONE);
            findViewById(R.id.line_2).setVisibility(View.GONE);
            findViewById(R.id.line_3).setVisibility(View.GONE);
            findViewById(R.id.line_4).setVisibility(View.GONE);
        }


    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bg1:
            // bg1 has no body of its own and falls through to this case.
            case R.id.image_head://设置头像
                openImagePicker();

                break;
            case R.id.btn_title_right://上传头像
                // With nothing picked yet, photoFile is null and uploadHead returns at once.
                uploadHead(photoFile);
                break;

            case R.id.linear_basic://基本档案
                BasicInfoActivity.start((Context) this);
                break;
            case R.id.linear_edu://个人教育背景
                // Each row passes its own type code to OtherInfoActivity: edu 11, paper 12, cert
                // 13, admission 14, work 15, award 16. The award case comes before work in this
                // switch, but work still maps to 15.
                OtherInfoActivity.start(this,11);
                break;
            case R.id.linear_paper://个人的论文
                OtherInfoActivity.start(this,12);
                break;
            case R.id.linear_cert://个人的证书
                OtherInfoActivity.start(this,13);
                break;
            case R.id.linear_admission://个人入学资格证明
                OtherInfoActivity.start(this,14);
                break;

            case R.id.linear_award:
                OtherInfoActivity.start(this,16);
                break;
            case R.id.linear_work:
                OtherInfoActivity.start(this,15);

                break;


            case R.id.linear_self:
                // AddMySelfinfoActivity takes an index from 0 to 4 for the self, scholarship,
                // major, oprttime and otherwork rows, in that order.
                AddMySelfinfoActivity.start(this,0);
                break;
            case R.id.linear_scholarship:
                AddMySelfinfoActivity.start(this,1);
                break;
            case R.id.linear_major:
                AddMySelfinfoActivity.start(this,2);
                break;
            case R.id.linear_oprttime:
                AddMySelfinfoActivity.start(this,3);
                break;
            case R.id.linear_otherwork:
                AddMySelfinfoActivity.start(this,4);
                break;


            case R.id.linear_graduate:
                AddFinishinfoActivity.start((Context) this);
                break;

        }
    }
    /**
     * Only the picture is used from the fetched InfoBean. A null result or an empty pic leaves the
     * locally loaded image in place. super.onSuccess runs first so InfoCallback's own handling is
     * kept.
     */
    public void loadHeadImage(){
        Api.loadDefaultList( new InfoCallback(this){
            @Override
            public void onSuccess( InfoBean result) {
                super.onSuccess(result);
                if(result!=null ) {

                    if (!StringUtils.isEmpty(result.getPic()))
                        ImageLoader.loadImageSimple(result.getPic(), headImage, false);
                }
            }
        } );
    }


    @Override
    public void onImagePicked(Intent data) {
        // If the result carries no extras, nothing changes: there is no preview, photoFile keeps
        // its old value and the button keeps its state.
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            // The bitmap is read from the "data" extra, and the same bitmap is both shown and
            // written to a file for upload.
            Bitmap bb = bundle.getParcelable("data");
            headImage.setImageBitmap(bb);
            photoFile = saveBitmapToFile(bb);
            titleRightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the bitmap result in onImagePicked updates the head image; a path-only result changes
     * nothing here.
     */
    @Override
    public void onImagePathPicked(String imagePath) {

    }

    private void uploadHead(File photo){
        if(photo == null){
            return;
        }
        Api.uploadImage(photo, new MessageFinishCallback(this,true){
            @Override
            public void onSuccess(BaseBean result) {
                super.onSuccess(result);
                // On failure the button stays visible, so the user can press it again. On success
                // the broadcast lets in-process receivers registered for "action_basic_info" react
                // to the new picture.
                if(result.isSuccess()){
                    titleRightButton.setVisibility(View.INVISIBLE);
                    LocalBroadcastManager.getInstance(MyInfoActivity.this).sendBroadcast(new Intent("action_basic_info"));
                }
            }
        });
    }








}
