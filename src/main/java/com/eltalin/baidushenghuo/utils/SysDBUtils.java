/*
 * Stores GameRuleBean rows in the app's xUtils database through one shared instance. Each call
 * gets its database handle from DbUtils.create with the application context.
 */
package com.eltalin.baidushenghuo.utils;

import com.eltalin.baidushenghuo.appConfig.MyApplication;
import com.eltalin.baidushenghuo.bean.GameRuleBean;
import com.lidroid.xutils.DbUtils;

import java.util.List;

/**
 * 本地保存的活动规则
 */
public class SysDBUtils {
    private static SysDBUtils instance;

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized SysDBUtils getInstance() {
        if (instance == null) {
            instance = new SysDBUtils();
        }
        return instance;
    }

    private DbUtils getDb() {
        return DbUtils.create(MyApplication.getInstance());
    }

    public List<GameRuleBean> getPlatFormBeanList() {
        return getDb().findAll(GameRuleBean.class);
    }

    public void savePlatFormBeanList(List<GameRuleBean> list) {
        getDb().saveAll(list);
    }

    public void cleartPlatFormBeanList() {
        getDb().deleteAll(GameRuleBean.class);
    }
}
