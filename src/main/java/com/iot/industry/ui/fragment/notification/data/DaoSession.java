package com.iot.industry.ui.fragment.notification.data;

import java.util.Map;

import org.greenrobot.a.c_2;
import org.greenrobot.a.e.d_2;
import org.greenrobot.a.f.a_2;

public class DaoSession extends c_2 {

    private final a_2 notificationMessageDaoConfig;

    private final NotificationMessageDao notificationMessageDao;

    public DaoSession(org.greenrobot.a.d.a_2 db, d_2 type,
            Map<Class<? extends org.greenrobot.a.a_2<?, ?>>, a_2>
                    daoConfigMap) {
        super(db);

        // daoConfigMap must hold an entry for NotificationMessageDao, which DaoMaster registers; a
        // missing entry makes get return null and this chained call throw NullPointerException.
        notificationMessageDaoConfig = daoConfigMap.get(NotificationMessageDao.class).a();
        notificationMessageDaoConfig.a(type);

        notificationMessageDao = new NotificationMessageDao(notificationMessageDaoConfig, this);

        registerDao(NotificationMessage.class, notificationMessageDao);
    }
    
    public void clear() {
        notificationMessageDaoConfig.c();
    }

    public NotificationMessageDao getNotificationMessageDao() {
        return notificationMessageDao;
    }

}
