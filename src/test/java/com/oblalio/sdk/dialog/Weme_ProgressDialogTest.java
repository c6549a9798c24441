/*
 * Checks the shared static progressDialog of Weme_ProgressDialog in a fixed order, each step
 * reading the state the last one left. show with a layout id makes it showing with the layout's
 * progress bar. dismiss on a dialog that is hidden, not showing, leaves the same instance in the
 * field. dismiss after a fresh show sets the field to null.
 */
package com.oblalio.sdk.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.oblalio.candy.R;

@RunWith(RobolectricTestRunner.class)
public class Weme_ProgressDialogTest {

	@Test
	public void showsTheLayoutFromResAndDismissOnlyClearsAShownDialog() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		Weme_ProgressDialog.getProgressDialog().show(activity, R.layout.weme_comm_progress_dialog, true);
		assertTrue(Weme_ProgressDialog.progressDialog.isShowing());
		assertNotNull(Weme_ProgressDialog.progressDialog.findViewById(R.id.weme_id_comm_progress_bar));

		// hide makes isShowing false but keeps the field set, the case dismiss must leave alone.
		Weme_ProgressDialog.progressDialog.hide();
		android.app.ProgressDialog hidden = Weme_ProgressDialog.progressDialog;
		Weme_ProgressDialog.getProgressDialog().dismiss();
		// dismiss neither replaced nor cleared a dialog that was not showing.
		assertSame(hidden, Weme_ProgressDialog.progressDialog);

		Weme_ProgressDialog.getProgressDialog().show(activity, R.layout.weme_comm_progress_dialog, true);
		Weme_ProgressDialog.getProgressDialog().dismiss();
		assertNull(Weme_ProgressDialog.progressDialog);
		// The earlier hidden instance was not shown again by the second show and dismiss.
		assertFalse(hidden.isShowing());
	}
}
