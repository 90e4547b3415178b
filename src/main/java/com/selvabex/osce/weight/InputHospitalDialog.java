/*
 * Lets the user type or scan a hospital code. When the code matches a loaded entry, it stores that
 * hospital's server address, name, logos and module access in the application and points the
 * network layer at the new address. create() builds the dialog and an empty code-to-hospital map
 * that is handed to an IpListCallback. loadIps() asks that callback to load, and the confirm
 * handler looks codes up in the same map. The scan button opens the QR scan screen instead.
 */
package com.selvabex.osce.weight;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.IPListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.QRcode.Scan4ServerActivity;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.NetConfig;
import com.selvabex.osce.api.RetrofitClient;
import com.selvabex.osce.network.callback.IpListCallback;

import java.util.HashMap;
import java.util.Map;

public class InputHospitalDialog extends Dialog {

    public InputHospitalDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        private Context context;
        private IpListCallback adapter;
        private Map<String, IPListBean.Ip> hospitalMap;
        private View.OnClickListener confirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Create the custom dialog
         */
        public InputHospitalDialog create() {
            final InputHospitalDialog dialog = new InputHospitalDialog(context,
                    R.style.Dialog);
            dialog.setCanceledOnTouchOutside(false);
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.dialog_input_hospital, null);
            final EditText codeInput = (EditText) layout.findViewById(R.id.code);
            TextView confirmView = (TextView) layout.findViewById(R.id.confirm);
            // Prefills the field with the code the application already holds.
            codeInput.setText(MyApplication.getInstance().getCode());
            confirmView.setOnClickListener(confirmListener);
            layout.findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Scan4ServerActivity.start(context);
                }
            });
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Input is trimmed and upper-cased before lookup, so " ab12 " is looked up as
                    // "AB12". The lookup is an exact key match.
                    String code = codeInput.getText().toString().trim().toUpperCase();
                    IPListBean.Ip hospital = hospitalMap.get(code);
                    if (hospital != null) {
                        Gson gson = new Gson();
                        // The auth object is stored as its Gson JSON text.
                        saveHospital(hospital.getIp(), hospital.getCode(), hospital.getName(), hospital.getLogo(), hospital.getApplogo(), gson.toJson(hospital.getAuth()));
                        dialog.dismiss();
                    } else {
                        ((BaseActivity) context).showToast("该医院不存在");
                    }

                }
            });
            // The lookup finds nothing until entries are put into this shared map. loadIps()
            // starts loading through the callback that holds it.
            hospitalMap = new HashMap<>();
            adapter = new IpListCallback(context, null, hospitalMap);

            ViewGroup.LayoutParams contentParam = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.addContentView(layout, contentParam);


            dialog.setContentView(layout);


            return dialog;
        }

        /**
         * Requires create() to have run first, since adapter is only assigned there.
         */
        public void loadIps() {
            Log.d("InputHospitalDialog", "load: ip");
            adapter.loadIpList();
        }

        /**
         * Saves all six values to the application, then sets NetConfig.ip, and only after that
         * invalidates the Retrofit client.
         */
        private void saveHospital(String ip, String code, String name, String logo, String applogo, String auth) {
            MyApplication.getInstance().setIP(ip);
            MyApplication.getInstance().setCode(code);
            MyApplication.getInstance().setHospitalName(name);
            MyApplication.getInstance().setHospitalLogo(logo);
            MyApplication.getInstance().setAppLogo(applogo);
            MyApplication.getInstance().setModuleAccess(auth);

            // apply the selected server address
            NetConfig.ip = ip;

            RetrofitClient.invalidate();
        }
    }
}
