/*
 * Declares the device and app properties an implementation reports to callers, redeclaring each
 * inherited DeviceInfoBase member so it carries @RetainMethodSignature and, on most String
 * results, @NotNull. Results are primitives or Strings. Several String getters declare
 * JSONException, so callers must handle it.
 */
package app.device;

import android.content.pm.PackageManager;

import com.draratix.android.sdk.annotation.RetainMethodSignature;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

public interface DeviceInfo extends DeviceInfoBase {
    @Override
    @RetainMethodSignature
    boolean getAdIdOptedOut();

    @Override
    @RetainMethodSignature
    @NotNull
    String getAndroidId();

    @Override
    @RetainMethodSignature
    @NotNull
    String getBundleID();

    /**
     * Declares PackageManager.NameNotFoundException, which Android's PackageManager throws when a
     * package lookup fails, so callers must catch or rethrow it.
     */
    @NotNull
    @Override
    @RetainMethodSignature
    String getBundleVersion() throws PackageManager.NameNotFoundException;

    @NotNull
    @Override
    @RetainMethodSignature
    String getCarriers() throws JSONException;

    @Override
    @RetainMethodSignature
    boolean getClearTextPermitted();

    @NotNull
    @Override
    @RetainMethodSignature
    String getConnectionType();

    @Override
    @RetainMethodSignature
    int getDeviceHeight();

    @Override
    @RetainMethodSignature
    int getDeviceWidth();

    @Override
    @RetainMethodSignature
    boolean getIsAgeRestrictedUser();

    @Override
    @RetainMethodSignature
    boolean getIsLowPowerEnabled();

    @NotNull
    @Override
    @RetainMethodSignature
    String getMaxFrameSize() throws JSONException;

    @NotNull
    @Override
    @RetainMethodSignature
    String getMediationParams() throws JSONException;

    @NotNull
    @Override
    @RetainMethodSignature
    String getMraidSupportsString();

    @NotNull
    @Override
    @RetainMethodSignature
    String getPermissions();

    @Override
    @RetainMethodSignature
    String getPersistentID();

    @Override
    @RetainMethodSignature
    float getPxRatio();

    @NotNull
    @Override
    @RetainMethodSignature
    String getScreenSize() throws JSONException;

    @Override
    @RetainMethodSignature
    float getTargetSDKVersion();

    @NotNull
    @Override
    @RetainMethodSignature
    String getUnityParams() throws JSONException;

    @Override
    @RetainMethodSignature
    String getUserExtra(@NotNull String key);

    @NotNull
    @Override
    @RetainMethodSignature
    String getUserExtras();

    @NotNull
    @Override
    @RetainMethodSignature
    String getUserPermissions() throws JSONException;

    @Override
    @RetainMethodSignature
    boolean isTestModeEnabled();
}
