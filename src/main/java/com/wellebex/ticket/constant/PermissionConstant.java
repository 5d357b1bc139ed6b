/*
 * Holds the fixed Chinese texts for permission request dialogs: the title, the reasons for
 * location and storage access, and the two button labels.
 */
package com.wellebex.ticket.constant;

/**
 * 权限申请提示文字
 */
public class PermissionConstant {

	public static final String PERMISSION_TITLE = "权限申请";

	public static final String ACCESS_COARSE_LOCATION_WARNING = "需要定位权限来获取您所在的城市，请在“设置-应用-权限”中开启。";

	public static final String WRITE_EXTERNAL_STORAGE_WARNING = "需要存储权限来下载新版本，请在“设置-应用-权限”中开启。";

	public static final String PERMISSION_CONFIRM = "去设置";

	public static final String PERMISSION_CONTINUE = "继续";
}
