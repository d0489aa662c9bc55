/*
 * Holds one DAO per entity type, all sharing a single database connection, with each DAO getting
 * its own copy of its configuration and its own identity scope. The constructor takes the shared
 * per-DAO configurations from the map it is given and clones each one. It then sets the clone's
 * identity scope to the requested type, builds the DAO on the clone and registers that DAO under
 * its entity class with the base session. Callers fetch DAOs through the getters, and clear()
 * empties every identity scope at once, which DbManager does before dropping a per-user session.
 * All configuration and DAO fields are final, so a session's set of DAOs never changes after
 * construction.
 */
package com.fentezo.baselib.greendao;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.beans.DeviceSort;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.beans.IRDeviceControlState;
import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.fentezo.baselib.beans.LinkageSort;
import com.fentezo.baselib.beans.LinkageTimer;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.RoomDeviceSort;
import com.fentezo.baselib.beans.RoomSort;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.baselib.beans.SceneSort;
import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.beans.TimerInstruct;
import com.fentezo.baselib.beans.TimerSort;
import com.fentezo.baselib.beans.Version;
import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.beans.ZoneSensor;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Extends greenDAO's AbstractDaoSession, whose registry from entity class to DAO is what the
 * generic session methods such as insert(entity) or load(Class, key) consult; this class fills
 * that registry and adds typed getters.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones of each DAO's configuration; each clone carries the identity scope for
     * its table, and clear() reaches those scopes through these fields.
     */
    private final DaoConfig cameraDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig deviceControlCmdDaoConfig;
    private final DaoConfig deviceSortDaoConfig;
    private final DaoConfig gatewayDaoConfig;
    private final DaoConfig iDBindDaoConfig;
    private final DaoConfig iRDeviceControlStateDaoConfig;
    private final DaoConfig linkageDaoConfig;
    private final DaoConfig linkageConditionDaoConfig;
    private final DaoConfig linkageResultDaoConfig;
    private final DaoConfig linkageSortDaoConfig;
    private final DaoConfig linkageTimerDaoConfig;
    private final DaoConfig roomDaoConfig;
    private final DaoConfig roomDeviceSortDaoConfig;
    private final DaoConfig roomSortDaoConfig;
    private final DaoConfig sceneDaoConfig;
    private final DaoConfig sceneInstructDaoConfig;
    private final DaoConfig sceneSortDaoConfig;
    private final DaoConfig timerDaoConfig;
    private final DaoConfig timerInstructDaoConfig;
    private final DaoConfig timerSortDaoConfig;
    private final DaoConfig versionDaoConfig;
    private final DaoConfig zoneDaoConfig;
    private final DaoConfig zoneSensorDaoConfig;

    /**
     * One DAO per entity, built in the constructor on the matching clone above and returned
     * unchanged by the getters for the life of the session.
     */
    private final CameraDao cameraDao;
    private final DeviceDao deviceDao;
    private final DeviceControlCmdDao deviceControlCmdDao;
    private final DeviceSortDao deviceSortDao;
    private final GatewayDao gatewayDao;
    private final IDBindDao iDBindDao;
    private final IRDeviceControlStateDao iRDeviceControlStateDao;
    private final LinkageDao linkageDao;
    private final LinkageConditionDao linkageConditionDao;
    private final LinkageResultDao linkageResultDao;
    private final LinkageSortDao linkageSortDao;
    private final LinkageTimerDao linkageTimerDao;
    private final RoomDao roomDao;
    private final RoomDeviceSortDao roomDeviceSortDao;
    private final RoomSortDao roomSortDao;
    private final SceneDao sceneDao;
    private final SceneInstructDao sceneInstructDao;
    private final SceneSortDao sceneSortDao;
    private final TimerDao timerDao;
    private final TimerInstructDao timerInstructDao;
    private final TimerSortDao timerSortDao;
    private final VersionDao versionDao;
    private final ZoneDao zoneDao;
    private final ZoneSensorDao zoneSensorDao;

    /**
     * db is the open connection every DAO in this session uses, and type chooses how entities are
     * cached per key: greenDAO's Session scope reuses one object per key, while None keeps no
     * cache. daoConfigMap must hold an entry for every DAO class named below, otherwise get
     * returns null and the following clone throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the connection to AbstractDaoSession, which stores it and starts with an empty
        // entity-to-DAO registry that the registerDao calls at the end fill.
        super(db);

        // A map entry can be passed to more than one session, so it is cloned before
        // initIdentityScope; configuring the map entry directly would let sessions share one
        // entity cache, and clear() on one session would wipe another's.
        cameraDaoConfig = daoConfigMap.get(CameraDao.class).clone();
        // Gives this clone its own scope of the chosen type, which the DAO constructor below picks
        // up from the config.
        cameraDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        deviceControlCmdDaoConfig = daoConfigMap.get(DeviceControlCmdDao.class).clone();
        deviceControlCmdDaoConfig.initIdentityScope(type);

        deviceSortDaoConfig = daoConfigMap.get(DeviceSortDao.class).clone();
        deviceSortDaoConfig.initIdentityScope(type);

        gatewayDaoConfig = daoConfigMap.get(GatewayDao.class).clone();
        gatewayDaoConfig.initIdentityScope(type);

        iDBindDaoConfig = daoConfigMap.get(IDBindDao.class).clone();
        iDBindDaoConfig.initIdentityScope(type);

        iRDeviceControlStateDaoConfig = daoConfigMap.get(IRDeviceControlStateDao.class).clone();
        iRDeviceControlStateDaoConfig.initIdentityScope(type);

        linkageDaoConfig = daoConfigMap.get(LinkageDao.class).clone();
        linkageDaoConfig.initIdentityScope(type);

        linkageConditionDaoConfig = daoConfigMap.get(LinkageConditionDao.class).clone();
        linkageConditionDaoConfig.initIdentityScope(type);

        linkageResultDaoConfig = daoConfigMap.get(LinkageResultDao.class).clone();
        linkageResultDaoConfig.initIdentityScope(type);

        linkageSortDaoConfig = daoConfigMap.get(LinkageSortDao.class).clone();
        linkageSortDaoConfig.initIdentityScope(type);

        linkageTimerDaoConfig = daoConfigMap.get(LinkageTimerDao.class).clone();
        linkageTimerDaoConfig.initIdentityScope(type);

        roomDaoConfig = daoConfigMap.get(RoomDao.class).clone();
        roomDaoConfig.initIdentityScope(type);

        roomDeviceSortDaoConfig = daoConfigMap.get(RoomDeviceSortDao.class).clone();
        roomDeviceSortDaoConfig.initIdentityScope(type);

        roomSortDaoConfig = daoConfigMap.get(RoomSortDao.class).clone();
        roomSortDaoConfig.initIdentityScope(type);

        sceneDaoConfig = daoConfigMap.get(SceneDao.class).clone();
        sceneDaoConfig.initIdentityScope(type);

        sceneInstructDaoConfig = daoConfigMap.get(SceneInstructDao.class).clone();
        sceneInstructDaoConfig.initIdentityScope(type);

        sceneSortDaoConfig = daoConfigMap.get(SceneSortDao.class).clone();
        sceneSortDaoConfig.initIdentityScope(type);

        timerDaoConfig = daoConfigMap.get(TimerDao.class).clone();
        timerDaoConfig.initIdentityScope(type);

        timerInstructDaoConfig = daoConfigMap.get(TimerInstructDao.class).clone();
        timerInstructDaoConfig.initIdentityScope(type);

        timerSortDaoConfig = daoConfigMap.get(TimerSortDao.class).clone();
        timerSortDaoConfig.initIdentityScope(type);

        versionDaoConfig = daoConfigMap.get(VersionDao.class).clone();
        versionDaoConfig.initIdentityScope(type);

        zoneDaoConfig = daoConfigMap.get(ZoneDao.class).clone();
        zoneDaoConfig.initIdentityScope(type);

        // The same clone-then-scope pair repeats for each DAO class; a new entity needs a pair
        // here, plus a field, a DAO construction, a registerDao call and a line in clear(), or it
        // falls out of step with the rest.
        zoneSensorDaoConfig = daoConfigMap.get(ZoneSensorDao.class).clone();
        zoneSensorDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, because each DAO reads
        // the scope from its config when it is constructed; passing this lets each DAO reach its
        // owning session.
        cameraDao = new CameraDao(cameraDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        deviceControlCmdDao = new DeviceControlCmdDao(deviceControlCmdDaoConfig, this);
        deviceSortDao = new DeviceSortDao(deviceSortDaoConfig, this);
        gatewayDao = new GatewayDao(gatewayDaoConfig, this);
        iDBindDao = new IDBindDao(iDBindDaoConfig, this);
        iRDeviceControlStateDao = new IRDeviceControlStateDao(iRDeviceControlStateDaoConfig, this);
        linkageDao = new LinkageDao(linkageDaoConfig, this);
        linkageConditionDao = new LinkageConditionDao(linkageConditionDaoConfig, this);
        linkageResultDao = new LinkageResultDao(linkageResultDaoConfig, this);
        linkageSortDao = new LinkageSortDao(linkageSortDaoConfig, this);
        linkageTimerDao = new LinkageTimerDao(linkageTimerDaoConfig, this);
        roomDao = new RoomDao(roomDaoConfig, this);
        roomDeviceSortDao = new RoomDeviceSortDao(roomDeviceSortDaoConfig, this);
        roomSortDao = new RoomSortDao(roomSortDaoConfig, this);
        sceneDao = new SceneDao(sceneDaoConfig, this);
        sceneInstructDao = new SceneInstructDao(sceneInstructDaoConfig, this);
        sceneSortDao = new SceneSortDao(sceneSortDaoConfig, this);
        timerDao = new TimerDao(timerDaoConfig, this);
        timerInstructDao = new TimerInstructDao(timerInstructDaoConfig, this);
        timerSortDao = new TimerSortDao(timerSortDaoConfig, this);
        versionDao = new VersionDao(versionDaoConfig, this);
        zoneDao = new ZoneDao(zoneDaoConfig, this);
        zoneSensorDao = new ZoneSensorDao(zoneSensorDaoConfig, this);

        // Registers each DAO under its entity class so the base session's generic methods send,
        // for example, insert(camera) to cameraDao; a generic call for a class that was never
        // registered fails with a DaoException.
        registerDao(Camera.class, cameraDao);
        registerDao(Device.class, deviceDao);
        registerDao(DeviceControlCmd.class, deviceControlCmdDao);
        registerDao(DeviceSort.class, deviceSortDao);
        registerDao(Gateway.class, gatewayDao);
        registerDao(IDBind.class, iDBindDao);
        registerDao(IRDeviceControlState.class, iRDeviceControlStateDao);
        registerDao(Linkage.class, linkageDao);
        registerDao(LinkageCondition.class, linkageConditionDao);
        registerDao(LinkageResult.class, linkageResultDao);
        registerDao(LinkageSort.class, linkageSortDao);
        registerDao(LinkageTimer.class, linkageTimerDao);
        registerDao(Room.class, roomDao);
        registerDao(RoomDeviceSort.class, roomDeviceSortDao);
        registerDao(RoomSort.class, roomSortDao);
        registerDao(Scene.class, sceneDao);
        registerDao(SceneInstruct.class, sceneInstructDao);
        registerDao(SceneSort.class, sceneSortDao);
        registerDao(Timer.class, timerDao);
        registerDao(TimerInstruct.class, timerInstructDao);
        registerDao(TimerSort.class, timerSortDao);
        registerDao(Version.class, versionDao);
        registerDao(Zone.class, zoneDao);
        registerDao(ZoneSensor.class, zoneSensorDao);
    }
    
    /**
     * Empties every identity scope, so later loads go back to the database instead of returning
     * cached objects; the database itself is not touched. DbManager.releaseDb calls this before
     * dropping a per-user session.
     */
    public void clear() {
        cameraDaoConfig.clearIdentityScope();
        deviceDaoConfig.clearIdentityScope();
        deviceControlCmdDaoConfig.clearIdentityScope();
        deviceSortDaoConfig.clearIdentityScope();
        gatewayDaoConfig.clearIdentityScope();
        iDBindDaoConfig.clearIdentityScope();
        iRDeviceControlStateDaoConfig.clearIdentityScope();
        linkageDaoConfig.clearIdentityScope();
        linkageConditionDaoConfig.clearIdentityScope();
        linkageResultDaoConfig.clearIdentityScope();
        linkageSortDaoConfig.clearIdentityScope();
        linkageTimerDaoConfig.clearIdentityScope();
        roomDaoConfig.clearIdentityScope();
        roomDeviceSortDaoConfig.clearIdentityScope();
        roomSortDaoConfig.clearIdentityScope();
        sceneDaoConfig.clearIdentityScope();
        sceneInstructDaoConfig.clearIdentityScope();
        sceneSortDaoConfig.clearIdentityScope();
        timerDaoConfig.clearIdentityScope();
        timerInstructDaoConfig.clearIdentityScope();
        timerSortDaoConfig.clearIdentityScope();
        versionDaoConfig.clearIdentityScope();
        zoneDaoConfig.clearIdentityScope();
        zoneSensorDaoConfig.clearIdentityScope();
    }

    /**
     * DbManager uses this on a per-user session to write cameras carried over from the old
     * database; every call returns the same instance.
     */
    public CameraDao getCameraDao() {
        return cameraDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public DeviceControlCmdDao getDeviceControlCmdDao() {
        return deviceControlCmdDao;
    }

    public DeviceSortDao getDeviceSortDao() {
        return deviceSortDao;
    }

    /**
     * DbManager writes migrated gateways through this on its base session, not on a per-user one.
     */
    public GatewayDao getGatewayDao() {
        return gatewayDao;
    }

    public IDBindDao getIDBindDao() {
        return iDBindDao;
    }

    public IRDeviceControlStateDao getIRDeviceControlStateDao() {
        return iRDeviceControlStateDao;
    }

    public LinkageDao getLinkageDao() {
        return linkageDao;
    }

    public LinkageConditionDao getLinkageConditionDao() {
        return linkageConditionDao;
    }

    public LinkageResultDao getLinkageResultDao() {
        return linkageResultDao;
    }

    public LinkageSortDao getLinkageSortDao() {
        return linkageSortDao;
    }

    public LinkageTimerDao getLinkageTimerDao() {
        return linkageTimerDao;
    }

    public RoomDao getRoomDao() {
        return roomDao;
    }

    public RoomDeviceSortDao getRoomDeviceSortDao() {
        return roomDeviceSortDao;
    }

    public RoomSortDao getRoomSortDao() {
        return roomSortDao;
    }

    public SceneDao getSceneDao() {
        return sceneDao;
    }

    public SceneInstructDao getSceneInstructDao() {
        return sceneInstructDao;
    }

    public SceneSortDao getSceneSortDao() {
        return sceneSortDao;
    }

    public TimerDao getTimerDao() {
        return timerDao;
    }

    public TimerInstructDao getTimerInstructDao() {
        return timerInstructDao;
    }

    public TimerSortDao getTimerSortDao() {
        return timerSortDao;
    }

    public VersionDao getVersionDao() {
        return versionDao;
    }

    public ZoneDao getZoneDao() {
        return zoneDao;
    }

    /**
     * Like every getter here, this returns the instance built in the constructor; entities it
     * loads stay cached in this session's identity scope until clear() runs.
     */
    public ZoneSensorDao getZoneSensorDao() {
        return zoneSensorDao;
    }

}
