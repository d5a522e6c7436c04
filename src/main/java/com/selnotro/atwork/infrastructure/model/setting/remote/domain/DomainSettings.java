package com.selnotro.atwork.infrastructure.model.setting.remote.domain;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of a domain (tenant) on the server: its id, server version and env switches, its
 * registration and channels, password and phone rules and user settings.
 */
public class DomainSettings {

    @SerializedName("id")
    public String id = "";

    @SerializedName("domain_id")
    public String domainId = "";

    @SerializedName("version")
    public String version;

    @SerializedName("envs")
    public List<DomainEnvSetting> envsSettings = new ArrayList<>();

    @SerializedName("security_settings")
    public SecuritySettings securitySettings;

    @SerializedName("password_settings")
    public PasswordSettings passwordSettings;

    @SerializedName("phone_nations")
    public List<PhoneNations> phoneNations;

    @SerializedName("user_settings")
    public UserSettings userSettings;

    @SerializedName("biometric_authentication")
    public BiometricAuthenticationSettings biometricAuthenticationSettings;

    /** Whether everyone may receive (send) pictures; when not, the rules below decide. */
    @SerializedName("receive_image_enabled")
    public boolean receiveImageEnabled = true;

    @SerializedName("send_image_enabled")
    public boolean sendImageEnabled = true;

    /** The file-permission rules: files in general, uploads, downloads, previews, pictures sent and received. */
    @SerializedName("file_permission")
    public List<FilePermissionSetting> filePermission;

    @SerializedName("file_upload_permission")
    public List<FilePermissionSetting> fileUploadPermission;

    @SerializedName("file_download_permission")
    public List<FilePermissionSetting> fileDownloadPermission;

    @SerializedName("file_preview_permission")
    public List<FilePermissionSetting> filePreviewPermission;

    @SerializedName("send_image_permission")
    public List<FilePermissionSetting> sendImagePermission;

    @SerializedName("receive_image_permission")
    public List<FilePermissionSetting> receiveImagePermission;
}
