package com.telrono.vitalb.widgets;

/** The share targets that SharePopup offers. */
public enum ShareType {
	TYPE_WECHAT, TYPE_SINA, TYPE_QZONE, TYPE_QQWEIBO
}
