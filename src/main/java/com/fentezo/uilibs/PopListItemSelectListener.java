package com.fentezo.uilibs;

/**
 * <p>描述：选择列表回调接口</p>
 */
public interface PopListItemSelectListener {

    /**
     * 回调选择结果
	 *
     * @param position Position选择结果的位置
     * @param selectItem selectItem选择结果的内容
     */
    void onSelect(int position, String selectItem);

}
