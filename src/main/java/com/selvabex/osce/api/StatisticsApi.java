/*
 * Static wrappers for exam statistics: a group's exams, stations, grades and titles, plus labels,
 * students, averages, lost scores and the user's own scores. Each method passes its ids to the
 * matching StatisticsService method, enqueues the call and hands the reply to the callback. The
 * proxy comes from getService, which rebuilds it when RetrofitClient's generation no longer
 * matches the cached one.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.network.callback.BaseCallback;

public class StatisticsApi {
    /**
     * Cached proxy and the generation it belongs to; both are updated together inside the class
     * lock.
     */
    private static volatile StatisticsService service;
    private static volatile int serviceVersion;
    private static StatisticsService getService() {
        synchronized (StatisticsApi.class) {
            // A null proxy or a changed generation triggers creation; otherwise the cached proxy
            // is reused across calls and threads.
            if (service == null || serviceVersion != RetrofitClient.getGeneration()) {
                serviceVersion = RetrofitClient.getGeneration();
                service = RetrofitClient.getRetrofit().create(StatisticsService.class);
            }
        }
        return service;
    }
    public static void loadExamsByGroup(BaseCallback callback, String gid) {
        getService().getExamsByGroup(gid).enqueue(callback);
    }

    public static void loadStationsByExam(BaseCallback callback, String gid, String exid) {
        getService().getStationsByExam(gid,exid).enqueue(callback);
    }

    public static void loadGradesByExam(BaseCallback callback, String gid, String exam) {
        getService().getGradesByExam(gid, exam).enqueue(callback);
    }

    public static void loadTitlesByExam(BaseCallback callback, String gid, String exam) {
        getService().getTitlesByExam(gid, exam).enqueue(callback);
    }

    public static void loadLabels(BaseCallback callback, String groupId, String examId, String stationId) {
        // The ids are passed through in the same order the service declares: group, exam, station.
        getService().getLabels(groupId, examId, stationId).enqueue(callback);
    }

    public static void loadStudents(BaseCallback callback, String groupId, String examId,
                                    String stationId, String labelId) {
        getService().getStudents(groupId, examId, stationId, labelId).enqueue(callback);
    }

    public static void loadGroupAverages(BaseCallback callback, String groupId, String titleId) {
        getService().getGroupAverages(groupId, titleId).enqueue(callback);
    }

    public static void loadStudentAverages(BaseCallback callback, String groupId, String examId, String gradeId) {
        // The service expects group, grade, exam in that order, so examId and gradeId swap places
        // here; e.g. exam "7" and grade "2" send gradeid=2 and examid=7.
        getService().getStudentAverages(groupId, gradeId, examId).enqueue(callback);
    }

    public static void loadStationAverages(BaseCallback callback, String groupId) {
        getService().getStationAverages(groupId).enqueue(callback);
    }

    public static void loadLostScores(BaseCallback callback, String groupId, String examId, String titleId) {
        getService().getLostScores(groupId, examId, titleId).enqueue(callback);
    }

    public static void loadLostScoreStudents(BaseCallback callback, String groupId, String examId, String titleId, String labelId) {
        // Same group, exam and title ids as loadLostScores, plus a label id to pick the students.
        getService().getLostScoreStudents(groupId, examId, titleId, labelId).enqueue(callback);
    }

    public static void loadMyExamScore(BaseCallback callback, String examId) {
        // Only the exam id is sent; the other filters are not part of this request.
        getService().getMyExamScore(examId).enqueue(callback);
    }

    public static void loadMyTitleScore(BaseCallback callback, String examId, String titleId) {
        getService().getMyTitleScore(examId, titleId).enqueue(callback);
    }
}
