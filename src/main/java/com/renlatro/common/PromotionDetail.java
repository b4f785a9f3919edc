/*
 * Pairs a package id string with a list of PromotionApplicationDetail entries. The setters store
 * the given list itself, not a copy, and the getters return it.
 */
package com.renlatro.common;

import java.util.ArrayList;

public class PromotionDetail {
	private String applicationPackageId;
	private ArrayList<PromotionApplicationDetail> details;
	public String getApplicationPackageId() {
		return applicationPackageId;
	}
	public void setApplicationPackageId(String applicationPackageId) {
		this.applicationPackageId = applicationPackageId;
	}	
	public ArrayList<PromotionApplicationDetail> getDetails() {
		return details;
	}
	public void setDetails(ArrayList<PromotionApplicationDetail> details) {
		this.details = details;
	}	
	
}
