/*
 * Runs when a dialog is shown and chooses by kind what to do with the stored target. Kind 0 strips
 * the title feature and sets a transparent window background, first on the shown dialog if it is a
 * support or framework AlertDialog, then on the target dialog. Any other kind calls loadAd on the
 * target binding's ad field.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import app.bindings.DialogBinding;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    /**
     * 0 selects the window styling branch, and target must then be a support AlertDialog. Every
     * other value selects the ad branch, and target must then be a DialogBinding.
     */
    public final int kind;
    public final Object target;

    public DialogShowListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        switch (kind) {
            case 0: {
                Dialog self = (androidx.appcompat.app.AlertDialog) target;

                if (dialog instanceof androidx.appcompat.app.AlertDialog) {
                    Window window = ((androidx.appcompat.app.AlertDialog) dialog).getWindow();
                    if (window != null) {
                        // requestFeature failures are swallowed so the transparent background is
                        // still applied when the feature can no longer be requested.
                        try {
                            window.requestFeature(Window.FEATURE_NO_TITLE);
                        } catch (Exception ignored) {
                        }
                        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    }
                }

                if (dialog instanceof AlertDialog) {
                    Window window = ((AlertDialog) dialog).getWindow();
                    if (window != null) {
                        try {
                            window.requestFeature(Window.FEATURE_NO_TITLE);
                        } catch (Exception ignored) {
                        }
                        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    }
                }

                // The target is styled even when it is the dialog just handled, so the same window
                // can be styled twice.
                Window window = self.getWindow();
                if (window != null) {
                    try {
                        window.requestFeature(Window.FEATURE_NO_TITLE);
                    } catch (Exception ignored) {
                    }
                    window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                }
                break;
            }

            default: {
                DialogBinding binding = (DialogBinding) target;
                binding.ad.loadAd();
                break;
            }
        }

    }
}
