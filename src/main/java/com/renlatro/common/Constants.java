/*
 * Groups integer codes for dialog styles, actions and toast levels in nested classes, so callers
 * write names such as Constants.ActionType.Rate.
 */
package com.renlatro.common;

public class Constants {
	
public class DialogType
{
public static final int TransparentProgressDialogWithBlackBackground=0;
public static final int TransparentProgressDialogWithoutBlackBackground=1;
public static final int ProgressDialogWithBlackBackground=2;
public static final int ProgressDialogWithoutBlackBackground=3;
}

public class ActionType
{
	/**
	 * None is 0, so an int left at its default value matches it.
	 */
	public static final int None=0;
	public static final int Rate=1;
	public static final int Share=2;
	public static final int Custom=3;
	public static final int ClearCache=4;
	public static final int Feedback=5;
}

public class ToastType
{
	public static final int Info=0;
	public static final int Warning=1;
	public static final int Error=2;
}
}
