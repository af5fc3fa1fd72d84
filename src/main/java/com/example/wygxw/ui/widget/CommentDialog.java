/*
 * Shows a bottom-anchored comment box with the keyboard forced up. The send button stays disabled
 * until the trimmed text is non-empty, and a tap passes the trimmed text to SendListener. The
 * listener also hears onShow from each onStart and onDismiss when the dialog closes. The hint must
 * be set before the view is created, since it is applied only there.
 */
package com.example.wygxw.ui.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.example.wygxw.R;

/**
 * Comment input at the bottom of the screen with the keyboard up; the send button, enabled once
 * something is typed, hands the text to the listener.
 */
public class CommentDialog extends DialogFragment {
    private String hint;
    private SendListener sendListener;

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.LoadingDialogStyle);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Always-visible soft input raises the keyboard on show. Adjust-resize shrinks the window
        // so the bottom-anchored box sits above the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comment_dialog_layout, container, false);
        final EditText content = view.findViewById(R.id.comment_content);
        final TextView send = view.findViewById(R.id.send);
        content.setHint(hint);
        // Starts disabled because the box opens empty.
        send.setEnabled(false);
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace alone keeps send disabled, e.g. "  " trims to empty.
                send.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendListener != null) {
                    // Sending does not dismiss the dialog or clear the text; that is left to the
                    // listener.
                    sendListener.onContentSubmit(content.getText().toString().trim());
                }
            }
        });
        content.requestFocus();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Widens the window to full width each time the dialog starts, with height following the
        // content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (sendListener != null) {
            // onShow runs on every start, so a dialog restarted while still open reports it again.
            sendListener.onShow();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (sendListener != null) {
            sendListener.onDismiss();
        }
    }

    public interface SendListener {
        void onShow();

        void onContentSubmit(String content);

        void onDismiss();
    }
}
