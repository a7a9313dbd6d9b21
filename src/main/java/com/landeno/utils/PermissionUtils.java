/*
 * Static helpers for Android runtime permissions, driven from a support Fragment.
 * requestPermissions either asks straight away or first shows a rationale dialog whose positive
 * button makes the same request. Either way, the outcome reaches the fragment's
 * onRequestPermissionsResult under the caller's request code, where checkRequestResultGranted can
 * read the result arrays. somePermissionPermanentlyDenied and showAppSettingsDialog cover the case
 * where the system no longer prompts, sending the user to this app's details screen in Settings.
 * Both dialogs share one theme value, and setCancelable(false) means only their buttons close
 * them.
 */
package com.landeno.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.landeno.sdk.R;

public class PermissionUtils {
  public static final String[] MUST_PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_PHONE_STATE};
  public static final int RC_MUST_PERS = 200;
  /**
   * Passed as the theme argument to both AlertDialog.Builder calls in this class.
   */
  private static int DialogTheme = 5;
  /**
   * Request code for the Settings screen, so the activity's onActivityResult sees 7512 when the
   * user comes back from it.
   */
  private static int RC_PER_ACT = 7512;

  /**
   * Stops at the first permission not granted; with no permissions passed the loop never runs and
   * the result is true.
   */
  public static boolean hasPermissions(Context context, String... permissions) {
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  /**
   * The rationale branch defers the real request to the dialog's positive button, so the request
   * may never be made if the user cancels.
   */
  public static void requestPermissions(final Fragment fragment, String rationale, final int requestCode, final String... permissions) {
    if (shouldShowRationale(fragment, permissions)) {
      showRequestPermissionRationale(fragment, rationale, requestCode, permissions);
    } else {
      directRequestPermissions(fragment, requestCode, permissions);
    }
  }

  /**
   * True as soon as any one permission needs a rationale; an empty list gives false.
   */
  public static boolean shouldShowRationale(Fragment fragment, String... permissions) {
    for (String permission : permissions) {
      if (fragment.shouldShowRequestPermissionRationale(permission)) {
        return true;
      }
    }
    return false;
  }

  @TargetApi(Build.VERSION_CODES.M)
  public static void directRequestPermissions(final Fragment fragment, final int requestCode, final String... perms) {
    // The result is delivered to this fragment's onRequestPermissionsResult with the given request
    // code, not to the host activity.
    fragment.requestPermissions(perms, requestCode);
  }

  @TargetApi(Build.VERSION_CODES.M)
  private static void showRequestPermissionRationale(final Fragment fragment, String rationale, final int requestCode, final String... permissions) {
    // The positive button issues the request; the negative one only closes the dialog, so no
    // permission callback follows.
    OnClickListener listener = new OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        switch (which) {
          case Dialog.BUTTON_POSITIVE:
            PermissionUtils.directRequestPermissions(fragment, requestCode, permissions);
            break;
          case Dialog.BUTTON_NEGATIVE:
            dialog.dismiss();
            break;
        }
      }
    };
    // The fragment must be attached, since its activity supplies the dialog's context.
    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(),DialogTheme);
    builder.setTitle(R.string.eg_string_user_permission_tips)
        .setCancelable(false)
        .setMessage(rationale)
        .setNegativeButton(android.R.string.cancel,listener)
        .setPositiveButton(R.string.eg_string_user_permission_dilog_pro,listener)
        .create()
        .show();
  }

  public static void showAppSettingsDialog(final Activity activity) {
    OnClickListener listener = new OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        switch (which) {
          case Dialog.BUTTON_POSITIVE:
            // Builds a package: URI from the activity's own package name, so Settings opens this
            // app's details page rather than a general list.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivityForResult(intent,RC_PER_ACT);
            break;
          case Dialog.BUTTON_NEGATIVE:
            dialog.dismiss();
            break;
        }
      }
    };
    AlertDialog.Builder builder = new AlertDialog.Builder(activity,DialogTheme);
    // Title and button use compiled R ids, but the message is looked up by name at runtime, so a
    // missing eg_string_user_permission_tips_content string makes the dialog build throw.
    builder.setTitle(R.string.eg_string_user_permission_tips)
        .setCancelable(false)
        .setMessage(activity.getResources().getString(activity.getResources().getIdentifier("eg_string_user_permission_tips_content","string",activity.getPackageName())))
        .setNegativeButton(android.R.string.cancel,listener)
        .setPositiveButton(R.string.eg_string_user_permission_dilog_nag,listener)
        .create()
        .show();

  }

  /**
   * Returns true when any single permission no longer asks for a rationale; an empty list gives
   * false.
   */
  public static boolean somePermissionPermanentlyDenied(Fragment fragment, String... permissions) {
    for (String permission : permissions) {
      if (!fragment.shouldShowRequestPermissionRationale(permission)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Loops over permissions.length and reads grantResults at the same index, so grantResults must
   * be at least that long; two empty arrays give true.
   */
  public static boolean checkRequestResultGranted(String[] permissions,int[] grantResults){
    for (int i = 0;i < permissions.length;i++){
      if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
        return false;
      }
    }
    return true;
  }
}
