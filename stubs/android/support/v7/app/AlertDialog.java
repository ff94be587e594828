/*
 * Stand-in for the support library's AlertDialog, which is served only as an AAR. It is the
 * platform's own AlertDialog.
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

        private int positiveTextId;

        private DialogInterface.OnClickListener positiveListener;

        private int negativeTextId;

        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.positiveTextId = textId;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.negativeTextId = textId;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Unlike the support library, which leaves out a button that was never set, this stub
         * looks up both button texts, so omitting either button throws
         * Resources.NotFoundException.
         */
        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setMessage(message);
            dialog.setButton(BUTTON_POSITIVE, context.getText(positiveTextId), positiveListener);
            dialog.setButton(BUTTON_NEGATIVE, context.getText(negativeTextId), negativeListener);
            return dialog;
        }
    }
}
