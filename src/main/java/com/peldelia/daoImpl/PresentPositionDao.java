/*
 * Stores and looks up saved positions for each user and device in the local database. Every lookup
 * filters on both userName and deviceId, and position selects one entry within that pair.
 */
package com.peldelia.daoImpl;

import android.support.annotation.Nullable;

import com.peldelia.bean.PresentPosition;
import com.peldelia.dao.IPresentPositionDao;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class PresentPositionDao implements IPresentPositionDao{

	/**
	 * Returns the pair's positions sorted by position, ascending. An empty list comes back when
	 * findAll yields null or throws.
	 */
	@Override
	public List<PresentPosition> getAllPresentPosition(DbManager db,String userName,String deviceId){
		List<PresentPosition> list=new ArrayList<>();
		try {
			WhereBuilder wb = WhereBuilder.b("userName", "=", userName).and("deviceId", "=", deviceId);
			List<PresentPosition> ret = db.selector(PresentPosition.class).where(wb).orderBy("position").findAll();
			if(ret!=null){
				list=ret;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Returns null when no row matches all three conditions or when the query fails.
	 */
	@Nullable
	@Override
	public PresentPosition getIndexPresentPosition(DbManager db, String userName, String deviceId,int position){
		PresentPosition val = null;
		try {
			val = db.selector(PresentPosition.class).where("userName", "=", userName).and("deviceId", "=", deviceId).and("position","=",position).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}		
		return val;
	}
	
	@Override
	public void savePresentPosition(DbManager db, PresentPosition presentPosition) {
		try {
			db.saveBindingId(presentPosition);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes by the object's _id alone, so the object must carry the id it was stored with; its
	 * other fields are ignored.
	 */
	@Override
	public void deletePresentPosition(DbManager db, PresentPosition presentPosition) {
		try {
			db.deleteById(PresentPosition.class,presentPosition.get_id());
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
