/*
 * Static helpers for Android screens: rendering a view to a bitmap, showing alert dialogs built
 * from the dialog_alert layout, hiding the soft keyboard, formatting the time of day from a
 * timestamp, and setting up the shared image loader. ServiceHelper calls hideKeyboard after every
 * response and showCustomDialog for rate-limit messages. The dialog and keyboard helpers work on
 * views, so they belong on the main thread with a live Activity.
 */
package com.dravoria.csandroidx.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.utils.helpers.UIHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class Utilities {

	/**
	 * The context must be an Activity, since it is cast to read the display metrics. The view is
	 * measured and laid out at display size, then drawn onto a new ARGB_8888 bitmap of its
	 * measured size at four bytes per pixel, so a 200 by 100 view yields an 80,000-byte bitmap.
	 */
	public static Bitmap createDrawableFromView(Context context, View view) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		return bitmap;
	}

	/**
	 * The dialog is not cancelable, so only btnCancel closes it. It is stored as the button's tag,
	 * and the click clears the tag before dismissing, so a second quick tap finds null and does
	 * nothing.
	 */
	public static void showCustomDialog(final Context ctx, String msg) {
		final Dialog dialog = new Dialog(ctx);
		dialog.setContentView(R.layout.dialog_alert);
		Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);

		TextView txtMessage = dialog.findViewById(R.id.txtMessage);
		txtMessage.setText(msg);
		final TextView btnCancel = dialog.findViewById(R.id.btnCancel);
		btnCancel.setTag(dialog);

		OnClickListener listener = v -> {
			if (v.getId() == R.id.btnCancel) {
				Dialog dialog1 = (Dialog) v.getTag();
				if (dialog1 != null) {
					v.setTag(null);
					dialog1.dismiss();
				}
			}
		};
		btnCancel.setOnClickListener(listener);
		dialog.show();
	}

	/**
	 * Clears the stored user and the login status as soon as the dialog is built, before the user
	 * taps anything. Tapping the button then dismisses the dialog and finishes the given activity,
	 * which may differ from ctx.
	 */
	public static void showServiceFailed(Context ctx, final Activity activity) {

		final Dialog dialog = new Dialog(ctx);
		dialog.setContentView(R.layout.dialog_alert);
		dialog.setCancelable(false);
		dialog.setTitle("Request Failure");

		TextView txtMessage = dialog.findViewById(R.id.txtMessage);
		txtMessage.setText("Please Check you internet connection");
		((TextView) dialog.findViewById(R.id.txtAlert))
				.setText("Request Failure");

		final Button btnCancel = dialog.findViewById(R.id.btnCancel);
		btnCancel.setTag(dialog);
		btnCancel.setText(R.string.ok);

		final BasePreferenceHelper prefenceHelper = new BasePreferenceHelper(ctx);
		prefenceHelper.putUser(null);
		prefenceHelper.setLoginStatus(false);

		OnClickListener listener = v -> {
			if (v.getId() == R.id.btnCancel) {
				Dialog dialog1 = (Dialog) v.getTag();
				if (dialog1 != null) {
					v.setTag(null);
					dialog1.dismiss();
					activity.finish();
				}
			}
		};
		btnCancel.setOnClickListener(listener);
		dialog.show();
	}
	/**
	 * Hiding the keyboard needs the window token of the focused view, so with nothing focused the
	 * method does nothing; any exception is printed and swallowed, so callers never see one.
	 */
	public static void hideKeyboard(Activity activity) {
		try {
			final View v = activity.getCurrentFocus();
			if (v != null) {
				((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Lollipop is API 21, and older devices skip the layer changes below.
	 */
	private static Boolean isModerateApiLevel() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * Set View's layer to Software rendering
	 * 
	 * @param v
	 *            - View to be set to software rendered
	 */
	@SuppressLint("NewApi")
	private static void setLayerToSW(View v) {

		// Views in edit mode, as drawn in the layout preview, keep their layer type.
		if (!v.isInEditMode() && isModerateApiLevel()) {
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * Set View's layer to Hardware rendering
	 * 
	 * @param v
	 *            - View to be set to Hardware rendered
	 */
	@SuppressLint("NewApi")
	private static void setLayerToHW(View v) {

		if (!v.isInEditMode() && isModerateApiLevel()) {
            v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
	}

	public static void msgSnakeBar(View v, String msg) {
		UIHelper.showErrorSnackBar(v, msg);

	}

	/**
	 * Method to get Time from timeStamp
	 */
	public static String getTimeFromTimeStamp(String timeSamp) {
		// This empty string is returned only when parsing fails.
		String result = "";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		try {
			// parse reads from the start and ignores trailing text, so a suffix such as fractional
			// seconds after the seconds field is dropped. Both formats use the default time zone,
			// so the time is not shifted; a time part of 14:05:00 becomes 02:05 PM, with the AM/PM
			// text taken from the default locale.
			Date date = simpleDateFormat.parse(timeSamp);
			System.out.println(date);

			Date time = new Date(date.getTime());
			return new SimpleDateFormat("hh:mm a").format(time);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * The default display options are a placeholder for empty URIs and failed loads, memory and
	 * disk caching, power-of-two downsampling, an 850 ms fade-in, and RGB_565 bitmaps at two bytes
	 * per pixel instead of four.
	 */
	public static void initImageLoader(Context context, ImageLoader imageLoader) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.placeholder)
				.showImageOnFail(R.drawable.placeholder).resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new FadeInBitmapDisplayer(850))
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The application context keeps the long-lived loader configuration from holding a
		// reference to a short-lived Activity.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);
		Log.e("ImageLoaded init", "Success");
	}
}
