package jaldalix.optional.cloudgame;

import com.bytedance.cloudplay.gamesdk.api.model.PayOrder;
import com.bytedance.cloudplay.gamesdk.impl.model.Coupon;

/**
 * Answers of the pay dialog: onPay with the order and the coupon chosen (null for none), or
 * onClose when the dialog is left without paying.
 */
public interface PayDialogListener {
    void onPay(PayOrder order, Coupon coupon);

    void onClose(PayOrder order);
}
