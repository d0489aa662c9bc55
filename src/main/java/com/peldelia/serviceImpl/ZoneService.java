/*
 * Every IZoneService call is forwarded unchanged to a ZoneDao built in the constructor. Database
 * methods use a DbManager supplied and owned by the caller, while the cmd_ methods pass msgId,
 * from, to, serial and a payload through, letting JSONException propagate. Any zone rule lives in
 * the DAO.
 */
package com.peldelia.serviceImpl;

import com.peldelia.bean.ZoneDataModel;
import com.peldelia.bean.ZoneModel;
import com.peldelia.bean.ZoneModelSensorList;
import com.peldelia.dao.IZoneDao;
import com.peldelia.daoImpl.ZoneDao;
import com.peldelia.service.IZoneService;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

public class ZoneService implements IZoneService {
	/**
	 * Set once in the constructor and read by every method.
	 */
	private IZoneDao dao;

	public ZoneService() {
		dao = new ZoneDao();
	}

	@Override
	public List<ZoneModel> getAllZoneInfo(DbManager db) {
		return dao.getAllZoneInfo(db);
	}

	/**
	 * The Integer zoneid is passed without a null check, so a null reaches the DAO as is.
	 */
	@Override
	public ZoneModel getZoneModelInfo(DbManager db, Integer zoneid) {
		return dao.getZoneModelInfo(db,zoneid);
	}

	@Override
	public List<ZoneModelSensorList> getAllZoneSensorInfo(DbManager db,String serial) {
		return dao.getAllZoneSensorInfo(db,serial);
	}

	/**
	 * The zone and its sensor list go to the DAO together in one call, and the list is passed by
	 * reference.
	 */
	@Override
	public void updateZoneInfo(DbManager db,ZoneModel zoneModel,List<ZoneModelSensorList> zoneModelsesors) {
		dao.updateZoneInfo(db, zoneModel, zoneModelsesors);
	}

	@Override
	public void switchZoneInfo(DbManager db,int zoneId) {
		dao.switchZoneInfo(db, zoneId);
	}

	@Override
	public void cmd_gateway_zone_edit(String msgId, String from, String to,String serial, ZoneDataModel zoneDataModel)
			throws JSONException {
		dao.cmd_gateway_zone_edit(msgId,from,to,serial,zoneDataModel);
	}

	@Override
	public void cmd_gateway_zone_switch(String msgId, String from, String to,String serial, Integer zoneId)
			throws JSONException {
		dao.cmd_gateway_zone_switch(msgId,from,to,serial,zoneId);
	}


}
