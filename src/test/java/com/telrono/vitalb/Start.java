/*
 * Finds the launcher activity from the manifest, starts it under Robolectric, and prints its title
 * and every visible non-empty text on its screen, walking the view tree depth first.
 */
package com.telrono.vitalb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: launches the activity that the manifest names as launcher and prints the texts
 * that its screen shows. Run it with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The package manager's launch intent names the activity that has the launcher intent
		// filter.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class is loaded from the component's name, so nothing here needs to name the
		// activity.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("launched " + launcher.getName() + ", title: " + activity.getTitle());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden view is skipped together with all of its children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			// Children are printed in layout order, each with its own subtree before the next.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
