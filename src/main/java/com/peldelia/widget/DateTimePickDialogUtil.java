package com.peldelia.widget;

/**
 * 日期时间选择对话框. The user screens (AddUserNextActivity, EditUserInfoActivity) only keep
 * fields of this type; the pickers they show are cn.qqtheme DatePicker and TimePicker, so this
 * class has no members of its own.
 */
public class DateTimePickDialogUtil {
}
