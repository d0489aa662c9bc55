/*
 * Lets the user pick one of twelve fixed scene icons from a two-column grid. A tap returns the
 * chosen icon id to the caller under "selectSceneIconId" with the OK result code, then closes the
 * screen.
 */
package com.peldelia.modulesmart.scene.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.widget.GridLayoutManagerWrapper;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.scene.adapter.SceneIconListAdapter;
import com.peldelia.modulesmart.scene.beans.SceneIcon;

import java.util.ArrayList;
import java.util.List;

public class SceneIconChooseActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private SceneIconListAdapter mAdapter;
    private List<SceneIcon> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The icon list is built before the layout is set.
        initImageRes();
        setContentView(R.layout.smart_activity_scene_icon_choose);
        setTitle("场景图片");
    }

    private void initImageRes() {
        // Ids 0 to 11 follow the drawable index, and the id, not the resource, is what gets
        // returned.
        mData = new ArrayList<>();
        mData.add(new SceneIcon(0, R.drawable.scene_icon_0));
        mData.add(new SceneIcon(1, R.drawable.scene_icon_1));
        mData.add(new SceneIcon(2, R.drawable.scene_icon_2));
        mData.add(new SceneIcon(3, R.drawable.scene_icon_3));
        mData.add(new SceneIcon(4, R.drawable.scene_icon_4));
        mData.add(new SceneIcon(5, R.drawable.scene_icon_5));
        mData.add(new SceneIcon(6, R.drawable.scene_icon_6));
        mData.add(new SceneIcon(7, R.drawable.scene_icon_7));
        mData.add(new SceneIcon(8, R.drawable.scene_icon_8));
        mData.add(new SceneIcon(9, R.drawable.scene_icon_9));
        mData.add(new SceneIcon(10, R.drawable.scene_icon_10));
        mData.add(new SceneIcon(11, R.drawable.scene_icon_11));
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.rv_scene_icon);
        GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new SceneIconListAdapter(this, R.layout.smart_list_item_scene_icon, mData);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                // position indexes mData directly because the adapter was built on this same list.
                SceneIcon sceneIcon = mData.get(position);
                onSelectImage(sceneIcon);
            }
        });
    }

    private void onSelectImage(SceneIcon sceneIcon) {
        Intent intent = new Intent();
        intent.putExtra("selectSceneIconId", sceneIcon.getIconId());
        // BWRequestCode.ACTIVITY_RESULT_OK is the result code the caller receives, with the icon
        // id in the Intent extras.
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
        finish();
    }

    @Override
    protected void refreshUi() {

    }
}
