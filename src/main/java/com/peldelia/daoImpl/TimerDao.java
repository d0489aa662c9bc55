/*
 * Keeps timers in the local xUtils store and builds the gateway's timer_mgmt messages. TimerModel
 * rows hold a timer's schedule and state, and TimerModelContent rows hold its instructions, tied
 * to the timer by the shared modelID string. Each cmd_gateway_* method fills the common envelope
 * of api_version, from/to, msg_id, token and message names. It passes the JSON text through
 * BwInstructCreator.createFinalInstruction and sends it with NetworkManager.sendClientCmd. The
 * database methods catch and print DbException instead of throwing it.
 */
package com.peldelia.daoImpl;

import com.peldelia.bean.TimerModel;
import com.peldelia.bean.TimerModelContent;
import com.peldelia.dao.ITimerDao;
import com.peldelia.instruct.BwInstructCreator;
import com.peldelia.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 定时器
 */

public class TimerDao implements ITimerDao {
    /**
     * Returns every stored timer sorted on id, with the descending flag false. The preset empty
     * list is returned only if the query throws.
     */
    @Override
    public List<TimerModel> getAllTimerInfo(DbManager db) {
        List<TimerModel> list = new ArrayList<TimerModel>();
        try {
            list = db.selector(TimerModel.class).orderBy("id", false).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the instruction rows of one timer matched on its modelID, in no set order. A null
     * model throws NullPointerException, which is not caught.
     */
    @Override
    public List<TimerModelContent> getAllTimerContentInfo(DbManager db, TimerModel model) {
        List<TimerModelContent> list = new ArrayList<TimerModelContent>();
        try {
            list = db.selector(TimerModelContent.class).where("modelID", "=", model.getModelID()).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds a timer_add request with no id. It carries the schedule fields name, type, state,
     * date, time and repeat, plus one instruct_list entry per content row.
     */
    @Override
    public void cmd_gateway_timer_add(String msg_id, String from, String to,
                                      String token, TimerModel model,
                                      List<TimerModelContent> timerModelContents) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("api_version", "0.1");
        obj.put("from", from);
        obj.put("to", to);
        obj.put("msg_id", msg_id);
        obj.put("msg_class", "timer_mgmt");
        obj.put("msg_name", "timer_add");
        obj.put("msg_type", "set");
        obj.put("token", token);

        JSONObject timer_obj = new JSONObject();
        timer_obj.put("name", model.getName());
        timer_obj.put("type", model.getType());
        timer_obj.put("state", model.getState());
        timer_obj.put("date", model.getDate());
        timer_obj.put("time", model.getTime());
        timer_obj.put("repeat", model.getRepeat());

        JSONArray instruct_list = new JSONArray();
        for (TimerModelContent deviceCmd : timerModelContents) {
            JSONObject deviceObj = new JSONObject();
            deviceObj.put("device_id", deviceCmd.getDevice_id());
            deviceObj.put("type", deviceCmd.getType());
            deviceObj.put("delay", deviceCmd.getDelay());
            deviceObj.put("scene_id", deviceCmd.getScene_id());
            // Only entries with a device_id above 0 parse and attach device_status. An entry with
            // device_id 0 and scene_id 5 is sent as device_id, type, delay and scene_id alone, and
            // its status text is never parsed. For parsed entries, text that is not a JSON object
            // throws JSONException and nothing is sent.
            if (deviceCmd.getDevice_id() > 0) {
                String status = deviceCmd.getDevice_status();
                JSONObject statusObject = new JSONObject(status);
                deviceObj.put("device_status", statusObject);
            }
            instruct_list.put(deviceObj);
        }
        timer_obj.put("instruct_list", instruct_list);

        obj.put("timer", timer_obj);

        String cmd_gateway_timer_add = obj.toString();

        BwInstructCreator instructBw = new BwInstructCreator();
        cmd_gateway_timer_add = instructBw.createFinalInstruction(cmd_gateway_timer_add);
        NetworkManager.sendClientCmd(cmd_gateway_timer_add);
    }

    /**
     * Same as timer_add, but it names the timer to change by id and sends its full instruct_list.
     */
    @Override
    public void cmd_gateway_timer_edit(String msg_id, String from, String to,
                                       String token, TimerModel model,
                                       List<TimerModelContent> timerModelContents) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("api_version", "0.1");
        obj.put("from", from);
        obj.put("to", to);
        obj.put("msg_id", msg_id);
        obj.put("msg_class", "timer_mgmt");
        obj.put("msg_name", "timer_edit");
        obj.put("msg_type", "set");
        obj.put("token", token);

        JSONObject timer_obj = new JSONObject();
        timer_obj.put("id", model.getId());
        timer_obj.put("name", model.getName());
        timer_obj.put("type", model.getType());
        timer_obj.put("state", model.getState());
        timer_obj.put("date", model.getDate());
        timer_obj.put("time", model.getTime());
        timer_obj.put("repeat", model.getRepeat());

        JSONArray instruct_list = new JSONArray();
        for (TimerModelContent deviceCmd : timerModelContents) {
            JSONObject deviceObj = new JSONObject();
            deviceObj.put("device_id", deviceCmd.getDevice_id());
            deviceObj.put("type", deviceCmd.getType());
            deviceObj.put("delay", deviceCmd.getDelay());
            deviceObj.put("scene_id", deviceCmd.getScene_id());
            if (deviceCmd.getDevice_id() > 0) {
                String status = deviceCmd.getDevice_status();
                JSONObject statusObject = new JSONObject(status);
                deviceObj.put("device_status", statusObject);
            }
            instruct_list.put(deviceObj);
        }
        timer_obj.put("instruct_list", instruct_list);

        obj.put("timer", timer_obj);

        String cmd_gateway_timer_edit = obj.toString();

        BwInstructCreator instructBw = new BwInstructCreator();
        cmd_gateway_timer_edit = instructBw.createFinalInstruction(cmd_gateway_timer_edit);
        NetworkManager.sendClientCmd(cmd_gateway_timer_edit);
    }

    /**
     * A null model is ignored; otherwise the timer is inserted and the generated key is written
     * back into model.
     */
    @Override
    public void addTimerModel(DbManager db, TimerModel model) {
        if (model != null) {
            try {
                //设置唯一id
                db.saveBindingId(model);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts every row of a non-empty list; getAllTimerContentInfo finds them only if they carry
     * their timer's modelID.
     */
    @Override
    public void addTimerModelContent(DbManager db, List<TimerModelContent> timerModelContents) {
        if (timerModelContents != null && timerModelContents.size() > 0) {
            try {
                //设置唯一id
                db.saveBindingId(timerModelContents);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a timer_del request listing each id as {"id": n}, so ids 2 and 9 give
     * [{"id":2},{"id":9}]. An empty list sends an empty array; a null list throws
     * NullPointerException before sending.
     */
    @Override
    public void cmd_gateway_timer_del(String msg_id, String from, String to,
                                      String token, List<Integer> timer_list) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("api_version", "0.1");
        obj.put("from", from);
        obj.put("to", to);
        obj.put("msg_id", msg_id);
        obj.put("msg_class", "timer_mgmt");
        obj.put("msg_name", "timer_del");
        obj.put("msg_type", "set");
        obj.put("token", token);
        JSONArray array = new JSONArray();
        for (Integer id : timer_list) {
            JSONObject tmp = new JSONObject();
            tmp.put("id", id);
            array.put(tmp);
        }
        obj.put("timer_list", array);
        String cmd_gateway_timer_del = obj.toString();
        BwInstructCreator instructBw = new BwInstructCreator();
        cmd_gateway_timer_del = instructBw.createFinalInstruction(cmd_gateway_timer_del);
        NetworkManager.sendClientCmd(cmd_gateway_timer_del);
    }

    /**
     * Deletes the TimerModel row with this id. A failure is printed and not passed on.
     */
    @Override
    public void deleteTimerInfo(DbManager db, Integer timer_id) {
        try {
            WhereBuilder b = WhereBuilder.b();
            b.and("id", "=", timer_id);
            //删除定时器
            db.delete(TimerModel.class, b);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces a stored timer. It reads the old row first because that row's stored modelID names
     * the instruction rows to delete, then deletes those rows and the timer row, and saves model
     * again. When no timer has this id, nothing changes. New instruction rows go in through
     * addTimerModelContent.
     */
    @Override
    public void updateTimerInfo(DbManager db, TimerModel model) {
        if (model != null) {
            WhereBuilder b = WhereBuilder.b();
            b.and("id", "=", model.getId());
            //删除之前的数据
            try {
                // 获取原来定时器的结果
                TimerModel first = db.selector(TimerModel.class).where("id", "=", model.getId()).findFirst();
                if (first != null) {
                    String modelID = first.getModelID();
                    WhereBuilder b1 = WhereBuilder.b();
                    b1.and("modelID", "=", modelID);
                    db.delete(TimerModelContent.class, b1);
                    db.delete(TimerModel.class, b);
                    //保存新数据
                    db.saveBindingId(model);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches a timer's state by sending a timer_edit message whose timer object holds only id
     * and state, with no schedule or instructions.
     */
    @Override
    public void cmd_gateway_timer_control(String msg_id, String from, String to,
                                          String token, TimerModel model) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("api_version", "0.1");
        obj.put("from", from);
        obj.put("to", to);
        obj.put("msg_id", msg_id);
        obj.put("msg_class", "timer_mgmt");
        obj.put("msg_name", "timer_edit");
        obj.put("msg_type", "set");
        obj.put("token", token);
        JSONObject timer = new JSONObject();
        timer.put("id", model.getId());
        timer.put("state", model.getState());
        obj.put("timer", timer);
        String cmd_timer_control = obj.toString();
        BwInstructCreator instructBw = new BwInstructCreator();
        cmd_timer_control = instructBw.createFinalInstruction(cmd_timer_control);
        NetworkManager.sendClientCmd(cmd_timer_control);
    }

    /**
     * Changes only the state column of the row with the timer's id, leaving schedule fields and
     * instruction rows as they are. A null timerModel is ignored.
     */
    @Override
    public void updateTimer(DbManager db, TimerModel timerModel) {
        if (timerModel != null) {
            WhereBuilder b = WhereBuilder.b();
            b.and("id", "=", timerModel.getId());
            try {
                db.update(TimerModel.class, b, new KeyValue("state", timerModel.getState()));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
