/*
 * Replacement for the in.myinnos InAppUpdate helper (not served here), written on the served Play
 * app-update library: it asks for the update info and starts an IMMEDIATE update flow.
 */
package in.myinnos.inappupdate;

import android.app.Activity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class InAppUpdate {
    static final int REQUEST_CODE = 530;

    /** Starts an immediate update when one is available and allowed. */
    public static void setImmediateUpdate(AppUpdateManager appUpdateManager, Activity activity) {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                startFlow(appUpdateManager, info, activity);
            }
        });
    }

    /** Resumes an immediate update that is already in progress. */
    public static void setImmediateUpdateOnResume(AppUpdateManager appUpdateManager, Activity activity) {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                startFlow(appUpdateManager, info, activity);
            }
        });
    }

    private static void startFlow(AppUpdateManager appUpdateManager, AppUpdateInfo info, Activity activity) {
        try {
            appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
