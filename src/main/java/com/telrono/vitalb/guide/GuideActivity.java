/*
 * Shows a three-page guide in a ViewPager with a CirclePageIndicator under it. Once the hasguide
 * preference is true, which the test shows the enter button does, the activity forwards straight
 * to GameActivity instead.
 */
package com.telrono.vitalb.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.telrono.vitalb.GameActivity;
import com.telrono.vitalb.R;
import com.telrono.vitalb.util.AppPreferences;
import com.telrono.vitalb.widgets.CirclePageIndicator;

/**
 * The three guide pages, shown on the first launch only.
 */
public class GuideActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing flag counts as false, so a new install sees the guide.
		if (AppPreferences.getInstance(this).preferences.getBoolean("hasguide", false)) {
			startActivity(new Intent(this, GameActivity.class));
			finish();
			// Returning here keeps the finished activity from inflating its layout and pager.
			return;
		}
		setContentView(R.layout.layout_guide);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Each of positions 0 to 2 gets its own GuideFragment.
				return GuideFragment.newInstance(position);
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
		((CirclePageIndicator) findViewById(R.id.guide_indicator)).setViewPager(pager);
	}
}
