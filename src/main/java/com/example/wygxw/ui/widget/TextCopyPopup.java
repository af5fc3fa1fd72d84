package com.example.wygxw.ui.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wygxw.R;

/**
 * Opens at once above a long-pressed text with a "copy" button that puts the text on the
 * clipboard.
 */
public class TextCopyPopup extends PopupWindow {

    public TextCopyPopup(final Context context, final TextView textView) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.text_copy_popup_layout, null);
        contentView.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("text", textView.getText().toString()));
                Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        showAsDropDown(textView, (textView.getWidth() - contentView.getMeasuredWidth()) / 2,
                -(textView.getHeight() + contentView.getMeasuredHeight()));
    }
}
