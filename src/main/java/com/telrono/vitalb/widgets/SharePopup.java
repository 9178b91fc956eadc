/*
 * Builds a full-width popup with four share targets and a cancel button. Any click dismisses it; a
 * share button then reports its ShareType to listener, if one is set, while cancel only dismisses.
 * The window is never shown here: callers reach popupWindow and anchorView through public fields.
 */
package com.telrono.vitalb.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telrono.vitalb.R;

/**
 * 分享窗口
 */
public final class SharePopup implements View.OnClickListener {
	private Context context;
	public PopupWindow popupWindow;
	public View anchorView;
	private View contentView;
	public ShareListener listener;

	/**
	 * Instantiates a new share popup window.
	 * 
	 * @param context
	 *            the context
	 * @param anchorView
	 *            the anchor view
	 */
	public SharePopup(Context context, View anchorView) {
		this.context = context;
		this.anchorView = anchorView;
		contentView = View.inflate(context, R.layout.layout_share, null);
		// All five buttons share this class's onClick, which tells them apart by id.
		contentView.findViewById(R.id.sina_weibo).setOnClickListener(this);
		contentView.findViewById(R.id.wechat).setOnClickListener(this);
		contentView.findViewById(R.id.qzone).setOnClickListener(this);
		contentView.findViewById(R.id.qq_weibo).setOnClickListener(this);
		contentView.findViewById(R.id.share_cancel).setOnClickListener(this);
		PopupWindow w = new PopupWindow(this.context);
		w.setContentView(contentView);
		w.setBackgroundDrawable(this.context.getResources().getDrawable(
				R.drawable.transparent));
		w.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		w.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		w.setTouchable(true);
		w.setAnimationStyle(R.style.KeyboardAnimation);
		popupWindow = w;
	}

	@Override
	public final void onClick(View v) {
		// Dismissing comes first, so the window closes even when no listener is set or when the
		// clicked view is cancel.
		popupWindow.dismiss();
		if (listener != null) {
			switch (v.getId()) {
			case R.id.wechat:
				listener.onShare(ShareType.TYPE_WECHAT);
				break;
			case R.id.sina_weibo:
				listener.onShare(ShareType.TYPE_SINA);
				break;
			case R.id.qzone:
				listener.onShare(ShareType.TYPE_QZONE);
				break;
			case R.id.qq_weibo:
				listener.onShare(ShareType.TYPE_QQWEIBO);
				break;
			default:
				break;
			}
		}
	}
}
