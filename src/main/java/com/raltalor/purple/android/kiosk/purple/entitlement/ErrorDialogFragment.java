/*
 * Shows an alert dialog whose title and message come from the fragment arguments, with a single OK
 * button that only dismisses it. newInstance stores both strings in the argument bundle and
 * onCreateDialog reads them back, so the text survives the fragment being recreated.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.purple.InjectableKioskDialogFragment;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContextActivityComponent;

public class ErrorDialogFragment extends InjectableKioskDialogFragment {

	public static final String TAG = ErrorDialogFragment.class.getSimpleName();

	private static final String ARG_MESSAGE = "ARG_MESSAGE";

	private static final String ARG_TITLE = "ARG_TITLE";

	public static ErrorDialogFragment newInstance(String title,
			String message) {
		ErrorDialogFragment fragment = new ErrorDialogFragment();
		Bundle arguments = new Bundle();
		arguments.putString(ARG_TITLE, title);
		arguments.putString(ARG_MESSAGE, message);
		fragment.setArguments(arguments);
		return fragment;
	}

	public ErrorDialogFragment() {
	}

	@Override
	protected void injectComponent(final PurpleKioskContextActivityComponent component) {
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		// requireArguments throws IllegalStateException if the fragment was created through the
		// bare constructor without arguments being set.
		Bundle arguments = requireArguments();
		return new AlertDialog.Builder(requireActivity(), R.style.AlertDialogFragmentTheme) //
				.setTitle(arguments.getString(ARG_TITLE)) //
				.setMessage(arguments.getString(ARG_MESSAGE)) //
				.setPositiveButton(android.R.string.ok, null) //
				.create();
	}
}
