package com.telrono.vitalb.widgets;

/** The action of a MessageDialog button. */
public interface DialogCallback {
	void onAction();
}
