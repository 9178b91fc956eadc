/*
 * Shows a message in a dialog with a fixed title, a transparent window background and OK and
 * cancel buttons. setMessage and setOkAction change the text and the OK callback. A tap on either
 * button dismisses the dialog and then runs that button's callback, if one is set.
 */
package com.telrono.vitalb.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telrono.vitalb.R;

/**
 * 消息Dialog
 */
public final class MessageDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private Button okButton;
    private Button cancelButton;

    private DialogCallback okCallback;
    private DialogCallback cancelCallback;


    /**
     * Constructor of MessageDialog
     *
     * @param context
     */
    public MessageDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.layout_dialog);

        titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText("温馨提示");
        messageView = (TextView) findViewById(R.id.dialog_msg);

        okButton = (Button) findViewById(R.id.dialog_btn_ok);
        okButton.setText("确定");
        cancelButton = (Button) findViewById(R.id.dialog_btn_cancel);
        cancelButton.setText("取消");
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // A touch outside the dialog closes it without running any callback.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Sets the msg.
     *
     * @param msg the new msg
     */
    public final void setMessage(String msg) {
        // A null message leaves the current text in place.
        if (msg != null) {
            messageView.setText(msg);
        }
    }

    /**
     * Sets the text and the callback of the ok button
     *
     * @param okMessage      the title for ok button
     * @param okCallback     the callback for ok
     *
     */
    public final void setOkAction(String okMessage, DialogCallback okCallback) {
        // Null arguments keep the earlier text or callback, so a callback, once set, cannot be
        // cleared through this method.
        if (okMessage != null) {
            this.okButton.setText(okMessage);
        }
        if (okCallback != null) {
            this.okCallback = okCallback;
        }

    }

    @Override
    public final void onClick(View v) {
        // Dismissing first means the callback runs with this dialog already closed, whichever
        // button was tapped.
        this.dismiss();
        switch (v.getId()) {
            case R.id.dialog_btn_ok:
                if (okCallback != null) {
                    okCallback.onAction();
                }
                break;
            case R.id.dialog_btn_cancel:
                if (cancelCallback != null) {
                    cancelCallback.onAction();
                }
                break;
            default:
                break;
        }
    }
}
