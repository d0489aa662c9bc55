/*
 * Presenter for a device's alarm messages. getAlarmList tells the view a request started, builds
 * the query URL from the user uid, core IP and token held by ClientResourceSingle, and fetches it
 * with HttpUtils. The JSON "alarms" array is turned into AlarmsBean objects with Gson inside
 * notifyUi. deleteAlarmMsg passes message ids to CatEyeModule and reports the boolean result to
 * the view, also through notifyUi.
 */
package com.peldelia.product.cateye.ptr;

import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.AlarmsBean;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmDelListener;
import com.fentezo.baselib.http.HttpUtils;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.uilibs.BasePresenter;
import com.brivaro.icvss.utils.ClientResourceSingle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldelia.product.cateye.contract.CatEyeAlarmContract;
import com.peldelia.product.cateye.utils.CatEyeMessageListUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatEyeAlarmPtr extends BasePresenter<CatEyeAlarmContract.View> implements CatEyeAlarmContract.Ptr {
    /**
     * Method name that the URL builder puts into the alarm query.
     */
    private final String REQUEST_METHOD_PIR = "get_device_alarm";
    public CatEyeAlarmPtr(CatEyeAlarmContract.View view) {
        super(view);
    }

    @Override
    public void getAlarmList(String did, String alarm_type, String alarm_start, String alarm_end) {
        // The view is told a request started before the HTTP call. On failure the error is logged
        // and reported to the view.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onAlarmListReq();
            }
        });
        // The credentials are read on every call, so the current session's values are used.
        String user_uid = ClientResourceSingle.getInstance().getUserUid();
        String distributeCoreIp = ClientResourceSingle.getInstance().getDistributeCoreIp();
        String accessToken = ClientResourceSingle.getInstance().getUserToken();
        String url = CatEyeMessageListUtils.getAlarmMessageListUrl(distributeCoreIp, REQUEST_METHOD_PIR, user_uid, accessToken,
                did, alarm_type, alarm_start, alarm_end, "20").toString();
        HttpUtils.get(url, new HttpUtils.ResponseListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.d("-------- 获取报警消息失败 --------"+e.toString());
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg("获取报警消息失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                LogUtils.d("-------- 获取报警消息成功 --------"+response);
               // Parsing is done inside the notifyUi runnable together with the view call, not in
               // the HTTP callback itself.
               notifyUi(new Runnable() {
                   @Override
                   public void run() {
                       try {
                           List<AlarmsBean> list;
                           JSONObject jsonObject = new JSONObject(response);

                           // The array is turned back into text so that Gson can read it, and the
                           // TypeToken keeps the element type List<AlarmsBean> despite generic
                           // erasure.
                           JSONArray LastPageRecordArray = jsonObject.optJSONArray("alarms");
                           Gson gson = new Gson();
                           list = gson.fromJson(LastPageRecordArray.toString(), new TypeToken<List<AlarmsBean>>() {}.getType());
                           getView().onAlarmList(list);
                       } catch (JSONException e) {
                           // A response that is not valid JSON is only printed; the view gets no
                           // callback in that case.
                           e.printStackTrace();
                       }
                   }
               });
            }
        });

    }

    @Override
    public void deleteAlarmMsg(String did, String[] msgIds) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                // The view is told before the module call that a deletion is under way.
                getView().onDelReq();
            }
        });
        CatEyeModule.getInstance().delAlarmMsg(did, msgIds, new ICatEyeAlarmDelListener() {
            @Override
            public void onDelete(final boolean success) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        if(success){
                            getView().onDelSuccess();
                        }else{
                            getView().onErrorMsg("删除失败");
                        }
                    }
                });
            }
        });

    }
}
