package cn.velvinor.maintab.view;

/**
 * Broadcast actions the shelf headers send to switch between the shelves.
 */
public class ActionConstants {
	public static final String ACTION_SWITCH_SHELF = "com.readingjoy.switch_shelf";
	public static final String ACTION_MEMBER_SHELF = "com.readingjoy.member_shelf";
}
