/*
 * Static wrappers for choosing a clinical teacher: listing teachers, applying, cancelling,
 * approving, and reading personal info and approval records. Each method enqueues one
 * TeacherService call on the proxy from getService, and the result reaches only the callback. The
 * proxy is rebuilt whenever RetrofitClient's generation changes.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.ClinicalTeacherListCallback;

public class TeacherApi {
    private static volatile TeacherService service;
    private static volatile int serviceVersion;
    private static TeacherService getService() {
        synchronized (TeacherApi.class) {
            // Recreate the proxy when none exists yet or when RetrofitClient's generation differs
            // from the cached one.
            if (service == null || serviceVersion != RetrofitClient.getGeneration()) {
                serviceVersion = RetrofitClient.getGeneration();
                service = RetrofitClient.getRetrofit().create(TeacherService.class);
            }
        }
        return service;
    }
    public static void loadTeachers(String appType, String deptId, String page, String pageSize, ClinicalTeacherListCallback callback) {
        getService().getTeachers(appType, deptId, page, pageSize)
                .enqueue(callback);
    }

    public static void applyForTeacher(BaseCallback callback) {
        getService().applyForTeacher("")
                .enqueue(callback);
    }

    public static void cancelApply(BaseCallback callback) {
        getService().cancelApply("")
                .enqueue(callback);
    }

    /**
     * 审批
     */
    public static void approveApplication(String applyUserId, String passApproval, String reason, BaseCallback callback) {
        // passApproval is sent as the ispassed field and applyUserId as teacherid.
        getService().approveApplication(applyUserId, passApproval, reason
        ).enqueue(callback);
    }

    /**
     * 获取个人信息
     */
    public static void getMyInfo(BaseCallback callback) {
        getService().getMyInfo("").enqueue(callback);
    }

    /**
     * 审批记录
     */
    public static void getApproveRecords(BaseCallback callback) {
        getService().getApproveRecords("").enqueue(callback);
    }
}
