/*
 * Uploads stored check-in records through ApiRequests.checkIn and sets an alarm to retry when an
 * upload fails. scheduleNextCheck reads the pending list from MyApplication, puts it in the intent
 * under "beans" and sets a wake-up alarm 15 minutes ahead. When that alarm fires, onHandleIntent
 * reads the list back and calls uploadCheck for each entry. A successful upload calls
 * removeCheckData for that bean, and a failed one calls scheduleNextCheck again.
 */
package com.selvabex.osce.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.selvabex.osce.Beans.CheckBean;
import com.selvabex.osce.Beans.Times;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.util.StringUtils;

import java.util.ArrayList;

import retrofit2.Call;

public class CheckIntentService extends IntentService {


    public CheckIntentService() {
        super("CheckIntentService");
    }


    // Retries the pending check-ins after 15 minutes
    public static void scheduleNextCheck(Context context) {
        ArrayList<CheckBean> data = MyApplication.getInstance().getCheckData();
        // With nothing pending, no alarm is set, so the retry chain stops here.
        if (StringUtils.isEmpty(data))
            return;
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 15 * 60 * 1000 = 900000 ms. This is measured on the since-boot clock, so it still counts
        // while the device sleeps, and ELAPSED_REALTIME_WAKEUP wakes the device when it fires.
        long triggerAtTime = SystemClock.elapsedRealtime() + 15 * 60 * 1000;

        Intent i = new Intent(context, CheckIntentService.class);
        i.putExtra("beans", data);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier intent for this service. If
        // several uploads fail in one pass, only the alarm from the last call survives, and it
        // carries the list as it stood at that call.
        PendingIntent pendingIntent = PendingIntent.getService(context,
                0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("CheckIntentService", "onCreate: ");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            ArrayList<CheckBean> beans = intent.getParcelableArrayListExtra("beans");
            if (StringUtils.isEmpty(beans))
                return;
            for (CheckBean bean : beans
                    ) {
                uploadCheck(bean);
            }
        }
    }

    private void uploadCheck(final CheckBean bean) {
        // Null entries in the list are skipped.
        if (bean == null)
            return;
        ApiRequests.checkIn(bean.getSourceuid(), bean.getTime()
                , bean.getActivityid(), bean.getDeviceid(), bean.getPhone(),
                bean.getLatitude(), bean.getLongtidude(), bean.getRadius(), bean.getAddress(),
                bean.getLocationdescribe(), new BaseCallback<Times>(CheckIntentService.this) {
                    @Override
                    public void onSuccess(Times result) {
                        MyApplication.getInstance().removeCheckData(bean);
                    }

                    @Override
                    public void onFailure(Call<Times> call, Throwable t) {
                        super.onFailure(call, t);
                        // Each failed bean triggers a reschedule, but the repeated calls collapse
                        // into one alarm, as described above.
                        scheduleNextCheck(CheckIntentService.this);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("CheckIntentService", "onDestroy: ");
    }
}
