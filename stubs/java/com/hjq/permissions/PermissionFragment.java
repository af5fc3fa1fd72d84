// Small replacement of XXPermissions: the headless fragment that asks for the permissions.
package com.hjq.permissions;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Headless fragment that asks the Activity for runtime permissions and hands the answer to the
 * interceptor, which passes it on to the callback (XXPermissions 18.6 API).
 */
public final class PermissionFragment extends Fragment {

    private List<String> allPermissions;
    private OnPermissionInterceptor interceptor;
    private OnPermissionCallback callback;
    private boolean requested;

    private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

    public static void launch(@NonNull Activity activity, @NonNull List<String> permissions,
                              @NonNull OnPermissionInterceptor interceptor, @Nullable OnPermissionCallback callback) {
        // Works only with a FragmentActivity: any other Activity fails the cast below. The
        // library's fragment is a platform fragment that any Activity can host.
        PermissionFragment fragment = new PermissionFragment();
        fragment.allPermissions = new ArrayList<>(permissions);
        fragment.interceptor = interceptor;
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, PermissionFragment.class.getName() + System.identityHashCode(fragment))
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (allPermissions == null) {
            // recreated by the system without its request: nothing to answer
            detach();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (requested || allPermissions == null) {
            return;
        }
        requested = true;
        // Asks for every permission in one system dialog through the result launcher. The
        // library's fragment first sends special permissions, such as MANAGE_EXTERNAL_STORAGE, to
        // their settings pages, while this stub passes them to the launcher like any other.
        launcher.launch(allPermissions.toArray(new String[0]));
    }

    private void onResult(Map<String, Boolean> result) {
        Activity activity = getActivity();
        detach();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : allPermissions) {
            Boolean answer = result.get(permission);
            if (answer != null ? answer : XXPermissions.isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (granted.size() == allPermissions.size()) {
            interceptor.grantedPermissionRequest(activity, allPermissions, granted, true, callback);
            interceptor.finishPermissionRequest(activity, allPermissions, false, callback);
            return;
        }
        interceptor.deniedPermissionRequest(activity, allPermissions, denied,
                XXPermissions.isDoNotAskAgain(activity, denied), callback);
        if (!granted.isEmpty()) {
            interceptor.grantedPermissionRequest(activity, allPermissions, granted, false, callback);
        }
        interceptor.finishPermissionRequest(activity, allPermissions, false, callback);
    }

    private void detach() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
