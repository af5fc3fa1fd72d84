package com.example.wygxw.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.wygxw.R;

/**
 * The app's one dialog class: the builder's type number picks the layout (3 a spinner with a
 * message, 2 a list, 10 and 12 a confirm, 11 a new version, 14 a delete confirm, 15 the privacy
 * terms); callers look up the views of that layout and wire them.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class LoadingDialogBuilder {
        private Context context;
        private int type = 3;
        private String message;
        private boolean cancelable = true;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialogBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public LoadingDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public LoadingDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialog create() {
            View view = LayoutInflater.from(context).inflate(layoutOf(type), null);
            final LoadingDialog dialog = new LoadingDialog(context, R.style.LoadingDialogStyle);
            TextView messageTv = view.findViewById(R.id.message);
            if (messageTv != null && message != null) {
                messageTv.setText(message);
            }
            // A cancel button only closes the dialog unless the caller gives it another listener.
            View cancel = view.findViewById(R.id.cancel);
            if (cancel != null) {
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        private static int layoutOf(int type) {
            switch (type) {
                case 2:
                    return R.layout.loading_dialog_list;
                case 10:
                    return R.layout.loading_dialog_sure;
                case 11:
                    return R.layout.loading_dialog_version;
                case 12:
                    return R.layout.loading_dialog_unbind;
                case 14:
                    return R.layout.loading_dialog_delete;
                case 15:
                    return R.layout.loading_dialog_protocol;
                default:
                    return R.layout.loading_dialog_progress;
            }
        }
    }
}
