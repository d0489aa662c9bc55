/*
 * Every method of IUserService is forwarded unchanged to one UserDao that the constructor creates,
 * so this class adds no logic, checks or state of its own. The cmd_ methods pass message fields
 * and payloads through, and any JSONException the DAO throws reaches the caller. The five database
 * methods take a DbManager from the caller and return whatever the DAO returns. Any change in
 * behaviour therefore belongs in UserDao, not here.
 */
package com.peldelia.serviceImpl;

import com.peldelia.bean.BwUser;
import com.peldelia.bean.Permission;
import com.peldelia.dao.IUserDao;
import com.peldelia.daoImpl.UserDao;
import com.peldelia.service.IUserService;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

public class UserService implements IUserService {
	/**
	 * Set once in the constructor and used by every method, so each instance has its own DAO.
	 */
	private IUserDao dao;
	
	/**
	 * Every method reads dao, so it must be set before any call; building it here ties this
	 * service to UserDao rather than to an injected IUserDao.
	 */
	public UserService() {
		dao = new UserDao();
	}

	/**
	 * Heartbeat, logout and permission commands share the same msgId, from, to and serial fields,
	 * passed through in the same order the DAO declares them.
	 */
	@Override
	public void cmd_remote_app_heartbeat(String msgId, String from, String to,String serial) throws JSONException {
		dao.cmd_remote_app_heartbeat(msgId, from, to,serial);
	}

	@Override
	public void cmd_gateway_app_heartbeat(String msgId, String from, String to,String serial) throws JSONException {
		dao.cmd_gateway_app_heartbeat(msgId, from, to,serial);
	}

	/**
	 * Only from and serial are passed here with regID and push_type; there is no to argument.
	 */
	@Override
	public void cmd_remote_jpush_regid_upload(String msgId, String from,String serial,String regID,String push_type) throws JSONException {
		dao.cmd_remote_jpush_regid_upload(msgId, from,serial,regID,push_type);
	}

	@Override
	public void cmd_remote_token_logout(String msgId, String from, String to,String serial) throws JSONException {
		dao.cmd_remote_token_logout(msgId, from, to,serial);
	}

	@Override
	public void cmd_gateway_user_permission_get(String msgId, String from, String to,String serial,String tel) throws JSONException {
		dao.cmd_gateway_user_permission_get(msgId,from,to,serial,tel);
	}

	@Override
	public void cmd_gateway_user_permission_set(String msgId, String from,
			String to,String serial, Permission permission) throws JSONException {
		dao.cmd_gateway_user_permission_set(msgId, from, to, serial, permission);
	}

	/**
	 * Registration, password and SMS commands are keyed by tel and take no from, to or serial,
	 * unlike the gateway commands.
	 */
	@Override
	public void cmd_remote_user_reg(String msgId, String tel, String pwd) throws JSONException {
		dao.cmd_remote_user_reg(msgId,tel,pwd);
	}

	@Override
	public void cmd_remote_user_change_pwd(String msgId, String tel, String newtel, String serial,
			String pwd) throws JSONException {
		dao.cmd_remote_user_change_pwd(msgId, tel, newtel,serial,pwd);
	}

	@Override
	public void cmd_remote_user_reg_check(String msgId, String tel, String mobile_mac, String pwd) throws JSONException {
		dao.cmd_remote_user_reg_check(msgId, tel, mobile_mac, pwd);
	}

	@Override
	public void cmd_remote_gw_userlist(String msgId, String from, String to,String serial, String tel)
			throws JSONException {
		dao.cmd_remote_gw_userlist(msgId, from, to, serial, tel);
	}

	/**
	 * The add, delete and edit calls pass the same BwUser reference straight on, so any change the
	 * DAO makes to it is visible to the caller.
	 */
	@Override
	public void cmd_remote_gw_user_add(String msgId, String from, String to,String serial, String tel, BwUser user)
			throws JSONException {
		dao.cmd_remote_gw_user_add(msgId, from, to, serial, tel, user);
	}

	@Override
	public void cmd_remote_gw_user_del(String msgId, String from, String to,String serial, String tel, BwUser user)
			throws JSONException {
		dao.cmd_remote_gw_user_del(msgId, from, to, serial, tel, user);
	}

	@Override
	public void cmd_remote_gw_user_edit(String msgId, String from, String to,String serial, String tel, BwUser user)
			throws JSONException {
		dao.cmd_remote_gw_user_edit(msgId, from, to, serial, tel, user);
	}

	@Override
	public void cmd_remote_sms_code(String msgId, String tel, int type) throws JSONException {
		dao.cmd_remote_sms_code(msgId,tel,type);
	}

	@Override
	public void cmd_remote_reset_pwd(String msgId, String tel, String mac, String pwd)
			throws JSONException {
		dao.cmd_remote_reset_pwd(msgId, tel, mac,pwd);
	}

	/**
	 * Both serial and binding_serial reach the DAO as given, with nothing checked or defaulted
	 * here.
	 */
	@Override
	public void cmd_remote_user_login(String msgId, String tel, String serial,String binding_serial, String pwd)
			throws JSONException {
		dao.cmd_remote_user_login(msgId, tel, serial,binding_serial,pwd);
	}

	@Override
	public void cmd_remote_user_login_token(String msgId, String tel, String serial) throws JSONException {
		dao.cmd_remote_user_login_token(msgId, tel, serial);
	}

	@Override
	public void cmd_remote_sz_token_login(String msgId, String tel,
			String serial) throws JSONException {
		dao.cmd_remote_sz_token_login(msgId, tel, serial);
	}

	/**
	 * The users array is passed by reference, not copied, so the caller should not change it while
	 * the DAO uses it.
	 */
	@Override
	public void cmd_gateway_user_query(String msgId, String from, String to,String serial,String[] users) throws JSONException {
		dao.cmd_gateway_user_query(msgId, from, to, serial, users);
	}

	/**
	 * The database methods do nothing with db; the caller opens it and owns its lifetime.
	 */
	@Override
	public void addGwUserList(DbManager db, List<BwUser> user) {
		dao.addGwUserList(db,user);
	}

	@Override
	public void addGwUserInfo(DbManager db,BwUser user) {
		dao.addGwUserInfo(db,user);
	}

	/**
	 * Returns the DAO's list directly, so whether it is empty or null is decided by UserDao.
	 */
	@Override
	public List<BwUser> getAllGwUser(DbManager db) {
		return dao.getAllGwUser(db);
	}

	@Override
	public void updateUserInfo(DbManager db,BwUser user) {
		dao.updateUserInfo(db, user);
	}

	@Override
	public void deleteUserInfo(DbManager db,String serial) {
		dao.deleteUserInfo(db, serial);
	}

}
