/*
 * Prints what a launch shows rather than asserting anything. It builds MainActivity from a
 * launcher intent, then builds whichever activity that started, passing the same intent, and
 * prints its simple class name. For ChurchMain it prints the East and Res texts and the twelve
 * month buttons, each prefixed with a dash when disabled. Any other screen is read through
 * ShowHoli's four header views.
 */
package com.elleria.church;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does, under Robolectric as the host, follows the screen that
 * MainActivity opens and prints what it shows. Run: mvn -q test -Dtest=Start -Dfaketime.lib=
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		// asSubclass turns the started component's class name into an Activity class, throwing
		// ClassCastException if the class is not one.
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println(screen.getClass().getSimpleName() + ":");
		if (screen instanceof ChurchMain) {
			System.out.println("  " + ((TextView) screen.findViewById(R.id.East)).getText() + " "
					+ ((TextView) screen.findViewById(R.id.Res)).getText());
			StringBuilder months = new StringBuilder();
			// Steps from B1 to B12 by adding one to the id, so it depends on the generated ids
			// being consecutive.
			for (int id = R.id.B1; id <= R.id.B12; id++) {
				Button b = (Button) screen.findViewById(id);
				months.append(b.isEnabled() ? " " : " -").append(b.getText());
			}
			System.out.println(" " + months);
		} else {
			for (int id : new int[] {R.id.tDate, R.id.tHead, R.id.tFast, R.id.tEat}) {
				System.out.println("  " + ((TextView) screen.findViewById(id)).getText());
			}
		}
	}
}
