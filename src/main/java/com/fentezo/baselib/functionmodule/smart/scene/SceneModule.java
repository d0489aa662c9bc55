/*
 * Gives the SDK one shared entry point for scene work and passes every call to a SceneModuleImpl
 * held behind the ISceneModule interface. Adding, editing, deleting, executing, getAllScene and
 * the two value-returning database queries call the delegate on the caller's thread; the
 * listener-based queries and sortAllScene are wrapped in a Runnable and handed to SDKThread.post,
 * and their results come back only through the listener. No state is kept besides the delegate.
 */
package com.fentezo.baselib.functionmodule.smart.scene;

import com.fentezo.baselib.SDKThread;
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
 * @description 场景相关接口
 */
public class SceneModule implements ISceneModule {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares one delegate.
     */
    private static final SceneModule SCENE_MODULE = new SceneModule();
    /**
     * 场景功能的具体实现
     */
    private ISceneModule sceneModule;

    /**
     * Private, so getInstance is the only way to reach the module.
     */
    private SceneModule() {
        sceneModule = new SceneModuleImpl();
    }

    public static SceneModule getInstance() {
        return SCENE_MODULE;
    }

    /**
     * Not posted to SDKThread; the delegate is called directly on the caller's thread.
     */
    @Override
    public void getAllScene(final ISceneQueryListener sceneQueryListener) {
        sceneModule.getAllScene(sceneQueryListener);
    }

    @Override
    public void addScene(String name, int priority, int roomId, int iconId,
                         List<SceneInstruct> addInstructList, ISceneAddListener sceneAddListener) {
        sceneModule.addScene(name, priority, roomId,  iconId, addInstructList, sceneAddListener);

    }

    @Override
    public void editScene(int sceneId, String name, int priority, int roomId,
                          int iconId, List<SceneInstruct> editInstructList,
                          ISceneEditListener sceneEditListener) {
        sceneModule.editScene(sceneId, name, priority, roomId,  iconId, editInstructList, sceneEditListener);

    }

    /**
     * The value-returning queries cannot go through a listener, so they are not posted and the
     * database work runs on the caller's thread.
     */
    @Override
    public List<Scene> queryAllSceneFromDb(boolean withInstruct,boolean withHidden) {
        return sceneModule.queryAllSceneFromDb(withInstruct,withHidden);
    }

    @Override
    public Scene querySceneInfo(int sceneId, boolean queryWithInstruct) {
        return sceneModule.querySceneInfo(sceneId,queryWithInstruct);
    }

    /**
     * Parameters are final so the anonymous Runnable can capture them; results arrive via
     * sceneQueryListener, not a return value.
     */
    @Override
    public void queryAllSortedSceneFromDb(final boolean queryWithInstruct, final ISceneQueryListener sceneQueryListener) {
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                sceneModule.queryAllSortedSceneFromDb(queryWithInstruct, sceneQueryListener);
            }
        });
    }

    /**
     * The list reference is captured, not copied here, so if the posted task runs later it sees
     * any changes the caller made to inputScenes meanwhile.
     */
    @Override
    public void sortAllScene(final List<MultiScene> inputScenes) {
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                sceneModule.sortAllScene(inputScenes);
            }
        });
    }

    @Override
    public void querySceneByRoom(final int roomId, final boolean queryWithInstruct, final ISceneQueryListener sceneQueryListener) {
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                sceneModule.querySceneByRoom(roomId, queryWithInstruct, sceneQueryListener);
            }
        });
    }

    /**
     * Unlike the querySceneInfo(int, boolean) overload, this one is posted and reports through
     * sceneInfoListener instead of returning a Scene.
     */
    @Override
    public void querySceneInfo(final int selectSceneId, final ISceneInfoListener sceneInfoListener) {
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                sceneModule.querySceneInfo(selectSceneId, sceneInfoListener);
            }
        });
    }

    /**
     * selectSceneId is passed on as the scene selector key's device id.
     */
    @Override
    public void querySceneInfoBySceneSelectorId(final int selectSceneId, final ISceneInfoListener sceneInfoListener) {
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                sceneModule.querySceneInfoBySceneSelectorId(selectSceneId, sceneInfoListener);
            }
        });
    }

    @Override
    public void querySceneOutOfRooms(final List<Integer> roomIds, final ISceneQueryListener sceneQueryListener) {
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                sceneModule.querySceneOutOfRooms(roomIds, sceneQueryListener);
            }
        });
    }

    /**
     * Delete, execute and multi-scene edit are not posted; they call the delegate directly and
     * report through their listeners.
     */
    @Override
    public void delScene(List<Integer> delSceneList, ISceneDelListener sceneDelListener) {
        sceneModule.delScene(delSceneList, sceneDelListener);
    }

    @Override
    public void exeScene(int executeSceneId, ISceneExeListener sceneExeListener) {
        sceneModule.exeScene(executeSceneId, sceneExeListener);
    }

    @Override
    public void editMultiScene(Scene multiSceneInfo, Scene allSceneInfo, ISceneEditListener sceneEditListener) {
        sceneModule.editMultiScene(multiSceneInfo, allSceneInfo, sceneEditListener);

    }
}
