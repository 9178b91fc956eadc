/*
 * Drives the guide through real touches on its page indicator under Robolectric. The first test
 * checks three pages and the first-launch flow: page forward, enter, then a second launch that
 * forwards to GameActivity. The second test checks that taps step by thirds of the indicator, stop
 * at both ends, and that the indicator restores its page from saved state.
 */
package com.telrono.vitalb.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.telrono.vitalb.GameActivity;
import com.telrono.vitalb.R;
import com.telrono.vitalb.util.AppPreferences;
import com.telrono.vitalb.widgets.CirclePageIndicator;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	/** Taps the view at x, then lets the pager settle; the host draws no frames, so the test does. */
	private static void tap(View view, float x) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same x, 50 ms apart and 5 px from the top, count as a tap on the
		// indicator.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
		// A second on the main looper lets the pager's page change run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View root = view.getRootView();
		// The bitmap is sized to the root view, so the draws cover the whole screen.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		root.draw(canvas);
		root.draw(canvas);
	}

	@Before
	public void clearPreferences() {
		// The preferences instance outlives a test, so each test starts from a first launch.
		AppPreferences.getInstance(RuntimeEnvironment.getApplication()).preferences.edit().clear().commit();
	}

	@Test
	public void firstLaunchPagesThroughTheGuideOnceThenGoesStraightToTheGame() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		View indicator = guide.findViewById(R.id.guide_indicator);
		// The adapter's fixed count.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());

		// A tap in the right third moves one page forward.
		tap(indicator, indicator.getWidth() * 0.9f);
		assertEquals(1, pager.getCurrentItem());
		tap(indicator, indicator.getWidth() * 0.9f);
		assertEquals(2, pager.getCurrentItem());

		guide.findViewById(R.id.btn_enter).performClick();
		// The enter button on the last page sets the flag that GuideActivity checks.
		assertTrue(AppPreferences.getInstance(guide).preferences.getBoolean("hasguide", false));
		Intent started = shadowOf(guide).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// With the flag now set, a new guide forwards at once and finishes.
		GuideActivity later = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertEquals(GameActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
		assertTrue(later.isFinishing());
	}

	@Test
	public void indicatorPagesByThirdsWithinTheThreePagesAndKeepsItsPageInSavedState() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		CirclePageIndicator indicator = (CirclePageIndicator) guide.findViewById(R.id.guide_indicator);
		float width = indicator.getWidth();
		// Taps in the left third on page 0 and in the middle third leave the page unchanged.
		tap(indicator, width * 0.1f);
		tap(indicator, width * 0.5f);
		assertEquals(0, pager.getCurrentItem());
		tap(indicator, width * 0.9f);
		// A third forward tap past page 2 keeps it on the last page.
		tap(indicator, width * 0.9f);
		tap(indicator, width * 0.9f);
		assertEquals(2, pager.getCurrentItem());

		Parcel parcel = Parcel.obtain();
		// The saved state goes through a Parcel, as it would when the activity is recreated.
		parcel.writeParcelable(indicator.onSaveInstanceState(), 0);
		// Moving the pager away from page 2 shows that the page after restoring comes from the
		// saved state.
		pager.setCurrentItem(0, false);
		// The parcel is rewound to its start before it is read back.
		parcel.setDataPosition(0);
		indicator.onRestoreInstanceState(parcel.readParcelable(CirclePageIndicator.class.getClassLoader()));
		// Back from the restored page 2, not from page 0, which has no page before it.
		tap(indicator, width * 0.1f);
		assertEquals(1, pager.getCurrentItem());
	}
}
