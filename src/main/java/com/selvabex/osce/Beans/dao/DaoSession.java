/*
 * Builds and holds one DAO for each of the three entities, Message, PatientInfo and Score, from
 * the configs DaoMaster registered, and maps each entity class to its DAO.
 */
package com.selvabex.osce.Beans.dao;

import com.selvabex.osce.Beans.Message;
import com.selvabex.osce.Beans.PatientInfo;
import com.selvabex.osce.Beans.Score;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity, in the form the greenDAO generator gives.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig messageDaoConfig;
    private final DaoConfig patientInfoDaoConfig;
    private final DaoConfig scoreDaoConfig;

    private final MessageDao messageDao;
    private final PatientInfoDao patientInfoDao;
    private final ScoreDao scoreDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned so this session's identity scope stays separate from other
        // sessions made by the same DaoMaster.
        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        patientInfoDaoConfig = daoConfigMap.get(PatientInfoDao.class).clone();
        patientInfoDaoConfig.initIdentityScope(type);

        scoreDaoConfig = daoConfigMap.get(ScoreDao.class).clone();
        scoreDaoConfig.initIdentityScope(type);

        // DAOs are created only after their configs get a scope, because each DAO takes its config
        // at construction.
        messageDao = new MessageDao(messageDaoConfig, this);
        patientInfoDao = new PatientInfoDao(patientInfoDaoConfig, this);
        scoreDao = new ScoreDao(scoreDaoConfig, this);

        // Registering lets session-level calls on an entity find its DAO by class.
        registerDao(Message.class, messageDao);
        registerDao(PatientInfo.class, patientInfoDao);
        registerDao(Score.class, scoreDao);
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public PatientInfoDao getPatientInfoDao() {
        return patientInfoDao;
    }

    public ScoreDao getScoreDao() {
        return scoreDao;
    }
}
