/*
 * Stores, lists and deletes PicLog records in the xUtils database. The constructor opens the
 * database once into db, and each method wraps one DbManager call, printing any DbException
 * instead of passing it to the caller.
 */
package com.bravidor.sway.biz;

import com.bravidor.sway.entity.PicLog;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.config.DbConfigs;
import org.xutils.ex.DbException;
import org.xutils.x;

public class PicLogBiz {
    DbManager db ;
    public PicLogBiz(){
        try {
            db= x.getDb(DbConfigs.HTTP.getConfig());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * 保存 添加至数据库
     */
    public void save(PicLog picLog){
        try {
            // Inserts a new row, or updates the stored row that has the same id.
            db.saveOrUpdate(picLog);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询全部记录
     */
    public List<PicLog> queryAll(){
        // Returned as null when the query throws, so callers must allow for null.
        List<PicLog> list= null;
        try {
            list = db.findAll(PicLog.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 通过ID删除
     */
    public void delete(int id){
        try {
            db.deleteById(PicLog.class,id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
