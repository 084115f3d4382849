/*
 * Parses the backend's version answer once into read-only fields. The one exception is apkPath,
 * which the downloader sets after fetching the package. Readers use the version code to compare,
 * the force flag to decide whether the offer must be shown at init, and the package path or
 * download address to install.
 */
package com.kwai.common.internal.upgrade.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The newest version the backend offers: its code, whether it is forced, its description, where
 * its package is downloaded from and, once downloaded, where it lies.
 */
public class VersionInfo {
    private final int versionCode;
    private final boolean force;
    private final String description;
    private final String downloadUrl;
    private final String userServiceUrl;
    /**
     * The only mutable field; it stays null until a completed download sets it.
     */
    private String apkPath;

    /**
     * Made from the backend's answer; an answer without a version gives version code 0.
     */
    public VersionInfo(String json) throws JSONException {
        JSONObject answer = new JSONObject(json);
        versionCode = answer.optInt("version_code");
        // A missing "force" reads as false, so the version counts as optional.
        force = answer.optBoolean("force");
        description = answer.optString("description");
        downloadUrl = answer.optString("download_url");
        userServiceUrl = answer.optString("user_service_url");
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isForce() {
        return force;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUserServiceUrl() {
        return userServiceUrl;
    }

    /** The downloaded package, or null while it is not downloaded. */
    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }
}
