/*
 * Runs the blow game on one screen, and starts the version-check service each time the screen is
 * created. The start button starts the AudioRecorder, which reports each blow on the main thread
 * through three callbacks here. onSpeakStart clears the dial, the result and sum, each onLevel
 * adds to sum and turns the dial, and onSpeakEnd turns sum into the shown volume and comment.
 * onShare later sends the text that the latest onSpeakEnd stored, so sum and resultText are the
 * state that carries a blow from one callback to the next.
 */
package com.telrono.vitalb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.telrono.vitalb.audio.AudioRecorder;
import com.telrono.vitalb.audio.SampleListener;
import com.telrono.vitalb.service.RKCheckVersionService;
import com.telrono.vitalb.widgets.RKDialResultView;
import com.telrono.vitalb.widgets.RKDialView;
import com.telrono.vitalb.widgets.ShareListener;
import com.telrono.vitalb.widgets.SharePopup;
import com.telrono.vitalb.widgets.ShareType;

/**
 * The game screen: a blow into the microphone turns the dial, and its result slides in.
 */
public class GameActivity extends Activity implements SampleListener, ShareListener, View.OnClickListener {
	/** The dial's sweep, from 4 to 244 degrees. */
	private static final int MAX_SUM = 240;

	private AudioRecorder recorder;
	private RKDialView dial;
	private RKDialResultView result;
	private SharePopup sharePopup;
	/**
	 * The levels of the current blow added up, held at MAX_SUM; onSpeakStart sets it back to 0.
	 */
	private int sum;
	/**
	 * Null until a blow has ended; onShare sends whatever it holds at that time.
	 */
	private String resultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_game);
		dial = (RKDialView) findViewById(R.id.dialview);
		result = (RKDialResultView) findViewById(R.id.dialview_result);
		recorder = new AudioRecorder();
		recorder.setListener(this);
		findViewById(R.id.btn_start).setOnClickListener(this);
		View shareButton = findViewById(R.id.btn_share);
		shareButton.setOnClickListener(this);
		sharePopup = new SharePopup(this, shareButton);
		// Picks made in the popup come back to onShare through this listener.
		sharePopup.listener = this;
		startService(new Intent(this, RKCheckVersionService.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			recorder.start();
			break;
		case R.id.btn_share:
			// Shows the share popup at the bottom of the window that holds the share button.
			sharePopup.popupWindow.showAtLocation(sharePopup.anchorView, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSpeakStart() {
		dial.reset();
		result.hide();
		sum = 0;
	}

	@Override
	public void onLevel(int level) {
		// The sum stops at the dial's sweep, while the dial still turns by the whole level; e.g. a
		// sum of 230 plus a level of 19 gives 240, not 249.
		sum = Math.min(sum + level, MAX_SUM);
		dial.rotateBy(level);
	}

	@Override
	public void onSpeakEnd() {
		// Each unit of sum counts as 25 ml: a sum of 45 gives "1125ml", and the cap of 240 gives
		// "6000ml".
		String value = sum * 25 + "ml";
		// Picks one of three comments by the third of the sweep: sums 0 to 79 give index 0, 80 to
		// 159 give 1, and 160 to 240 give 2. At 240, 240 * 3 / 240 is 3, which min holds to 2, so
		// the array needs at least three items.
		String comment = getResources().getStringArray(R.array.comments)[Math.min(sum * 3 / MAX_SUM, 2)];
		result.setValue(value);
		result.setComment(comment);
		resultText = value + " " + comment;
		result.playEntranceAnimation();
	}

	@Override
	public void onShare(ShareType type) {
		String target;
		switch (type) {
		case TYPE_WECHAT:
			target = "com.tencent.mm";
			break;
		case TYPE_SINA:
			target = "com.sina.weibo";
			break;
		case TYPE_QZONE:
			target = "com.qzone";
			break;
		// TYPE_QQWEIBO is the only type that reaches here.
		default:
			target = "com.tencent.WBlog";
			break;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, resultText);
		// The package limits the send to that one app.
		send.setPackage(target);
		startActivity(Intent.createChooser(send, "分享"));
	}

	@Override
	protected void onDestroy() {
		// Stops recording before the dial is released and the activity goes away.
		recorder.stop();
		dial.release();
		super.onDestroy();
	}
}
