/*
 * Each call on IVersionService is forwarded unchanged to a VersionDao built in the constructor.
 * The three query and update commands take msgId, from, to and serial, and a JSONException from
 * the DAO reaches the caller.
 */
package com.peldelia.serviceImpl;

import com.peldelia.dao.IVersionDao;
import com.peldelia.daoImpl.VersionDao;
import com.peldelia.service.IVersionService;

import org.json.JSONException;

public class VersionService implements IVersionService {
	/**
	 * Set once in the constructor and read by every method.
	 */
	private IVersionDao dao;
	
	public VersionService() {
		dao = new VersionDao();
	}

	@Override
	public void cmd_hard_ver_query(String msgId, String from, String to,String serial) throws JSONException {
		dao.cmd_hard_ver_query(msgId, from, to,serial);
	}

	@Override
	public void cmd_request_gw_update(String msgId, String from, String to,String serial) throws JSONException {
		dao.cmd_request_gw_update(msgId, from, to,serial);
	}

	@Override
	public void cmd_request_hun_update(String msgId, String from, String to,String serial) throws JSONException {
		dao.cmd_request_hun_update(msgId, from, to,serial);
	}
}
