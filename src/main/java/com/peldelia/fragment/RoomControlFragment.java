/*
 * Shows the devices and scenes of one room as a single page. newInstance stores the page index in
 * the arguments, and onCreate reads it back. onCreateView uses the index to find the Room in
 * ControlHomeActivity.pageRoom. For a room id above -1 it checks the database for devices and
 * scenes, shows the no-device view when both are empty, and passes the id to the list adapter.
 */
package com.peldelia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.ControlHomeActivity;
import com.peldelia.adapter.roomPageAdapter.RoomControlListAdapter;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.Room;
import com.peldelia.bean.SceneModel;
import com.peldelia.service.IRoomService;
import com.peldelia.serviceImpl.RoomService;
import com.peldelia.utils.CommonUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_room_contorl)
public class RoomControlFragment extends Fragment{
    @ViewInject(R.id.control_sort_list)
    private ListView mControlListView;
    @ViewInject(R.id.ll_no_find)
    private LinearLayout ll_no_find;
    @ViewInject(R.id.no_device)
    private TextView noDevice;
    private RoomControlListAdapter mControlAdapter = null;

    private IRoomService mRoomService=new RoomService();
    /**
     * Argument key under which newInstance stores the page index.
     */
    private static final String ARG_POSITION="position";
    private int position;
    private Room mRoom;
    private DbManager db;

    /**
     * Pages should be built here rather than with the constructor, because onCreate reads the
     * index from getArguments. Arguments also survive fragment recreation.
     */
    public static RoomControlFragment newInstance(int position){
        RoomControlFragment newFragment=new RoomControlFragment();
        Bundle bundle=new Bundle();
        bundle.putInt(ARG_POSITION,position);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position=getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= x.view().inject(this,inflater,container);
        mControlAdapter=new RoomControlListAdapter(getActivity());
        db=x.getDb(((MainApplication)getActivity().getApplicationContext()).getDaoConfig());
        //Find device list and scene info by room ID
        mRoom = ControlHomeActivity.pageRoom.get(position);
        int room = mRoom.getId();
        // A room id of -1 or lower skips the queries and setSortList, so the adapter is attached
        // without a room.
        if(room > -1) {
            List<DeviceModel> list=mRoomService.getDeviceInfoByRoomId(db,room);
            List<SceneModel> sceneList=mRoomService.getSceneInfoByRoomId(db,room);

            // The no-device view is shown only when both lists are empty. If either has items, it
            // keeps its layout visibility.
            if (!CommonUtils.isListNotEmpty(list) && !CommonUtils.isListNotEmpty(sceneList)) {
                ll_no_find.setVisibility(View.VISIBLE);
            }
            // The adapter gets only the room id. The lists fetched above serve just the empty
            // check.
            mControlAdapter.setSortList(room);
        }
        mControlListView.setAdapter(mControlAdapter);
        mControlAdapter.notifyDataSetChanged();
     return view;
    }

}
