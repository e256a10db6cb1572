/*
 * Finds which runtime permissions the app still lacks, explains them in dialogs and asks the
 * platform to grant them, all for one Activity and one listener. getNotGrantedPermissions checks a
 * fixed list that depends on the API level and stops at the first gap, so each dialog or request
 * covers one permission, or the location pair from API 31. preMessagePermission explains before
 * asking, checkStandardPermissions sends the platform request, and onRequestPermissionsResult
 * checks again afterwards. Both dialog methods report through PermissionUtilsListener, either at
 * once when nothing is missing or when the user presses a button. A static flag records, for the
 * whole process, whether system permissions were checked.
 */
package com.evvidor.flink.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evvidor.flink.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Shared by all instances. It starts false on each process start and changes only through
     * setSystemPermissionsHasBeenChecked.
     */
    private static boolean _systemPermissionsHasBeenChecked = false;

    public static boolean systemPermissionsHasBeenChecked() {
        return _systemPermissionsHasBeenChecked;
    }

    public static void setSystemPermissionsHasBeenChecked(boolean systemPermissionsHasBeenChecked) {
        PermissionUtils._systemPermissionsHasBeenChecked = systemPermissionsHasBeenChecked;
    }

    /**
     * Serves as the Context for permission checks, string lookups and dialogs, and as the target
     * of the platform request, so it must be a live Activity whenever a method runs.
     */
    private Activity _activity;

    /**
     * Called without a null check by both dialog methods, so it must be non-null before
     * preMessagePermission or onRequestPermissionsResult runs.
     */
    PermissionUtilsListener _listener;

    public PermissionUtils(Activity activity, PermissionUtilsListener permissionUtilsListener) {
        _activity = activity;
        _listener = permissionUtilsListener;
    }

    /**
     * Sends the platform request for the first missing permission, if there is one. The request is
     * asynchronous and its answer arrives later in the Activity's permission callback. A false
     * result therefore means only that a request was sent, not that it was refused. True means
     * every checked permission is already granted and nothing was requested.
     */
    public boolean checkStandardPermissions()
    {
        // We check default permissions
        String[] permissions = getNotGrantedPermissions();
        // Request code 0 is the value the Activity receives back in its result callback for this
        // request.
        if (permissions.length > 0)
        {
            // Request the ones needed first
            ActivityCompat.requestPermissions(_activity, permissions, 0);
        }

        // Returns true when no permissions are missing, so we can proceed
        if (permissions.length == 0)
        {
            return true;
        }

        return false;
    }

    /**
     * Some permissions cannot be asked at runtime, but can be granted from the system page.
     * Requests the usage-statistics permission there when it is required and not yet granted.
     */
    public static void checkSystemPermissions(Context context){
        if (isUsageStatsPermissonRequired(context)){
            if (!UsageStatsUtil.hasUsageStatsPermission(context)) // request permission if necessary
                UsageStatsUtil.requestUsageStatsPermission(context);
        }
    }

    public static boolean isUsageStatsPermissonRequired(Context context){
        return false;
    }

    /**
     * Explains the first missing permission before it is requested; the dialog requests nothing
     * itself. It returns true when a dialog is shown, and the listener is then called later with
     * (false, true) for OK or (false, false) for Cancel. It returns false when nothing is missing,
     * after calling the listener at once with (true, false).
     */
    public boolean preMessagePermission() {
        // Check permissions and if any are missing, inform user of why the app needs those.
        String[] permissions = getNotGrantedPermissions();
        if (permissions.length > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(_activity);

            // Example for a missing camera permission: the missing-permissions heading and a
            // colon, then a new line with a dash and the camera name, then a blank line and the
            // camera explanation text.
            String message = _activity.getString(R.string.app_missing_permissions) + ": ";
            // getNotGrantedPermissions returns one entry, or from API 31 the fine and coarse
            // location entries together, and the title set here is that permission's title. When
            // it returns several, the last one's title is the one shown.
            for (int i = 0; i < permissions.length; i++) {
                builder.setTitle(translateTitlePermission(permissions[i]));
                message = message + "\n-" + translatePermission(permissions[i]);
                message = message + "\n" + "\n" + translatePrePermission(permissions[i]);
            }

            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    _listener.onPermissionCheckCompleted(false, true);
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    _listener.onPermissionCheckCompleted(false, false);
                }
            });

            AlertDialog dialog = builder.create();
            // With cancelling turned off, back presses and outside touches cannot close the
            // dialog, so the listener is reached only through the two buttons.
            dialog.setCancelable(false);
            dialog.show();
            return true;
        } else {
            // Synchronous path: the listener runs before this method returns false.
            _listener.onPermissionCheckCompleted(true, false);
        }
        return false;
    }

    /**
     * Reads the current grant state again instead of using the platform's result arrays, and
     * reports whatever is still missing. After one permission is granted, that can be the next
     * permission in the fixed order. It uses the same listener calls as preMessagePermission but
     * returns nothing.
     */
    public void onRequestPermissionsResult() {
        // Check required permissions and inform the user if any are missing.
        String[] permissions = getNotGrantedPermissions();
        if (permissions.length > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
            // The title is the application's label from the package manager, not a per-permission
            // title.
            builder.setTitle(_activity.getApplicationInfo().loadLabel(_activity.getPackageManager()).toString());

            String message = _activity.getString(R.string.app_missing_permissions) + ": ";
            // Only the permission names are listed here; the explanation text appears only in
            // preMessagePermission.
            for (int i = 0; i < permissions.length; i++) {
                message = message + "\n-" + translatePermission(permissions[i]);
            }

            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    _listener.onPermissionCheckCompleted(false, true);
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    _listener.onPermissionCheckCompleted(false, false);
                }
            });

            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        } else {
            _listener.onPermissionCheckCompleted(true, false);
        }
    }

    /**
     * Returns the first missing permission in this fixed order that is not granted, so each request
     * and each dialog covers a single permission, except that from API 31 fine and coarse location
     * are returned together. Reordering these checks
     * changes which permission the user is asked for first. An empty array means every checked
     * permission is granted.
     */
    private String[] getNotGrantedPermissions() {
        // Each check appends to this list, and the method returns as soon as the list is
        // non-empty. It therefore holds one entry, except for the two-entry location case from API
        // 31.
        List<String> listOfMissingPermissions = new ArrayList<String>();

        // Example on API 34 with everything granted except the camera: each check before CAMERA
        // adds nothing, the camera check adds it, and the result is a one-element array holding
        // CAMERA.
        checkPermission(listOfMissingPermissions, android.Manifest.permission.INTERNET);
        if (listOfMissingPermissions.size() > 0) {
            return listOfMissingPermissions.toArray(new String[listOfMissingPermissions.size()]);
        }
        checkPermission(listOfMissingPermissions, android.Manifest.permission.ACCESS_NETWORK_STATE);
        if (listOfMissingPermissions.size() > 0) {
            return listOfMissingPermissions.toArray(new String[listOfMissingPermissions.size()]);
        }

        checkPermission(listOfMissingPermissions, android.Manifest.permission.READ_PHONE_STATE);
        if (listOfMissingPermissions.size() > 0) {
            return listOfMissingPermissions.toArray(new String[listOfMissingPermissions.size()]);
        }

        // Notifications are checked only from API 33 and external storage only below it, so each
        // device checks exactly one of the two.
        if (Build.VERSION.SDK_INT >= 33) {
            checkPermission(listOfMissingPermissions, android.Manifest.permission.POST_NOTIFICATIONS);
            if (listOfMissingPermissions.size() > 0) {
                return listOfMissingPermissions.toArray(new String[listOfMissingPermissions.size()]);
            }
        }

        if (Build.VERSION.SDK_INT < 33) {
            checkPermission(listOfMissingPermissions, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (listOfMissingPermissions.size() > 0) {
                return listOfMissingPermissions.toArray(new String[listOfMissingPermissions.size()]);
            }
        }



        checkPermission(listOfMissingPermissions, android.Manifest.permission.WAKE_LOCK);
        if (listOfMissingPermissions.size() > 0) {
            return listOfMissingPermissions.toArray(new String[listOfMissingPermissions.size()]);
        }
        checkPermission(listOfMissingPermissions, android.Manifest.permission.RECEIVE_BOOT_COMPLETED);
        if (listOfMissingPermissions.size() > 0) {
            return listOfMissingPermissions.toArray(new String[listOfMissingPermissions.size()]);
        }
        checkPermission(listOfMissingPermissions, android.Manifest.permission.VIBRATE);
        if (listOfMissingPermissions.size() > 0) {
            return listOfMissingPermissions.toArray(new String[listOfMissingPermissions.size()]);
        }
        checkPermission(listOfMissingPermissions, android.Manifest.permission.BROADCAST_STICKY);
        if (listOfMissingPermissions.size() > 0) {
            return listOfMissingPermissions.toArray(new String[listOfMissingPermissions.size()]);
        }



        checkPermission(listOfMissingPermissions, android.Manifest.permission.CAMERA);
        if (listOfMissingPermissions.size() > 0) {
            return listOfMissingPermissions.toArray(new String[listOfMissingPermissions.size()]);
        }

        // From API 31 fine location is requested together with coarse location, and approximate
        // location alone is accepted.
        if (Build.VERSION.SDK_INT >= 31) {
            checkPermission(listOfMissingPermissions, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            if (listOfMissingPermissions.size() > 0) {
                // Fine location is inserted at index 0 without being checked itself, so the result
                // is [ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION] and both are requested
                // together.
                listOfMissingPermissions.add(0, android.Manifest.permission.ACCESS_FINE_LOCATION);
                return listOfMissingPermissions.toArray(new String[listOfMissingPermissions.size()]);
            }
        } else {
        // Below API 31, fine and coarse location are checked separately, fine first, and each is
        // returned on its own.
        checkPermission(listOfMissingPermissions, android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (listOfMissingPermissions.size() > 0) {
            return listOfMissingPermissions.toArray(new String[listOfMissingPermissions.size()]);
        }
        checkPermission(listOfMissingPermissions, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if (listOfMissingPermissions.size() > 0) {
            return listOfMissingPermissions.toArray(new String[listOfMissingPermissions.size()]);
        }
        }
        // Background location is checked only from API 29, and only after foreground location
        // is granted.
        if (Build.VERSION.SDK_INT >= 29) {
            checkPermission(listOfMissingPermissions, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            if (listOfMissingPermissions.size() > 0) {
                return listOfMissingPermissions.toArray(new String[listOfMissingPermissions.size()]);
            }
        }
        // The legacy Bluetooth pair is checked only below API 31, and scan and connect only from
        // 31, so each device checks one pair.
        if (Build.VERSION.SDK_INT < 31) {
            checkPermission(listOfMissingPermissions, android.Manifest.permission.BLUETOOTH);
            if (listOfMissingPermissions.size() > 0) {
                return listOfMissingPermissions.toArray(new String[listOfMissingPermissions.size()]);
            }
            checkPermission(listOfMissingPermissions, android.Manifest.permission.BLUETOOTH_ADMIN);
            if (listOfMissingPermissions.size() > 0) {
                return listOfMissingPermissions.toArray(new String[listOfMissingPermissions.size()]);
            }
        }
        if (Build.VERSION.SDK_INT >= 31) {
            checkPermission(listOfMissingPermissions, android.Manifest.permission.BLUETOOTH_SCAN);
            if (listOfMissingPermissions.size() > 0) {
                return listOfMissingPermissions.toArray(new String[listOfMissingPermissions.size()]);
            }
            checkPermission(listOfMissingPermissions, android.Manifest.permission.BLUETOOTH_CONNECT);
            if (listOfMissingPermissions.size() > 0) {
                return listOfMissingPermissions.toArray(new String[listOfMissingPermissions.size()]);
            }
        }


        // Reached only when every check passed, so the array returned here is empty.
        return listOfMissingPermissions.toArray(new String[listOfMissingPermissions.size()]);
    }

    /**
     * Appends permissionName when ContextCompat reports it as not granted; a granted permission
     * leaves the list unchanged.
     */
    private void checkPermission(List<String> listOfMissingPermissions, String permissionName) {
        if (ContextCompat.checkSelfPermission(_activity, permissionName)  != PackageManager.PERMISSION_GRANTED) {
            listOfMissingPermissions.add(permissionName);
        }
    }

    /**
     * Maps a permission to its user-facing name by a case-insensitive comparison. A permission
     * without a branch, such as WAKE_LOCK or BLUETOOTH, comes back as the raw permission string.
     */
    private String translatePermission(String permission) {
        if (permission.equalsIgnoreCase(android.Manifest.permission.POST_NOTIFICATIONS)) {
            return _activity.getString(R.string.app_permission_post_notifications);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            return _activity.getString(R.string.app_permission_fine_location);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return _activity.getString(R.string.app_permission_coarse_location);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.READ_PHONE_STATE)) {
            return _activity.getString(R.string.app_permission_phone);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return _activity.getString(R.string.app_permission_storage);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.GET_ACCOUNTS)) {
            return _activity.getString(R.string.app_permission_contacts);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.CAMERA)) {
            return _activity.getString(R.string.app_permission_camera);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            return _activity.getString(R.string.app_permission_access_background_location);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.BLUETOOTH_SCAN)) {
            return _activity.getString(R.string.app_permission_bluetooth_scan);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.BLUETOOTH_CONNECT)) {
            return _activity.getString(R.string.app_permission_bluetooth_connect);
        }
        return permission;
    }

    /**
     * Uses the same matching as translatePermission but returns dialog titles. An unmatched
     * permission falls through to its raw string, which then becomes the dialog title.
     */
    private String translateTitlePermission(String permission) {
        if (permission.equalsIgnoreCase(android.Manifest.permission.POST_NOTIFICATIONS)) {
            return _activity.getString(R.string.app_titlepermission_post_notifikation);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            return _activity.getString(R.string.app_titlepermission_fine_location);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return _activity.getString(R.string.app_titlepermission_coarse_location);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.READ_PHONE_STATE)) {
            return _activity.getString(R.string.app_titlepermission_phone);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return _activity.getString(R.string.app_titlepermission_storage);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.GET_ACCOUNTS)) {
            return _activity.getString(R.string.app_titlepermission_contacts);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.CAMERA)) {
            return _activity.getString(R.string.app_titlepermission_camera);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            return _activity.getString(R.string.app_titlepermission_access_background_location);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.BLUETOOTH_SCAN)) {
            return _activity.getString(R.string.app_titlepermission_bluetooth_scan);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.BLUETOOTH_CONNECT)) {
            return _activity.getString(R.string.app_titlepermission_bluetooth_connect);
        }

        return permission;
    }

    /**
     * Returns the explanation shown under each name in preMessagePermission. For an unmatched
     * permission the raw name is returned and appears as the explanation.
     */
    private String translatePrePermission(String permission) {
        if (permission.equalsIgnoreCase(android.Manifest.permission.POST_NOTIFICATIONS)) {
            return _activity.getString(R.string.app_prepermission_post_notification);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            return _activity.getString(R.string.app_prepermission_fine_location);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return _activity.getString(R.string.app_prepermission_coarse_location);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.READ_PHONE_STATE)) {
            return _activity.getString(R.string.app_prepermission_phone);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return _activity.getString(R.string.app_prepermission_storage);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.GET_ACCOUNTS)) {
            return "bla bla bla GET_ACCOUNTS";
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.CAMERA)) {
            return _activity.getString(R.string.app_prepermission_camera);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            return _activity.getString(R.string.app_prepermission_access_background_location);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.BLUETOOTH_SCAN)) {
            return _activity.getString(R.string.app_prepermission_bluetooth_scan);
        } else if (permission.equalsIgnoreCase(android.Manifest.permission.BLUETOOTH_CONNECT)) {
            return _activity.getString(R.string.app_prepermission_bluetooth_connect);
        }

        return permission;
    }



}
