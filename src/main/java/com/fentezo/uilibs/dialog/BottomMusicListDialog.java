/*
 * Bottom sheet popup showing a vertical list of strings, previous/next page buttons and an
 * empty-state text. The list is fed from outside through setData, clearData and addData, and each
 * change goes through refreshUi, which switches between the list and the no-data view. Taps on an
 * item and on the page buttons all go to a single MusicListDialogClickListener, so the caller
 * decides what each page holds and calls setData again. cancel lets the popup be used as a
 * DialogInterface and simply dismisses it.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.uilibs.R;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;

public class BottomMusicListDialog extends BottomPopupView implements DialogInterface {

    private RecyclerView recyclerView;
    private List<String> options = new ArrayList<>();
    private BaseQuickAdapter adapter;

    public interface MusicListDialogClickListener{
        void onOptionSelect(String txt,int position);

        void onNextPageClick();

        void onPrePageClick();
    }

    private MusicListDialogClickListener dialogClickListener;
    private TextView mTvNoData;
    private TextView mTvPre;
    private TextView mTvNext;

    public void setDialogClickListener(MusicListDialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    public BottomMusicListDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_bottom_of_music_list;
    }

    @Override
    protected void onCreate() {
        mTvNoData = findViewById(R.id.tv_no_data);
        mTvPre = findViewById(R.id.tv_pre_page);
        mTvNext = findViewById(R.id.tv_next_page);
        recyclerView = findViewById(R.id.rv_song);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseQuickAdapter<String,BaseViewHolder>(getContext(),R.layout.layout_dialog_bottom_item,options) {
            @Override
            protected void refreshUi(BaseViewHolder holder, String txt, int position) {
                holder.setText(R.id.tv_option,txt);
            }
        };
        recyclerView.setAdapter(adapter);
        initListener();
        // Applies the visibility state for whatever data was set before the popup was created.
        refreshUi();
    }

    private void initListener() {
        adapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                if (dialogClickListener != null) {
                    // The option text and its index are sent together, so the listener gets both
                    // without keeping its own copy of the page.
                    String option = options.get(position);
                    dialogClickListener.onOptionSelect(option,position);
                }
            }
        });

        mTvPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (dialogClickListener!=null){
                   dialogClickListener.onPrePageClick();
               }
            }
        });

        mTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogClickListener!=null){
                    dialogClickListener.onNextPageClick();
                }
            }
        });

    }

    public void setData(List<String> musicNames){
        options.clear();
        if (musicNames!=null){
            options.addAll(musicNames);
        }
        refreshUi();
    }

    public void clearData(){
        options.clear();
        refreshUi();
    }

    /**
     * Skips a name already present (compared with equals), so adding "A" twice leaves one "A"; new
     * names go to the end.
     */
    public void addData(String name){
        if(options.contains(name)){
            return;
        }
        options.add(name);
        refreshUi();
    }

    /**
     * Each view is null-checked because setData, clearData and addData may run before onCreate has
     * looked the views up; in that case only options changes, and onCreate calls this again later.
     */
    private void refreshUi(){
        // options is created once and never reassigned, so the size alone picks the branch: one or
        // more names shows the list, zero shows the no-data text.
        if (options!=null && options.size()>0){
            if (mTvNoData!=null)
                mTvNoData.setVisibility(GONE);
            if (recyclerView!=null)
                recyclerView.setVisibility(View.VISIBLE);
            if (adapter!=null)
                adapter.notifyDataSetChanged();
        }else{
            if (mTvNoData!=null)
                mTvNoData.setVisibility(VISIBLE);
            if (recyclerView!=null)
                recyclerView.setVisibility(GONE);
            if (adapter!=null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void cancel() {
        dismiss();
    }
}
