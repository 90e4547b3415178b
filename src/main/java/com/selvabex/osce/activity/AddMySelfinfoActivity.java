/*
 * Edits one free-text section of the user's profile, picked by an integer action from 0 to 4 that
 * start passes in. The same action sets the screen title and is sent with both the load and the
 * save request. On open, the response body from Api.fetchRecordSection is decrypted with
 * DesCipher, using the app token as the key. It is then parsed as JSON and its "content" field is
 * put into the editor. Saving sends the trimmed text through Api.editRecordSection; on success it
 * shows the server message, sends a local "action_basic_info" broadcast and closes the screen.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.R;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.DesCipher;
import com.selvabex.osce.util.StringUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMySelfinfoActivity extends BaseActivity implements View.OnClickListener {

    private String title;
    private int action;
    private TextView descView;
    private EditText contentInput;

    public static void start(Context context, int action) {
        Intent intent = new Intent(context, AddMySelfinfoActivity.class);
        intent.putExtra("action", action);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_myself);
        initViews();
        loadContent();
    }

    private void initViews() {
        // A missing extra gives -1, which falls into the default branch and calls
        // exitOnParamError.
        action = getIntent().getIntExtra("action", -1);
        switch (action) {
            case 0:
                title = "自我评价";
                break;
            case 1:
                title = "学术成就";
                break;
            case 2:
                title = "专业特长";
                break;
            case 3:
                title = "社会任职";
                break;
            case 4:
                title = "其他工作经历";
                break;
            default:
                exitOnParamError();
                break;
        }
        setTitleBar("编辑" + title, "保存", -1, -1, View.VISIBLE, View.VISIBLE);

        contentInput = (EditText) findViewById(R.id.content);
        descView = (TextView) findViewById(R.id.desc);
        descView.setText(title);
        titleRightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_right:
                submitContent();
                break;

        }
    }

    private void loadContent() {
        Api.fetchRecordSection(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        // The decrypted text is the JSON document, even though the variable is
                        // named token; the token is only used as the key.
                        String token = DesCipher.decrypt(response.body().string(), MyApplication.getInstance().getToken());
                        JSONObject jsonObject = new JSONObject(token);
                        // getString throws JSONException when "content" is missing, and that case
                        // shows the same load-failure message as a read error. A null body leaves
                        // the field empty with no message.
                        contentInput.setText(StringUtils.toDisplayText(jsonObject.getString("content")));
                    }
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                    showToast("加载" + title + "失败");
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                    showToast("加载" + title + "失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        }, action);
    }

    private void submitContent() {
        String content = contentInput.getText().toString().trim();
        // Whitespace-only input is rejected because the text is trimmed first.
        if (content.length() <= 0) {
            showToast("请输入" + title);
            return;
        }
        Api.editRecordSection(content, new MessageFinishCallback(this) {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // This override does not call super.onSuccess. When the server reports failure,
                // nothing further happens here and the screen stays open.
                if (baseBean.isSuccess()) {
                    showToast(baseBean.getMsg());
                    LocalBroadcastManager.getInstance(AddMySelfinfoActivity.this).sendBroadcast(new Intent("action_basic_info"));
                    finishWithSlideBack();
                }
            }
        }, action);
    }
}
