package com.peldelia.mine.user.contract;

import com.fentezo.baselib.beans.GwUser;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface UserAddEditContract {

    interface View extends IView{
        /**
         * Each operation reports its start through a Req callback and then a Success callback.
         */
        void onCommitReq();
        void onCommitSuccess();

        void onDelUserReq();

        void onDelUserSuccess();
    }

    /**
     * The add variants that take uploadWay expect the codes 1 to 4 listed on addDeviceUser.
     */
    interface Ptr extends IPresenter{
        void editUser(GwUser gwUser);
        void addUser(GwUser gwUser);

        /**
         * 添加网关设备成员
         * @param gwUser 自定义实体
         * @param uploadWay 上报方式
         * @param address 网关地址
         * @param port 网关端口
         * @param id 网关设备ID
         * @param userId 网关用户名
         * @param userPwd 网关用户密码
         * @param wgn 网关固定区域
         * @param pin1 网关电话
         * @param pin2 网关号码
         */
        void addZKSWDeviceUser(final GwUser gwUser, int uploadWay,final String address,final int port,
                               final String id,final String userId,final String userPwd,final String wgn,
                               final String pin1,final String pin2);

        /**
         * Deletion takes both the user id and the phone of the member.
         */
        void deleteUser(String userId, String userPhone);

        /**
         * 该协议下成员添加
         * @param gwUser 内涵自定义实体
         * @param uploadWay （1）文本,（2）SCS 协议,（3）SurGard MLR2 DCI 协议,（4）id contact 隐含协议
         */
        void addDeviceUser(GwUser gwUser, int uploadWay);
    }
}
