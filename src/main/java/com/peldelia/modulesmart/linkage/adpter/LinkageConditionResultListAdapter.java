/*
 * Backs a grouped edit list. Each LinkageInfoGroup is a condition group (type 1) with
 * LinkageCondition children or a result group (type 2) with LinkageResult children. Every group
 * gets a header with a title and an add icon, and no group has a footer. A child's view type comes
 * from the LinkageItemRegister singleton, keyed by its device data. The same register entry
 * supplies both the child layout and the binder, so getChildViewType, getChildLayout and the bind
 * helpers stay in step. Header, row and delete clicks go to two optional listeners, with positions
 * recomputed at click time.
 */
package com.peldelia.modulesmart.linkage.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.linkage.beans.LinkageInfoGroup;
import com.peldelia.modulesmart.linkage.utils.LinkageItemRegister;

import java.util.List;

/**
 * 类描述：联动编辑界面的列表适配器
 */

public class LinkageConditionResultListAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Held as passed in, not copied, so the caller's later edits show up the next time counts are
     * queried.
     */
    private List<LinkageInfoGroup> groups;
    /**
     * Optional: while it is null, add-icon clicks do nothing.
     */
    private GroupHeadChildClickListener headChildClickListener;
    /**
     * Optional: while it is null, row and delete clicks do nothing. It is also handed to the
     * binders at bind time.
     */
    private ChildCommonClickListener childCommonClickListener;

    public void setHeadChildClickListener(GroupHeadChildClickListener headChildClickListener) {
        this.headChildClickListener = headChildClickListener;
    }

    public void setChildCommonClickListener(ChildCommonClickListener childCommonClickListener) {
        this.childCommonClickListener = childCommonClickListener;
    }


    public LinkageConditionResultListAdapter(Context context, List<LinkageInfoGroup> groups) {
        super(context);
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups == null) {
            return 0;
        }

        // An out-of-range group index counts as having no children.
        if (!checkPositionValid(groups, groupPosition)) {
            return 0;
        }

        LinkageInfoGroup group = groups.get(groupPosition);
        if (group == null) {
            return 0;
        }

        int groupType = group.getGroupType();
        // Example: a type-2 group holding 3 results reports 3. A group of any other type reports 0
        // and shows only its header.
        if (groupType == 1) {
            //联动条件
            List<LinkageCondition> conditions = group.getConditions();
            return conditions == null ? 0 : conditions.size();
        } else if (groupType == 2) {
            //联动结果
            List<LinkageResult> results = group.getResults();
            return results == null ? 0 : results.size();
        }

        return 0;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Every group gets a header, including groups of unknown type, which get an empty title.
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.smart_list_group_head_linkage;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // No footer layout is needed, since hasFooter is always false.
        return 0;
    }


    @Override
    public int getChildViewType(int groupPosition, int childPosition) {

        if (!checkPositionValid(groups, groupPosition)) {
            return 0;
        }

        LinkageInfoGroup group = groups.get(groupPosition);
        List<LinkageCondition> conditions = group.getConditions();
        List<LinkageResult> results = group.getResults();

        int groupType = group.getGroupType();
        if (groupType == 1) {
            //条件
            if (conditions == null) {
                return 0;
            }

            // An out-of-range child index falls back to view type 0.
            if (!checkPositionValid(conditions, childPosition)) {
                return 0;
            }

            LinkageCondition condition = conditions.get(childPosition);
            // When the condition has no device, the register is queried with null product type and
            // null attribute.
            Device device = condition.getDevice();
            String productType = null;
            String deviceAttr = null;
            if (device != null) {
                productType = device.getProductType();
                deviceAttr = device.getDeviceAttr();
            }

            //返回condition的viewType
            return LinkageItemRegister
                    .getInstance().getConditionViewType(productType, deviceAttr);
        }

        if (groupType == 2) {
            //结果
            if (results == null) {
                return 0;
            }

            if (!checkPositionValid(results, childPosition)) {
                return 0;
            }

            LinkageResult result = results.get(childPosition);
            // Type-1 results are keyed only by the leading 1, with no device data at all.
            if (result.getType() == 1) {
                //非设备类结果
                return LinkageItemRegister
                        .getInstance().getResultViewType(1, null, null, null);
            }

            // All other result types are looked up with 0 plus the device's product type,
            // attribute and model, each null if there is no device.
            String productType = null;
            String deviceAttr = null;
            String deviceModel = null;
            Device device = result.getDevice();
            if (device != null) {
                productType = device.getProductType();
                deviceAttr = device.getDeviceAttr();
                deviceModel = device.getDeviceModel();
            }

            //返回结果的viewType
            return LinkageItemRegister
                    .getInstance().getResultViewType(0, productType, deviceAttr, deviceModel);
        }

        // Groups of any other type get view type 0.
        return 0;
    }

    /**
     * Every view type returned by getChildViewType, including 0, needs a registered binder, since
     * its layout id is read here without a check.
     */
    @Override
    public int getChildLayout(int viewType) {
        //根据viewType返回注册的布局
        return LinkageItemRegister.getInstance().getLinkageBinder(viewType)
                .getLayoutId();
    }


    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        if (!checkPositionValid(groups, groupPosition)) {
            return;
        }

        LinkageInfoGroup group = groups.get(groupPosition);
        int groupType = group.getGroupType();
        TextView tv_group_name = (TextView) holder.get(R.id.tv_group_name);
        if (groupType == 1) {
            //条件
            tv_group_name.setText(R.string.linkage_condition);
        } else if (groupType == 2) {
            //结果
            tv_group_name.setText(R.string.linkage_result);
        } else {
            tv_group_name.setText("");
        }

        //设置点击监听
        ImageView iv_add = (ImageView) holder.get(R.id.iv_add);
        // groupType is captured per bind. Because the listener is replaced on each bind, a reused
        // header always acts for its current group.
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headChildClickListener != null) {
                    // For an unknown group type, tapping add does nothing.
                    if (groupType == 1) {
                        //添加条件
                        headChildClickListener.onAddConditionClick();
                    } else if (groupType == 2) {
                        //添加结果
                        headChildClickListener.onAddResultClick();
                    }
                }
            }
        });
    }


    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {

        if (!checkPositionValid(groups, groupPosition)) {
            return;
        }

        LinkageInfoGroup group = groups.get(groupPosition);
        List<LinkageCondition> conditions = group.getConditions();
        List<LinkageResult> results = group.getResults();

        int groupType = group.getGroupType();
        // The data is bound through the register first, then the room name is set. Any text a
        // binder writes into tv_room_name is therefore replaced.
        if (groupType == 1) {
            //条件
            if (!checkPositionValid(conditions, childPosition)) {
                return;
            }

            LinkageCondition condition = conditions.get(childPosition);

            //绑定数据
            onBindConditionViewHolder(holder, condition);

            //设置房间名
            TextView tvRoomName = (TextView) holder.get(R.id.tv_room_name);
            // Every child layout must contain tv_room_name, because it is used here without a null
            // check, unlike iv_del.
            setRoomName(tvRoomName, condition.getDevice());

        } else if (groupType == 2) {
            //结果
            if (!checkPositionValid(results, childPosition)) {
                return;
            }

            LinkageResult result = results.get(childPosition);

            //绑定数据
            onBindResultViewHolder(holder, result);

            //设置房间名
            TextView tvRoomName = (TextView) holder.get(R.id.tv_room_name);
            setRoomName(tvRoomName, result.getDevice());
        }


        // Indices are computed from the holder's current adapter position, not from the bound
        // ones. Example: condition group (header at 0, two children at 1–2), then result group
        // (header at 3); position 4 gives gPosition 1, cPosition 0.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (childCommonClickListener == null) {
                    return;
                }

                int adapterPosition = holder.getAdapterPosition();
                final int gPosition = getGroupPositionForPosition(adapterPosition);
                final int cPosition = getChildPositionForPosition(gPosition, adapterPosition);
                if (groupType == 1) {
                    //判断给定的位置是否有效，有效才通知监听者
                    if (!checkPositionValid(conditions, cPosition)) {
                        return;
                    }

                    LinkageCondition condition = conditions.get(cPosition);
                    childCommonClickListener.onConditionItemClick(condition, gPosition, cPosition);
                } else if (groupType == 2) {
                    //判断给定的位置是否有效，有效才通知监听者
                    if (!checkPositionValid(results, cPosition)) {
                        return;
                    }

                    LinkageResult result = results.get(cPosition);
                    childCommonClickListener.onResultItemClick(result, gPosition, cPosition);
                }
            }
        });


        // Only layouts that contain iv_del get delete handling.
        ImageView iv_del = (ImageView) holder.get(R.id.iv_del);
        if (iv_del != null) {
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (childCommonClickListener == null) {
                        return;
                    }

                    int adapterPosition = holder.getAdapterPosition();
                    final int gPosition = getGroupPositionForPosition(adapterPosition);
                    final int cPosition = getChildPositionForPosition(gPosition, adapterPosition);
                    if (groupType == 1) {
                        //判断给定的位置是否有效，有效才通知监听者
                        if (!checkPositionValid(conditions, cPosition)) {
                            return;
                        }

                        // The listener receives the whole list plus both indices, and does the
                        // removal itself.
                        childCommonClickListener.onDelClick(conditions, gPosition, cPosition);
                    } else if (groupType == 2) {
                        //判断给定的位置是否有效，有效才通知监听者
                        if (!checkPositionValid(results, cPosition)) {
                            return;
                        }

                        childCommonClickListener.onDelClick(results, gPosition, cPosition);
                    }
                }
            });
        }
    }

    /**
     * 设置房间名
     *
     * @param tvRoomName
     * @param device
     */
    private void setRoomName(TextView tvRoomName, Device device) {
        // A missing device or an empty room name hides the view with GONE, so it takes no space.
        if (device == null || TextUtils.isEmpty(device.getRoomName())) {
            tvRoomName.setText("");
            tvRoomName.setVisibility(View.GONE);
        } else {
            tvRoomName.setText(device.getRoomName());
            tvRoomName.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 根据条件不同绑定不同的数据
     *
     * @param holder:       条件的item布局
     * @param condition：对应的数据
     */
    private void onBindConditionViewHolder(BaseViewHolder holder, LinkageCondition condition) {
        // The holder's view type is the one chosen by getChildViewType, so the register entry that
        // picked the layout also binds the data.
        final int viewType = holder.getItemViewType();
        // The binder receives the listener as it is at this moment. Rows bound before
        // setChildCommonClickListener is called were given null.
        LinkageItemRegister.getInstance()
                .getLinkageBinder(viewType)
                .bindConditionViewHolder(mContext, holder, condition, childCommonClickListener);
    }

    /**
     * 根据结果不同绑定不同的数据
     *
     * @param holder
     * @param result：对应的数据
     */
    private void onBindResultViewHolder(BaseViewHolder holder, LinkageResult result) {
        final int viewType = holder.getItemViewType();
        LinkageItemRegister.getInstance()
                .getLinkageBinder(viewType)
                .bindResultViewHolder(mContext, holder, result, childCommonClickListener);
    }

    /**
     * 校验给定的position是否有效
     *
     * @param list     数据源
     * @param position 给定position
     * @return true/false
     */
    private boolean checkPositionValid(List list, int position) {
        // Valid only for a non-null list with 0 ≤ position < size. For example, with size 3,
        // positions 0–2 pass and 3 fails.
        return !(list == null || position < 0 || position >= list.size());
    }


    /**
     * Left empty because no group has a footer.
     */
    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }


    /**
     * Fired by the header add icon, chosen by the header's group type.
     */
    public interface GroupHeadChildClickListener {
        /**
         * 条件新增
         */
        void onAddConditionClick();

        /**
         * 结果新增
         */
        void onAddResultClick();
    }


    /**
     * Only onConditionItemClick, onResultItemClick and onDelClick are called by this adapter. The
     * other methods are not called here; the listener is passed on to the registered binders.
     */
    public interface ChildCommonClickListener {
        /**
         * 开关状态改变
         *
         * @param condition
         * @param status
         */
        void onConditionSwitch(LinkageCondition condition, JsonObject status);

        /**
         * 门锁状态改变
         *
         * @param condition
         * @param status
         */
        void onDoorCondition(LinkageCondition condition, JsonObject status);

        /**
         * 结果的开关状态改变
         *
         * @param result
         * @param turnOn：打开或关闭
         * @param status
         */
        void onResultSwitch(LinkageResult result, boolean turnOn, JsonObject status);

        /**
         * 条件item的点击
         *
         * @param condition: 当前item的数据
         * @param gPosition：父position
         * @param cPosition：子position
         */
        void onConditionItemClick(LinkageCondition condition, int gPosition, int cPosition);

        /**
         * 结果item的点击
         *
         * @param result
         * @param gPosition：父position
         * @param cPosition：子position
         */
        void onResultItemClick(LinkageResult result, int gPosition, int cPosition);

        /**
         * 删除当前item
         *
         * @param data
         * @param gPosition：父position
         * @param cPosition：子position
         */
        void onDelClick(List data, int gPosition, int cPosition);

        /**
         * 仅传输条件点击事件
         *
         * @param condition
         */
        void onConditionClick(LinkageCondition condition);
    }


}
