/*
 * Opens the local database app.db on the first getInstance call and then hands out the message,
 * patient-info and score DAOs from one shared DaoSession.
 */
package com.selvabex.osce.Beans.dao;

import com.selvabex.osce.application.MyApplication;

/**
 * 本地数据库: 第一次使用时打开, 之后共用一个 DaoSession
 */
public class Dao {
    private static final String DB_NAME = "app.db";
    private static Dao instance;
    private DaoSession daoSession;

    private Dao() {
        // getWritableDb creates the tables on first run through DaoMaster.OpenHelper.onCreate.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MyApplication.getInstance().getApplication(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * synchronized so two threads cannot both build a Dao and open the database twice.
     */
    public static synchronized Dao getInstance() {
        if (instance == null) {
            instance = new Dao();
        }
        return instance;
    }

    public MessageDao getMessageDao() {
        return daoSession.getMessageDao();
    }

    public PatientInfoDao getPatientInfoDao() {
        return daoSession.getPatientInfoDao();
    }

    public ScoreDao getScoreDao() {
        return daoSession.getScoreDao();
    }
}
