/*
 * Lists the pictures saved for one peephole device in a sticky-header grid and lets the user
 * delete a chosen set of them. onCreate reads the PeepHoleBean extra and builds the device folder
 * from the root file path plus "DingDong/" and the bean name. getImages then rescans that folder
 * into imageInfos, which the adapter receives with clearAndAddAll. The edit button, the delete bar
 * and the adapter's edit mode are kept in step through isEdite. A delete removes the selected
 * files from disk, rescans the folder and returns everything to view mode.
 */
package com.peldelia.activity.brivaro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.adapter.brivaro.ImageInfoAdaptere;
import com.peldelia.bean.brivaro.ImageInfo;
import com.peldelia.bean.brivaro.PeepHoleBean;
import com.peldelia.utils.CommonUtils;
import com.fentezo.cateye.util.FileHelper;
import com.peldelia.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_captrue_image_info)
public class CaptrueImageInfoActivity extends BaseActivity {

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;

    @ViewInject(R.id.btn_add)
    private FrameLayout edit;

    @ViewInject(R.id.btn_add_tv)
    private TextView tv_edit;

    @ViewInject(R.id.ll_delete)
    private LinearLayout ll_delete_warp;

    @ViewInject(R.id.ll_delete_select)
    private LinearLayout ll_delete;

    @ViewInject(R.id.checkbox_alarm_list)
    private CheckBox checkBox;

    @ViewInject(R.id.gv_image)
    private StickyGridHeadersGridView gridView;

    private ImageInfoAdaptere adapter;
    private ArrayList<ImageInfo> imageInfos = new ArrayList<>();
    private boolean isEdite = false;
    private PeepHoleBean bean;
    private String imagePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields; theme, gridView and checkBox are used just below, so this
        // must run before them.
        x.view().inject(this);
        // Expects a PeepHoleBean under "bean"; it is dereferenced below without a null check, so a
        // missing extra throws here.
        bean = (PeepHoleBean) getIntent().getSerializableExtra("bean");
        theme.setText(getString(R.string.img_info) + "(" + bean.getNick() + ")");
        adapter = new ImageInfoAdaptere(this);
        gridView.setAdapter(adapter);
        // The path ends with a separator so that getImages can append each file name directly.
        imagePath = FileHelper.getRootFilePath()+ "DingDong/" + bean.getName() + File.separator;
        getImages();
        // The select-all listener is attached only when this first scan found at least one image.
        if (CommonUtils.isListNotEmpty(imageInfos)) {
            adapter.clearAndAddAll(imageInfos);
            adapter.notifyDataSetChanged();
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On click, isChecked already holds the new state, so checked means "select
                    // everything".
                    if (checkBox.isChecked()) {
                        adapter.selectAll();
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.unSetletAll();
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
    /**
     * Rebuilds imageInfos from disk each time. A missing folder or a null or empty name list
     * leaves the list empty.
     */
    private void getImages(){
        imageInfos.clear();
        File file = new File(imagePath);
        if(file.exists()){
            String[] pathImageNames = FileHelper.getPathImageNames(imagePath);
            if(pathImageNames != null && pathImageNames.length != 0){
                for(String name : pathImageNames){
                    ImageInfo imageInfo = new ImageInfo();
                    String imagePathNew = imagePath + name;
                    File file1 = new File(imagePathNew);
                    imageInfo.setPath(imagePathNew);
                    // time is lastModified passed through CommonUtils' format and then its parse
                    // helper, while createTime keeps the exact millisecond value.
                    imageInfo.setTime(CommonUtils.parseTime4yMd(CommonUtils.getFormatTime4yMd(file1.lastModified())).getTime());
                    imageInfo.setCreateTime(file1.lastModified());
                    imageInfos.add(imageInfo);
                }
                // Reverses the order in which getPathImageNames returned the names.
                Collections.reverse(imageInfos);
            }
        }

    }
    @Event({R.id.press_back, R.id.btn_add_tv, R.id.ll_delete_select})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.btn_add_tv:
                if (!isEdite) {
                    tv_edit.setText(R.string.finish);
                    ll_delete_warp.setVisibility(View.VISIBLE);
                    adapter.setEdite(true);
                    adapter.notifyDataSetChanged();
                } else {
                    tv_edit.setText(R.string.delete);
                    ll_delete_warp.setVisibility(View.GONE);
                    checkBox.setChecked(false);
                    adapter.setEdite(false);
                    adapter.unSetletAll();
                    adapter.notifyDataSetChanged();
                }
                // Flipped after the branch, so the branch above acts on the old state.
                isEdite = isEdite ? false : true;
                break;
            case R.id.ll_delete_select:
                // Files are deleted by path and the folder is rescanned, so the grid shows exactly
                // what is left on disk.
                HashSet<ImageInfo> deleteImages = adapter.getDeleteImages();
                for(ImageInfo imageInfo : deleteImages){
                    FileHelper.deleteFile(imageInfo.getPath());
                }
                getImages();
                tv_edit.setText(R.string.delete);
                checkBox.setChecked(false);
                adapter.setEdite(false);
                ll_delete_warp.setVisibility(View.GONE);
                adapter.setEdite(false);
                adapter.clearAndAddAll(imageInfos);
                adapter.unSetletAll();
                adapter.notifyDataSetChanged();
                isEdite = false;
                break;
        }
    }

    /**
     * Public hooks that set the select-all box from outside the activity without running its click
     * listener.
     */
    public void clearCheck() {
        checkBox.setChecked(false);
    }

    public void selectCheck() {
        checkBox.setChecked(true);
    }
}
