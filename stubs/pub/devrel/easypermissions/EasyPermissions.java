/*
 * Stand-in for EasyPermissions (pub.devrel; only its AndroidX release is served): checks and
 * requests runtime permissions through the platform, hands the results to PermissionCallbacks and
 * runs the @AfterPermissionGranted method of the request code once all are granted.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EasyPermissions {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The rationale is ignored and the platform is always asked, while EasyPermissions first shows
     * the rationale when one is due and skips the request, reporting the permissions granted, when
     * all are already held.
     */
    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    /** Asks through the fragment, whose onRequestPermissionsResult then gets the answer. */
    public static void requestPermissions(Fragment fragment, String rationale, int requestCode, String... perms) {
        fragment.requestPermissions(perms, requestCode);
    }

    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        for (Class<?> type = receiver.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
                // A method that takes parameters is skipped here, where EasyPermissions throws for
                // it, and a failed invoke throws here, where the library only logs it.
                if (annotation != null && annotation.value() == requestCode && method.getParameterTypes().length == 0) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
