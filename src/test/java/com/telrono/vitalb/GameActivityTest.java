/*
 * Plays whole blows through GameActivity with Robolectric, feeding the microphone from a queue of
 * chunk peaks. Each test queues chunks, presses start, and pumps the main looper until the result
 * view shows a volume or time runs out. It then checks the volume, the comment and what share
 * sends.
 */
package com.telrono.vitalb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	/** The peak of each chunk the microphone gives; silence once it is empty. */
	private final ConcurrentLinkedQueue<Integer> chunks = new ConcurrentLinkedQueue<Integer>();
	private ActivityController<GameActivity> controller;
	private GameActivity game;

	@Before
	public void setUp() {
		// Each read takes one queued peak and fills the whole buffer with it, alternating +peak
		// and -peak, or fills it with zeros once the queue is empty.
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int length, boolean blocking) {
				Integer peak = chunks.poll();
				for (int i = 0; i < length; i++) {
					buffer[offset + i] = (short) (peak == null ? 0 : (i % 2 == 0 ? peak : -peak));
				}
				try {
					Thread.sleep(20); // a real microphone blocks until the chunk is heard
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return length;
			}
		});
		// setup runs create, start and resume, so the recorder, views and popup exist before any
		// click.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		game = controller.get();
	}

	@After
	public void tearDown() {
		// Destroying the activity runs onDestroy, which stops the recorder before the next test.
		controller.pause().stop().destroy();
	}

	/** Presses start with these chunks queued, and waits for a new result or for the timeout. */
	private void blow(long timeoutMillis, int peak, int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			chunks.add(peak);
		}
		((TextView) game.findViewById(R.id.dialview_tv_value)).setText("");
		game.findViewById(R.id.btn_start).performClick();
		long end = System.currentTimeMillis() + timeoutMillis;
		// The sleep gives the recording threads time to run. idleFor moves the main looper's clock
		// by 500 ms, running the handler messages and the entrance animation.
		while (System.currentTimeMillis() < end && !(resultShown() && text(R.id.dialview_tv_value).length() > 0)) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	private boolean resultShown() {
		// The content is made visible at the end of its entrance animation.
		return game.findViewById(R.id.dialview_rl_content).getVisibility() == View.VISIBLE;
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	@Test
	public void eachBlowShowsItsVolumeAndComment() throws Exception {
		String[] comments = game.getResources().getStringArray(R.array.comments);
		// Peaks of 30000 are level 15 a chunk: 3 chunks sum 45, in the lower third of 240.
		blow(10000, 30000, 3);
		assertTrue(resultShown());
		// Sum 45 times 25 ml.
		assertEquals("1125ml", text(R.id.dialview_tv_value));
		assertEquals(comments[0], text(R.id.dialview_tv_comment));

		// Peaks of 12000 are level 19: 14 chunks would sum 266, held at the dial's 240.
		blow(10000, 12000, 14);
		// Sum 240 times 25 ml, and 240 * 3 / 240 = 3 held to comment index 2.
		assertEquals("6000ml", text(R.id.dialview_tv_value));
		assertEquals(comments[2], text(R.id.dialview_tv_comment));
	}

	@Test
	public void quietInputShowsNoResult() throws Exception {
		// Peaks of 2000 stay under the 8000 start threshold, so no blow begins and the wait runs
		// its full 1.5 s.
		blow(1500, 2000, 10);
		assertFalse(resultShown());
	}

	@Test
	public void shareSendsTheResultToThePickedAppAndCancelSendsNothing() throws Exception {
		// The expected "2400ml" below means a sum of 96, which is comment index 1.
		blow(10000, 25000, 6);
		game.findViewById(R.id.btn_share).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.wechat).performClick();
		// Picking a target dismisses the popup.
		assertFalse(popup.isShowing());
		Intent chooser = shadowOf(game).getNextStartedActivity();
		// The chooser carries the real send intent in its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.tencent.mm", send.getPackage());
		assertEquals("2400ml " + text(R.id.dialview_tv_comment), send.getStringExtra(Intent.EXTRA_TEXT));

		game.findViewById(R.id.btn_share).performClick();
		popup.getContentView().findViewById(R.id.share_cancel).performClick();
		assertFalse(popup.isShowing());
		// Cancel only closes the popup; no activity is started.
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
