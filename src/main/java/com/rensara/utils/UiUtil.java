package com.rensara.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Toast;

/** each call runs on the activity's UI thread, as callers are often worker threads */
public class UiUtil {
	/**
	 * Allows at most one loading dialog for the whole app. showLoading skips while one is showing,
	 * and dissmissLoading clears the field so the next one can show.
	 */
	private static ProgressDialog loading;

	public static void showLoading(final Activity activity) {
		activity.runOnUiThread(() -> {
			// The check runs on the UI thread, where shows and dismisses run in the order they
			// were posted; a finishing activity gets no dialog.
			if (loading == null && !activity.isFinishing()) {
				loading = ProgressDialog.show(activity, null, "...");
			}
		});
	}

	public static void dissmissLoading(Activity activity) {
		activity.runOnUiThread(() -> {
			if (loading != null) {
				loading.dismiss();
				loading = null;
			}
		});
	}

	public static void showToast(final Activity activity, final String text) {
		activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
	}

	public static void showTipsGuestBound(final Activity activity, final String text) {
		activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setMessage(text)
				.setPositiveButton(android.R.string.ok, null).show());
	}
}
