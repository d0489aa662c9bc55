package com.fentezo.baselib.functionmodule.smart.scene;

import com.fentezo.baselib.beans.MultiScene;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneAddListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneDelListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneEditListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneExeListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneInfoListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneQueryListener;

import java.util.List;

/**
 * Scene operations offered to callers. Methods that return a value (queryAllSceneFromDb, and
 * querySceneInfo with a boolean) answer straight from the local database. Methods that take a
 * listener report through that listener. querySceneInfo is overloaded: the (int, boolean) form
 * returns a Scene, and the (int, listener) form answers through ISceneInfoListener. In
 * SceneModule, the sorted, by-room, info, selector and out-of-rooms queries and sortAllScene are
 * posted to SDKThread. add, edit, delete, execute and editMultiScene run on the caller's thread.
 * So an implementation can be entered from either thread.
 */
public interface ISceneModule {

    /**
     * 发送获取所有场景命令
     *
     * @param sceneQueryListener 获取场景回调接口
     */
    void getAllScene(ISceneQueryListener sceneQueryListener);

    /**
     * 发送新增场景命令
     *
     * @param name             场景名字
     * @param priority         场景优先级
     * @param roomId           房间ID信息
     * @param iconId           图标ID
     * @param addInstructList  场景指令
     * @param sceneAddListener 新增场景回调接口
     */
    void addScene(String name, int priority, int roomId,
                  int iconId, List<SceneInstruct> addInstructList,
                  ISceneAddListener sceneAddListener);


    /**
     * 发送编辑场景命令
     *
     * @param sceneId           场景ID
     * @param name              场景名字
     * @param priority          场景优先级
     * @param roomId            房间ID信息
     * @param iconId            图标ID
     * @param editInstructList  场景指令
     * @param sceneEditListener 编辑场景回调接口
     */
    void editScene(int sceneId, String name, int priority, int roomId, int iconId,
                   List<SceneInstruct> editInstructList, ISceneEditListener sceneEditListener);
    /**
     * 通过查询数据库获取场景信息
     * @param withInstruct 查询时是否带指令
     * @param withHidden   是否获取隐藏的场景
     */
    List<Scene> queryAllSceneFromDb(boolean withInstruct, boolean withHidden);
    /**
     * 通过查询数据库获取场景信息
     * @param withInstruct 查询时是否带指令
     */
    Scene querySceneInfo(int sceneId, boolean withInstruct);

    /**
     * 查询所有排序后的所有场景
     *
     * @param queryWithInstruct  是否是带有指令查询
     * @param sceneQueryListener 场景查询回调信息
     */
    void queryAllSortedSceneFromDb(boolean queryWithInstruct, ISceneQueryListener sceneQueryListener);

    /**
     * 重新排序场景，并放入数据库中
     *
     * @param inputScenes 需要被排序的场景
     */
    void sortAllScene(List<MultiScene> inputScenes);

    /**
     * 根据房间查询当前房间所拥有的场景
     *
     * @param roomId             需要查询房间的ID
     * @param queryWithInstruct  是否是带有指令查询
     * @param sceneQueryListener 场景查询回调接口
     */
    void querySceneByRoom(int roomId, boolean queryWithInstruct, ISceneQueryListener sceneQueryListener);

    /**
     * 查询场景详细，将查询返回的SDK内部的Scene通过回调返回
     *
     * @param sceneId 需要查询的场景ID
     * @param sceneInfoListener 详细场景回调接口
     */
    void querySceneInfo(int sceneId, ISceneInfoListener sceneInfoListener);

    /**
     * 根据场景选择键ID（按键ID）来获取场景实体对象
     *
     * @param deviceId          场景选择键ID
     * @param sceneInfoListener 场景查询的回调接口
     */
    void querySceneInfoBySceneSelectorId(int deviceId, ISceneInfoListener sceneInfoListener);

    /**
     * 查询超出指定的roomID集合之外的场景
     *
     * @param roomIds            房间的ID集合
     * @param sceneQueryListener 场景查询回调接口
     */
    void querySceneOutOfRooms(List<Integer> roomIds, ISceneQueryListener sceneQueryListener);

    /**
     * 删除场景,顾名思义，这个接口的功能是删除场景
     *
     * @param delSceneList    需要删除的场景列表
     * @param sceneDelListener 删除场景的回调函数
     */
    void delScene(List<Integer> delSceneList, ISceneDelListener sceneDelListener);
    /**
     * 运行场景，这个接口的功能是执行场景
     *
     * @param sceneId         需要执行的场景ID
     * @param sceneExeListener 执行场景的回调函数
     */
    void exeScene(int sceneId, ISceneExeListener sceneExeListener);

    /**
     * 编辑复合场景，既当发现有不支持的指令时，调用此接口即可自动生成一个兼容的场景
     *
     * @param allSceneInfo      全部需要编辑的场景信息(如果为单场景，则直接重新编辑)
     * @param sceneEditListener 复合场景编辑成功后的回调接口
     */
    void editMultiScene(Scene multiSceneInfo, Scene allSceneInfo, ISceneEditListener sceneEditListener);
}
