package com.oblalio.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Managed dialogs as Android makes them: Robolectric's showDialog asks onCreateDialog(int) only,
 * while Android asks onCreateDialog(int, Bundle), which the settings screen overrides.
 */
@Implements(Activity.class)
public class ManagedDialogShadow extends ShadowActivity {
	@RealObject
	Activity real;
	final Map<Integer, Dialog> dialogs = new HashMap<>();

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		try {
			if (!dialogs.containsKey(id)) {
				Method create = Activity.class.getDeclaredMethod("onCreateDialog", int.class, Bundle.class);
				create.setAccessible(true);
				dialogs.put(id, (Dialog) create.invoke(real, id, args));
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		dialogs.get(id).show();
		return true;
	}

	@Implementation
	protected void dismissDialog(int id) {
		dialogs.get(id).dismiss();
	}
}
