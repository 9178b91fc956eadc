/*
 * One page of a three-page guide: the page index picks its layout. Only the last page wires its
 * enter button, which records that the guide was seen, opens GameActivity and closes the host
 * activity.
 */
package com.telrono.vitalb.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrono.vitalb.GameActivity;
import com.telrono.vitalb.R;
import com.telrono.vitalb.util.AppPreferences;

public final class GuideFragment extends Fragment implements View.OnClickListener {
	/**
	 * Indexed by position, so a position outside 0 to 2 makes onCreateView throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] layouts = { R.layout.layout_guide_f1, R.layout.layout_guide_f2, R.layout.layout_guide_f3 };

	private int position;

	public static GuideFragment newInstance(int position) {
		GuideFragment f = new GuideFragment();
		Bundle args = new Bundle();
		args.putInt("position_key", position);
		// Arguments may only be set before the fragment becomes active
		f.setArguments(args);
		return f;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(layouts[position], container, false);
		// Index 2 is the last of the three layouts and the only one whose button gets a listener.
		if (position == 2)
			rootView.findViewById(R.id.btn_enter).setOnClickListener(this);
		return rootView;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null)
			position = bundle.getInt("position_key");
		// A saved value overrides the creation argument, so the page keeps its index when the
		// fragment is recreated.
		if (savedInstanceState != null && savedInstanceState.containsKey("position_key"))
			position = savedInstanceState.getInt("position_key");
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("position_key", position);
	}

	@Override
	public final void onClick(View v) {
		// commit() writes the flag synchronously before the activity is left.
		AppPreferences.getInstance(getActivity()).preferences.edit().putBoolean("hasguide", true).commit();
		Intent intent = new Intent();
		intent.setClass(getActivity(), GameActivity.class);
		// When the fragment is detached, no activity is started and an IllegalStateException is
		// thrown instead.
		if (getActivity() != null) {
			startActivity(intent);
			getActivity().finish();
			return;
		}
		throw new IllegalStateException("Fragment " + this + " not attached to Activity");
	}
}
