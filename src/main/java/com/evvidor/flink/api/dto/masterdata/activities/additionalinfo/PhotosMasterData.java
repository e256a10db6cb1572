/*
 * Holds photo-capture settings read by Gson: camera, gallery and document-scan flags, a required
 * flag, a conditional requirement string, and a single-photo limit.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class PhotosMasterData {
    @SerializedName("use_camera")
    public boolean useCamera;

    @SerializedName("use_gallery")
    public boolean useGallery;

    @SerializedName("required")
    public boolean required;

    /**
     * Defaults to an empty string, so a missing "requiredif" key yields "" rather than null.
     */
    @SerializedName("requiredif")
    public String requiredif = "";

    @SerializedName("onlyone_allowed")
    public boolean onlyOnePhotoAllowed = false;

    @SerializedName("use_documentscan")
    public boolean useDocumentscan = false;

}
