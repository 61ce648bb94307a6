/*
 * Lists the permissions the pairing screens need, each as a PermissionView whose action button is
 * enabled only while that permission is missing. The notification row is shown only on Android 13
 * and later; otherwise notificationView stays null and refreshPermissionViews skips it. A tap
 * requests the permission through PermissionManager when it can still be asked, and otherwise
 * opens the app's system details page. ContainerFragment calls refreshPermissionViews again while
 * permissions remain missing.
 */
package app.pairing;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alrorio.author.igla.R;
import com.alrorio.author.igla.views.PermissionView;

import app.permissions.PermissionManager;
import app.permissions.PermissionType;

/**
 * Экран, показывающийся, когда пользователь не дал необходимых разрешений.
 */
public class PermissionsFragment extends Fragment {

    /**
     * Null until onViewCreated, and stays null below Android 13.
     */
    protected PermissionView notificationView;
    protected PermissionView bluetoothView;
    private PermissionManager permissionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        super.onCreate(savedInstanceState);
        // Created in onCreate, before onViewCreated calls refreshPermissionViews, which uses it.
        permissionManager = new PermissionManager(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_permissions_not_granted, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindBluetoothView(view);
        bindNotificationView(view);
        refreshPermissionViews();
    }

    private void bindBluetoothView(View view) {
        PermissionView bluetoothView = view.findViewById(R.id.bluetooth_permission_view);
        // The Bluetooth row is made visible here whatever visibility the layout gives it.
        bluetoothView.setVisibility(View.VISIBLE);
        bluetoothView.setActionClickListener(this::onBluetoothClick);

        this.bluetoothView = bluetoothView;
    }

    private void bindNotificationView(View view) {
        PermissionView notificationView = view.findViewById(R.id.notification_permission_view);
        // Below Android 13 the row is hidden and gets no click listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationView.setVisibility(View.VISIBLE);
            notificationView.setActionClickListener(this::onNotificationClick);

            this.notificationView = notificationView;
        } else {
            notificationView.setVisibility(View.GONE);
        }
    }

    /**
     * Before onViewCreated both views are null and this call does nothing.
     */
    public void refreshPermissionViews() {
        // Для Bluetooth: кнопка активна, если разрешение ещё НЕ выдано.
        if (bluetoothView != null) {
            boolean granted = permissionManager.isGranted(PermissionType.BLUETOOTH, this.requireContext());
            bluetoothView.setActionEnabled(!granted);
        }

        // Для уведомлений: кнопка активна, если разрешение ещё НЕ выдано
        if (notificationView != null) {
            boolean granted = permissionManager.isGranted(PermissionType.NOTIFICATIONS, this.requireContext());
            notificationView.setActionEnabled(!granted);
        }
    }

    private void onBluetoothClick(View v) {
        requestBluetoothPermission();
    }

    private void onNotificationClick(View v) {
        requestNotificationPermission();
    }

    private void requestBluetoothPermission() {
        // When canRequest is false, no request dialog is shown and the user is sent to the app
        // settings page instead.
        if (permissionManager.canRequest(PermissionType.BLUETOOTH, requireContext())) {
            permissionManager.requestPermission(PermissionType.BLUETOOTH, requireActivity());
        } else {
            openAppSettings();
        }
    }

    private void requestNotificationPermission() {
        if (permissionManager.canRequest(PermissionType.NOTIFICATIONS, requireContext())) {
            permissionManager.requestPermission(PermissionType.NOTIFICATIONS, requireActivity());
        } else {
            openAppSettings();
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + requireActivity().getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK opens the settings page in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
