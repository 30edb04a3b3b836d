package com.iot.industry.ui.fragment.notification.data;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one session's NotificationMessageDao, built from its own copy of the config the DaoMaster
 * registered. The copy gets the identity scope type chosen for this session, and registerDao lets
 * the base session find the DAO by entity class.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig notificationMessageDaoConfig;

    private final NotificationMessageDao notificationMessageDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type,
            Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig>
                    daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the master's config and from
        // other sessions built from the same map.
        notificationMessageDaoConfig = daoConfigMap.get(NotificationMessageDao.class).clone();
        notificationMessageDaoConfig.initIdentityScope(type);

        notificationMessageDao = new NotificationMessageDao(notificationMessageDaoConfig, this);

        registerDao(NotificationMessage.class, notificationMessageDao);
    }
    
    public void clear() {
        // Empties the cached entities, so later loads read rows from the database again instead of
        // returning cached objects.
        notificationMessageDaoConfig.clearIdentityScope();
    }

    public NotificationMessageDao getNotificationMessageDao() {
        return notificationMessageDao;
    }

}
