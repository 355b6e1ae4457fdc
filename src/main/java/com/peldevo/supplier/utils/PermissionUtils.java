/*
 * Requests, in one batch, the given runtime permissions the activity does not yet hold; the
 * outcome arrives later in the activity's onRequestPermissionsResult.
 */
package com.peldevo.supplier.utils;

import android.app.Activity;

import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /**
     * 检测Activity里是否已经拥有对应permissions权限 如果没有则会从系统向用户请求该权限，用户响应后结果会在 Activity#onRequestPermissionsResult回调中体现
     *
     * @param requestCode  请求码，用于在Activity#onRequestPermissionsResult回调中匹配是哪个权限申请的结果
     */
    public static void checkAndRequestPermissions(Activity activity, int requestCode, String... permissions){
        List<String> permissionList = new ArrayList<>(permissions.length);
        //筛选出还没申请的权限
        for (String permission : permissions) {
            // Granted permissions are dropped, so asking for CAMERA (granted) and LOCATION
            // (denied) requests LOCATION alone.
            if (PermissionChecker.checkSelfPermission(activity, permission) == PermissionChecker.PERMISSION_DENIED) {
                permissionList.add(permission);
            }
        }
        //询问用户是否同意申请这些权限，这个方法不是阻塞的
        if(!permissionList.isEmpty()){
            // Not reached when every permission is already granted, so then no dialog and no
            // callback occur.
            activity.requestPermissions(permissionList.toArray(new String[permissionList.size()]), requestCode);
        }
    }

}
