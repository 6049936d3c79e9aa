package jaldalix.optional.cloudgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bytedance.cloudplay.gamesdk.api.model.PayOrder;

/**
 * The pay confirmation: the goods name and the amount, "Pay" or "Cancel". The listener hears
 * exactly one answer for each dialog.
 */
public final class PayDialog {

    private PayDialog() {
    }

    /**
     * Without an activity to show on, the order is closed at once.
     */
    public static void show(Activity activity, final PayOrder order, final PayDialogListener listener) {
        if (activity == null) {
            listener.onClose(order);
            return;
        }
        // Set by "Pay" before the dialog is dismissed, so the dismissal does not close the order
        // as well.
        final boolean[] paid = {false};
        new AlertDialog.Builder(activity)
                .setTitle(order.getGoodsName())
                .setMessage("Amount: " + order.getOrderAmount())
                .setPositiveButton("Pay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        paid[0] = true;
                        listener.onPay(order, null);
                    }
                })
                .setNegativeButton("Cancel", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!paid[0]) {
                            listener.onClose(order);
                        }
                    }
                })
                .show();
    }
}
