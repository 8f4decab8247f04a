// Replacement for TedPermission (not served by a registry): unless all are granted already, asks
// the system for all the permissions it is given, through a headless fragment, then tells the
// listener from what is granted after the answer: granted only when all are, denied with the
// ones still refused otherwise (all of them when the request ends unanswered).
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class TedPermission {
    private static final int REQUEST_CODE = 53;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String[] permissions = new String[0];
        private PermissionListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public void check() {
            if (Denied(context, permissions).isEmpty()) {
                listener.onPermissionGranted();
                return;
            }
            PermissionFragment fragment = new PermissionFragment();
            fragment.listener = listener;
            fragment.permissions = permissions;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, "TedPermission").commitNow();
            fragment.requestPermissions(permissions, REQUEST_CODE);
        }
    }

    static List<String> Denied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static class PermissionFragment extends Fragment {
        PermissionListener listener;
        String[] permissions;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The system's grant results are ignored; every asked permission is checked again
            // instead.
            List<String> denied = Denied(requireContext(), this.permissions);
            requireFragmentManager().beginTransaction().remove(this).commitNow();
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(denied);
            }
        }
    }
}
