/*
 * Stand-in for the support library's AlertDialog, which is served only as an AAR, under the short
 * member names that the screens call. It is the platform's own AlertDialog.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {

    AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;

        private CharSequence message;

        private DialogInterface.OnClickListener positiveListener;

        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** Sets the message. */
        public Builder b(CharSequence message) {
            this.message = message;
            return this;
        }

        /** Sets the listener of the positive (OK) button. */
        public Builder a(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        /** Sets the listener of the negative (Cancel) button. */
        public Builder b(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        /** Creates the dialog. */
        public AlertDialog a() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setMessage(message);
            dialog.setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), positiveListener);
            dialog.setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), negativeListener);
            return dialog;
        }
    }
}
