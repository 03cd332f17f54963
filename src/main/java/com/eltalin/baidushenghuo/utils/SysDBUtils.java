package com.eltalin.baidushenghuo.utils;

import com.eltalin.baidushenghuo.appConfig.MyApplication;
import com.eltalin.baidushenghuo.bean.GameRuleBean;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的活动规则
 */
public class SysDBUtils {
    private static SysDBUtils instance;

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
        try {
            List<GameRuleBean> list = getDb().findAll(GameRuleBean.class);
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void savePlatFormBeanList(List<GameRuleBean> list) {
        try {
            getDb().saveAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cleartPlatFormBeanList() {
        try {
            getDb().deleteAll(GameRuleBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
