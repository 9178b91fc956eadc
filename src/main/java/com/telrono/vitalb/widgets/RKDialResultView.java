/*
 * Holds a value text and a comment text inflated from a layout, with the content area hidden at
 * the start. playEntranceAnimation slides that area down into place from one of its own heights
 * above, over two seconds, and hide makes it invisible again.
 */
package com.telrono.vitalb.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrono.vitalb.R;

public class RKDialResultView extends LinearLayout {
	private TextView valueView;
	private TextView commentView;
	private RelativeLayout contentLayout;

	public RKDialResultView(Context context) {
		super(context);
		initViews();
	}

	public RKDialResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		View view = View.inflate(getContext(),
				R.layout.layout_dialview_result, null);
		addView(view);
		valueView = (TextView) view.findViewById(R.id.dialview_tv_value);
		commentView = (TextView) view.findViewById(R.id.dialview_tv_comment);

		contentLayout = (RelativeLayout) view
				.findViewById(R.id.dialview_rl_content);
		contentLayout.setVisibility(INVISIBLE);
	}

	public final void playEntranceAnimation() {
		final View animView = contentLayout;

		// Starts one content height above its place; before layout the height is 0, so nothing
		// visibly slides.
		TranslateAnimation animation = new TranslateAnimation(0, 0,
				-animView.getHeight(), 0);
		animation.setDuration(2000);
		// The listener is handed both this view and the animated area, and is told when the slide
		// ends.
		animation.setAnimationListener(new AnimationEndListener(this, animView));
		animView.startAnimation(animation);

	}

	public final void hide() {
		contentLayout.setVisibility(INVISIBLE);
	}

	public void setComment(String comment) {
		commentView.setText(comment);
	}

	public void setValue(String value) {
		valueView.setText(value);
	}
}
