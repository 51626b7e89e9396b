/*
 * Writes an activity's window to standard output as a flat list of its visible views, saves a PNG
 * of it, then lists dialogs still showing and the latest toast. The recursive print stops at any
 * view that is not VISIBLE, so hidden subtrees vanish. Groups without text print nothing
 * themselves, but their children are still walked. The picture is drawn after forcing a fixed
 * 480x800 layout.
 */
package com.pelvodex.start;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Prints what a screen shows (its visible views and texts) and saves a picture of it under target/. */
final class ScreenPrinter {

	private ScreenPrinter() {
	}

	static void print(Activity activity, String picture) throws Exception {
		System.out.println("=== screen: " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		print(root, "  ");
		save(root, picture);
		// getShownDialogs keeps every dialog shown during the test, dismissed ones too, so only
		// those still showing are printed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("=== dialog over it:");
				print(dialog.getWindow().getDecorView(), "  ");
			}
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("=== toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		// Views without an id carry View.NO_ID, which is -1. Ids made at run time have no resource
		// entry, so the lookup throws and the label stays empty.
		if (view.getId() > 0) {
			try {
				id = " #" + view.getResources().getResourceEntryName(view.getId());
			} catch (Exception e) {
				id = "";
			}
		}
		String line = null;
		// EditText extends TextView, so it must be tested first. An empty field prints its hint
		// instead of its text.
		if (view instanceof EditText) {
			EditText edit = (EditText) view;
			line = "[input" + id + "] " + (edit.getText().length() > 0 ? "\"" + edit.getText() + "\""
					: "hint: " + edit.getHint());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line = "[" + view.getClass().getSimpleName() + id + "] " + ((TextView) view).getText();
		} else if (view instanceof ImageView || view instanceof ProgressBar) {
			line = "[" + view.getClass().getSimpleName() + id + "]";
		}
		if (line != null) {
			System.out.println(indent + line);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}

	private static void save(View root, String picture) throws Exception {
		// Exact 480x800 specs and a matching layout make the view fill the bitmap, whatever size
		// the window had before.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", picture);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  (picture: " + file.getPath() + ")");
	}
}
