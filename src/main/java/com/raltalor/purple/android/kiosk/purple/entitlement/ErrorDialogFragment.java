package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.purple.InjectableKioskDialogFragment;
import com.raltalor.purple.android.kiosk.purple.KioskComponent;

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
		fragment.g(arguments);
		return fragment;
	}

	public ErrorDialogFragment() {
	}

	@Override
	protected void injectComponent(final KioskComponent component) {
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		Bundle arguments = F_();
		return new AlertDialog.Builder(t(), R.style.AlertDialogFragmentTheme) //
				.a(arguments.getString(ARG_TITLE)) //
				.b(arguments.getString(ARG_MESSAGE)) //
				.a(android.R.string.ok, null) //
				.b();
	}
}
