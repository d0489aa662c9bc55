package com.fentezo.baselib.functionmodule.gwuser.message.resp;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 网关用户列表响应
 */
public class GwUserQueryRespMsg extends BaseMsg {
    @Expose
    @SerializedName("users")
    private List<GwUserInfo> userList;

    public List<GwUserInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<GwUserInfo> userList) {
        this.userList = userList;
    }

    /**
     * 时间为 yyyy-MM-dd HH:mm:ss 字符串，可能为空串
     */
    public static class GwUserInfo {
        @Expose
        @SerializedName("phone_num")
        private String userPhone;
        @Expose
        @SerializedName("user_alias")
        private String userName;
        /**
         * 0:管理员 1:普通用户
         */
        @Expose
        @SerializedName("privilege")
        private int privilege;
        @Expose
        @SerializedName("valid_time_start")
        private String validTimeStart;
        @Expose
        @SerializedName("valid_time")
        private String validTimeEnd;
        @Expose
        @SerializedName("create_time")
        private String createTime;

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getPrivilege() {
            return privilege;
        }

        public void setPrivilege(int privilege) {
            this.privilege = privilege;
        }

        public String getValidTimeStart() {
            return validTimeStart;
        }

        public void setValidTimeStart(String validTimeStart) {
            this.validTimeStart = validTimeStart;
        }

        public String getValidTimeEnd() {
            return validTimeEnd;
        }

        public void setValidTimeEnd(String validTimeEnd) {
            this.validTimeEnd = validTimeEnd;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
