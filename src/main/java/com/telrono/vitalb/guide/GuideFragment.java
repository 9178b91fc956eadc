package com.telrono.vitalb.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telrono.vitalb.GameActivity;
import com.telrono.vitalb.R;
import com.telrono.vitalb.util.AppPreferences;

public final class GuideFragment extends Fragment implements View.OnClickListener {
	private int[] layouts = { R.layout.layout_guide_f1, R.layout.layout_guide_f2, R.layout.layout_guide_f3 };

	private int position;

	public static GuideFragment newInstance(int position) {
		GuideFragment f = new GuideFragment();
		Bundle args = new Bundle();
		args.putInt("position_key", position);
		// Arguments may only be set before the fragment becomes active
		if (f.f >= 0)
			throw new IllegalStateException("Fragment already active");
		f.h = args;
		return f;
	}

	@Override
	public final View a(LayoutInflater inflater, ViewGroup container) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(layouts[position], container, false);
		if (position == 2)
			((Button) rootView.findViewById(R.id.btn_enter)).setOnClickListener(this);
		return rootView;
	}

	@Override
	public final void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		Bundle bundle = h;
		if (bundle != null)
			position = bundle.getInt("position_key");
		if (savedInstanceState != null && savedInstanceState.containsKey("position_key"))
			position = savedInstanceState.getInt("position_key");
	}

	@Override
	public final void b(Bundle outState) {
		super.b(outState);
		outState.putInt("position_key", position);
	}

	@Override
	public final void onClick(View v) {
		AppPreferences.getInstance(t).preferences.edit().putBoolean("hasguide", true).commit();
		Intent intent = new Intent();
		intent.setClass(t, GameActivity.class);
		if (t != null) {
			t.a(intent);
			t.finish();
			return;
		}
		throw new IllegalStateException("Fragment " + this + " not attached to Activity");
	}
}
