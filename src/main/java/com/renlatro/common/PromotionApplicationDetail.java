package com.renlatro.common;

/**
 * One app that a promotion may show: its name, its store package and the URL of its icon.
 */
public class PromotionApplicationDetail {
	private String name;
	private String applicationPackageId;
	private String iconPath;
	public String getName() {
		return name;
	}
	public String getApplicationPackageId() {
		return applicationPackageId;
	}
	public String getIconPath() {
		return iconPath;
	}
}
