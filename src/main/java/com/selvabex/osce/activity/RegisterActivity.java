/*
 * A registration form. The send-code button checks that the phone number has 11 characters,
 * disables itself and starts a 60-second countdown that relabels it every second and re-enables it
 * at the end. The register button checks the ID number, phone, password length, code and agreement
 * flag in a fixed order, and stops at the first failure with a message. Tapping the agreement
 * image toggles the flag and its icon.
 */
package com.selvabex.osce.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.R;
import com.selvabex.osce.util.IdCardUtil;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener
{


    private Button codeButton, registerButton;
    /**
     * Starts false. Only the image_read click changes it, and registration is blocked while it is
     * false.
     */
    private Boolean agreed = false;//标记是否同意用户协议

    private EditText phoneEdit, passwordEdit, codeEdit,idCardEdit;

    private ImageView agreeImage;//是否同意用户协议


    private  TextView protocolView;//用户协议

    /**
     * Runs for 60,000 ms and ticks every 1,000 ms. The same instance is reused on each press.
     */
    private CodeCountDownTimer countDownTimer = new CodeCountDownTimer(60000, 1000);


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();

    }

    @Override
    protected void onDestroy()
    {
        // Cancelling here stops later ticks from changing a button on a destroyed screen.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void initViews()
    {
        setTitleBar("注册", null, -1, -1, 0, 4);
        phoneEdit = (EditText)findViewById(R.id.editText_tel);
        passwordEdit = (EditText)findViewById(R.id.editText_password);
        codeEdit = (EditText)findViewById(R.id.editText_code);
        idCardEdit = (EditText)findViewById(R.id.editText_idcard);
        codeButton = (Button)findViewById(R.id.btn_getCode);
        registerButton = (Button)findViewById(R.id.btn_register);

        agreeImage = (ImageView)findViewById(R.id.image_read);

        protocolView = (TextView)findViewById(R.id.userProtocol);

        codeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreeImage.setOnClickListener(this);
        protocolView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_getCode:
                String tel = phoneEdit.getText().toString().trim();
                if (tel.length() == 0)
                {
                    showToast("请输入手机号");
                    break;
                }
                if (tel.length() != 11)
                {
                    showToast("请输入正确的手机号");
                    break;
                }
                // The button stays disabled until CodeCountDownTimer.onFinish re-enables it, so
                // the user cannot press it again during the countdown.
                codeButton.setEnabled(false);


                countDownTimer.start();
                break;
            case R.id.btn_register:
                String tel2 = phoneEdit.getText().toString().trim();
                String passwrod = passwordEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                String idcard = idCardEdit.getText().toString().trim();

                // Checks run in this order: ID number present, ID number length and validity,
                // phone present, 11-character phone, password present, password of 6 to 16
                // characters, code present, agreement. Only the first failure is reported.
                if (idcard.length() == 0)
                {
                    showToast("请输入身份证号");
                    break;
                }
                if (idcard.length() != 18 || !IdCardUtil.isValidIdCard(idcard) )
                {
                    showToast("请输入正确的身份证号");
                    break;
                }
                if (tel2.length() == 0)
                {
                    showToast("请输入手机号");
                    break;
                }
                if (tel2.length() != 11)
                {
                    showToast("请输入正确的手机号");
                    break;
                }
                if (passwrod.length() == 0)
                {
                    showToast("请输入密码");
                    break;
                }
                if (passwrod.length() < 6 || passwrod.length() > 16)
                {
                    showToast("密码应为6-16位");
                    break;
                }
                if (code.length() == 0)
                {
                    showToast("请输入验证码");
                    break;
                }
                if (!agreed)
                {
                    showToast("请勾选用户协议");
                    break;
                }


                break;

            case R.id.image_read:
                // Each tap flips the flag and switches between the register2 icon (agreed) and the
                // register1 icon (not agreed).
                if (!agreed)
                {
                    agreeImage.setImageResource(R.mipmap.register2);
                    agreed = true;
                } else if (agreed)
                {
                    agreeImage.setImageResource(R.mipmap.register1);
                    agreed = false;
                }
                break;
            case R.id.userProtocol:
                UserProtocol.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * Countdown for the send-code button. It shows the seconds left while running and restores the
     * button when finished.
     */
    class CodeCountDownTimer extends CountDownTimer
    {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            // Re-enables the button and changes its label so the user can ask for a code again.
            codeButton.setEnabled(true);
            codeButton.setText("重新获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Integer division drops the fraction. For example, 45,300 ms left shows as 45, and
            // under 1,000 ms shows as 0.
            long seconds = millisUntilFinished / 1000;
            if (seconds < 10)
            {
                codeButton.setText("请等待(" + seconds + ")");
            }
            else
            {
                codeButton.setText("请等待(" + seconds + ")");
            }
        }
    }


}
