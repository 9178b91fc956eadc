package com.telrono.vitalb.widgets;

/** Told which target the user picked in SharePopup. */
public interface ShareListener {
	void onShare(ShareType type);
}
