package com.telrono.vitalb.service;

import com.telrono.vitalb.widgets.DialogCallback;

/** The update dialog's 更新 button: starts the download of the new version. */
final class UpdateClickListener implements DialogCallback {
	private final RKCheckVersionService service;
	private final String downurl;

	UpdateClickListener(RKCheckVersionService service, String downurl) {
		this.service = service;
		this.downurl = downurl;
	}

	@Override
	public void onAction() {
		RKCheckVersionService.startDownload(service, downurl);
	}
}
