/*
 * Lists and deletes visitor ring records for one device. The list comes over HTTP: a URL is built
 * from the session values held by ClientResourceSingle, the device serial and a time range, and
 * the JSON reply's list array is turned into RingsBean objects with Gson. Deletion goes through
 * CatEyeModule instead. Both paths announce the request to the view first and then report either
 * the result or a fixed error message through notifyUi.
 */
package com.peldelia.product.cateye.ptr;

import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.RingsBean;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeRecordDelListener;
import com.fentezo.baselib.http.HttpUtils;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.uilibs.BasePresenter;
import com.brivaro.icvss.utils.ClientResourceSingle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldelia.product.cateye.contract.CatEyeRecordContract;
import com.peldelia.product.cateye.utils.CatEyeMessageListUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatEyeRecordPtr extends BasePresenter<CatEyeRecordContract.View> implements CatEyeRecordContract.Ptr {

    /**
     * Passed to getAlarmMessageListUrl as the request method of the query.
     */
    private final String REQUEST_METHOD_VISITOR = "get_device_ring";

    public CatEyeRecordPtr(CatEyeRecordContract.View mView) {
        super(mView);
    }

    @Override
    public void getRecordList(final String deviceSn, String startTime, String endTime) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onRecordListReq();
            }
        });

        // User uid, token and core IP are read at call time, so the request uses whatever session
        // is current then; startTime and endTime pass through as given, while the two trailing
        // strings are fixed.
        String uid = ClientResourceSingle.getInstance().getUserUid();
        java.net.URL stringBuffer = CatEyeMessageListUtils.getAlarmMessageListUrl(ClientResourceSingle.getInstance().getDistributeCoreIp(),
                REQUEST_METHOD_VISITOR, uid, ClientResourceSingle.getInstance().getUserToken(), deviceSn, startTime, endTime, "0", "20");
        // The URL object is turned back into its string form for HttpUtils.get.
        HttpUtils.get(stringBuffer.toString(), new HttpUtils.ResponseListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.d("-------- 获取访客记录消息失败 --------" + e.toString());
                // The exception is only logged; the view sees a fixed message.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg("获取访客记录消息失败");
                    }
                });
            }

            @Override
            public void onResponse(final String respString) {
                LogUtils.d("-------- 获取访客记录消息成功 --------" + respString);
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // Parsing runs inside the notifyUi runnable. If the body is not valid
                        // JSON, the JSONException is printed and the view gets neither a list nor
                        // an error callback.
                        try {
                            JSONObject obj = new JSONObject(respString);
                            JSONArray list = obj.optJSONArray("list");
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass carries the generic List<RingsBean>
                            // type that Gson needs, since a plain List class would lose the
                            // element type.
                            List<RingsBean> ringsBeans = gson.fromJson(list.toString(), new TypeToken<List<RingsBean>>() {
                            }.getType());
                            getView().onRecordList(ringsBeans);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    @Override
    public void deleteRingRecordMsg(String deviceSn, String[] msgIds) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDelReq();
            }
        });
        // msgIds are passed to the module as given; its boolean result picks onDelSuccess or a
        // fixed error message.
        CatEyeModule.getInstance().delRingRecordMsg(deviceSn, msgIds, new ICatEyeRecordDelListener() {
            @Override
            public void onDelete(boolean success) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            getView().onDelSuccess();
                        }else {
                            getView().onErrorMsg("删除失败");
                        }
                    }
                });
            }
        });
    }

}
