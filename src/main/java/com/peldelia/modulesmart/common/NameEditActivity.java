/*
 * Base screen for editing a name: it starts from the "name" extra and lets the user type, or tap a
 * tag from mData to fill the field. On confirm it trims the text, checks it with
 * checkInputAndToast and the subclass's isNameExist, then returns it in the "name" extra and
 * finishes. Subclasses supply the title, the field label, the tag data and the duplicate check.
 */
package com.peldelia.modulesmart.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.widget.FlowLayoutManager;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.common.adapter.TagListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class NameEditActivity extends BaseActivity {


    private TextView mTvName;
    protected EditText mEtName;
    private RecyclerView mRecyclerView;
    protected TagListAdapter mAdapter;
    protected List<String> mData = new ArrayList<>();
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that name is already set whenever the base class triggers
        // initView.
        initIntentData();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_activity_name_edit);
        setTitle(getTitleStr());
        addTitleConfirmIcon(v -> {
            // Trimmed, so leading and trailing spaces never reach the checks or the result.
            String name = mEtName.getText().toString().trim();
            checkToCommit(name);
        });
        initData();
    }

    protected void initIntentData() {
        name = getIntent().getStringExtra("name");
    }

    protected abstract boolean isNameExist(String name);

    protected abstract String getTitleStr();

    protected abstract void initData();

    private void checkToCommit(String name) {
        if (checkInputAndToast(name)) {
            boolean nameExist = isNameExist(name);
            // A duplicate stops here and leaves the screen open; any message is up to isNameExist.
            if (nameExist) {
                return;
            }
            doCommit(name);
        }
    }

    /**
     * Overridable; the default hands the name back to the caller in the "name" extra.
     */
    protected void doCommit(String name) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initView() {
        mTvName = (TextView) this.findViewById(R.id.tv_tag);
        mTvName.setText(getNameTag());
        mEtName = (EditText) this.findViewById(R.id.et_name);
        // Puts the cursor after the prefilled text; a null or empty extra leaves the field blank.
        if (!TextUtils.isEmpty(name)) {
            mEtName.setText(name);
            mEtName.setSelection(name.length());
        }

        mRecyclerView = (RecyclerView) this.findViewById(R.id.rv_tag);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        mRecyclerView.setLayoutManager(flowLayoutManager);
        mAdapter = new TagListAdapter(this, R.layout.layout_list_item_name_tag, mData);
        mRecyclerView.setAdapter(mAdapter);
    }

    protected abstract String getNameTag();


    @Override
    protected void refreshUi() {

    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                // The tag at the clicked position replaces the whole field text and moves the
                // cursor to the end.
                String name = mData.get(position);
                onTagNameClick(name);
            }

        });
    }

    private void onTagNameClick(String name) {
        mEtName.setText(name);
        mEtName.setSelection(name.length());
    }

    @Override
    protected void releaseResources() {

    }

}
