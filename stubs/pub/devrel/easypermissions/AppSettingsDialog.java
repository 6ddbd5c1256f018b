// Stand-in for EasyPermissions' AppSettingsDialog: a dialog with the rationale whose positive
// button opens this app's system settings screen (to grant a permanently denied permission).
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsDialog {
    private final Activity activity;
    private final int rationale;
    private final int negativeButton;
    private final int positiveButton;

    private AppSettingsDialog(Builder builder) {
        activity = builder.activity;
        rationale = builder.rationale;
        negativeButton = builder.negativeButton;
        positiveButton = builder.positiveButton;
    }

    /**
     * Settings open with startActivity, so no result comes back, unlike the library, which opens
     * them for a result delivered to the activity's onActivityResult.
     */
    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setNegativeButton(negativeButton, null)
                .setPositiveButton(positiveButton, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .show();
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Stays zero unless set, unlike the library, which falls back to its own default rationale
         * string.
         */
        private int rationale;
        private int negativeButton = android.R.string.cancel;
        private int positiveButton = android.R.string.ok;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setRationale(int rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setNegativeButton(int negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        public Builder setPositiveButton(int positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
