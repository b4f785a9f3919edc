/*
 * Holds one share target: the package id that is checked on the device, the web share URL prefix
 * (empty when there is none) and the view id of its tile. SharingManager sets the installed flag
 * after construction, and the flag is false until then.
 */
package com.renlatro.common;

public class SharingProvider {

    private String packageId;
    private String shareURL;
    /**
     * Filled by SharingManager from a package lookup; an empty packageId always leaves it false.
     */
    private boolean isPackageFoundOnDevice;
    private int layoutId;

    public SharingProvider(String packageId, String URL, int layoutId) {
        this.packageId = packageId;
        this.shareURL = URL;
        this.layoutId = layoutId;
    }

    @Override
    public String toString() {
        return "SharingProvider{" +
                "packageId='" + packageId + '\'' +
                ", shareURL='" + shareURL + '\'' +
                ", isPackageFoundOnDevice=" + isPackageFoundOnDevice +
                ", layoutId=" + layoutId +
                '}';
    }

    public void setIsPackageFoundOnDevice(boolean isPackageFoundOnDevice) {
        this.isPackageFoundOnDevice = isPackageFoundOnDevice;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getShareURL() {
        return shareURL;
    }

    public boolean isPackageFoundOnDevice() {
        return isPackageFoundOnDevice;
    }

    public int getLayoutId() {
        return layoutId;
    }

}
