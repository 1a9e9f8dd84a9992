/*
 * Drives MainActivity under Robolectric. start builds the activity through create and resume and
 * drains the main looper, and shown finds a fragment of a given class among those the support
 * manager holds. The tests check the two tabs and their content, Back leaving an edit screen and
 * then finishing, and the rate prompt's launch counting. That counting works because each start
 * counts a launch and the preferences persist for the length of one test.
 */
package com.lorvonor.fidelitycard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start, Back and the rate prompt, through MainActivity as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	static MainActivity start() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Idling runs posted work such as pending fragment transactions, so the pager's fragments
		// exist on return.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The fragment of the given class that the pager shows, or null. */
	static <T> T shown(MainActivity activity, Class<T> type) {
		// Idling first commits pending transactions, so a fragment that was just replaced is no
		// longer found.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		return null;
	}

	@Test
	public void startShowsTheCardsAndAboutTabs() {
		// The card is saved before start so the grid's adapter sees it when the tab is built.
		new databaseHelper(RuntimeEnvironment.getApplication()).addData("Lidl", "12345678", "", "8", null);
		MainActivity activity = start();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
		assertNotNull(activity.getActionBar());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals("My cards", pager.getAdapter().getPageTitle(0));
		assertEquals("About", pager.getAdapter().getPageTitle(1));
		GridView grid = (GridView) shown(activity, mainTab.class).getView();
		TextView card = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.textView1);
		assertEquals("Lidl", card.getText().toString());
		TextView about = (TextView) shown(activity, AboutUs.class).getView();
		assertTrue(about.getText().toString().contains("loyalty cards"));
		System.out.println("Main screen, tabs '" + pager.getAdapter().getPageTitle(0) + "' and '"
				+ pager.getAdapter().getPageTitle(1) + "'\n  page 0, cards: " + grid.getCount() + ", the first '"
				+ card.getText() + "'\n  page 1: " + about.getText());
	}

	@Test
	public void backReturnsToTheTabsThenFinishes() {
		MainActivity activity = start();
		activity.addNewFragment();
		// Position 1 with the name "null" is how list_fragment opens a new card from a template.
		activity.onChange(1, "null");
		assertNotNull(shown(activity, edit_fragment.class));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNotNull(shown(activity, mainTab.class));
		assertNull(shown(activity, edit_fragment.class));
		// After one Back the stack is empty and the tabs are shown again, although two screens
		// were opened.
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
		assertFalse(activity.isFinishing());
		// With nothing left to pop, the second Back finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateAtTheFifthLaunchOpensTheStorePage() {
		// Four starts store counts 1 to 4, all below the threshold, so no dialog appears; the
		// fifth start stores 5 and shows it.
		for (int launch = 1; launch < AppRater.LAUNCHES_UNTIL_PROMPT; launch++)
			start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		MainActivity activity = start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link ends in the package name that AppRater reads from the context.
		assertEquals("market://details?id=com.lorvonor.fidelitycard", store.getDataString());
	}

	@Test
	public void laterAsksAgainAndNoThanksStops() {
		// Five starts reach the prompt. Later resets the count to 0, so the next four starts stay
		// silent and the fifth asks again.
		for (int launch = 1; launch <= AppRater.LAUNCHES_UNTIL_PROMPT; launch++)
			start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// reset clears the record of the last dialog, so the null checks that follow see only
		// dialogs shown after it.
		ShadowAlertDialog.reset();
		for (int launch = 1; launch < AppRater.LAUNCHES_UNTIL_PROMPT; launch++)
			start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
		// After no thanks even five more starts show nothing, since the flag stops the counting.
		for (int launch = 1; launch <= AppRater.LAUNCHES_UNTIL_PROMPT; launch++)
			start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
