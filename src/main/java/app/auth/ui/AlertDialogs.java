/*
 * Builds and immediately shows simple alert dialogs for the login flow. Every method gets its
 * builder from createBuilder, sets a title and message, attaches buttons, and calls show. The
 * positive buttons dismiss, go to the login screen, log out, or open the abuse or BFA screen with
 * a redirect URL. Each negative button only dismisses.
 */
package app.auth.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

public class AlertDialogs {

	/**
	 * The two-argument builder constructor that takes a theme exists only from API 11. Because
	 * isHoneycomb guards that call, the lint suppression is needed. Older devices get the default
	 * theme.
	 */
	@SuppressLint("NewApi")
	public static AlertDialog.Builder createBuilder(Context context) {
		if (isHoneycomb()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
			return builder;
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			return builder;
		}
		
	}
	
	/**
	 * This dialog has only one button. Confirming it dismisses the dialog and then calls
	 * launchLogin, which also finishes the given activity.
	 */
	public static void showNoticeThenLogin(final Activity activity, String title,String message)
	{
		AlertDialog.Builder alertDialog = createBuilder(activity);

		alertDialog.setTitle(title);

		alertDialog.setMessage(message);


		// Setting Positive "Yes" Button

		alertDialog.setPositiveButton("확 인", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						AuthNavigator.launchLogin(activity);

					}

				});
		
		alertDialog.show();
	}
	
	/**
	 * Confirm logs out (AuthManager.clearSession) and closes the activity; cancel only dismisses.
	 */
	public static void showLogoutConfirm(final Activity activity, String title, String message)
	{
		AlertDialog.Builder alertDialog = createBuilder(activity);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton("확 인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The session is cleared before the activity finishes, so the closing
						// screen leaves no account data behind.
						AuthManager.clearSession(activity);
						activity.finish();
					}
				});
		alertDialog.setNegativeButton("취 소", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

	/**
	 * A plain notice whose single button only dismisses it.
	 */
	public static void showNotice(Context context, String title , String message)
	{
		AlertDialog.Builder alertDialog = createBuilder(context);

		alertDialog.setTitle(title);

		alertDialog.setMessage(message);


		// Setting Positive "Yes" Button

		alertDialog.setPositiveButton("확 인", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
						
					}

				});
		
		alertDialog.show();
	}
	
	/**
	 * Confirming opens AbUseActivity with the redirect URL. There is no explicit dismiss because
	 * AlertDialog closes itself when a button is clicked.
	 */
	public static void showNoticeWithAbuseLink(final Context context, String title , String message, final String redirectUrl)
	{
		AlertDialog.Builder alertDialog = createBuilder(context);

		alertDialog.setTitle(title);

		alertDialog.setMessage(message);


		// Setting Positive "Yes" Button

		alertDialog.setPositiveButton("확 인", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						AuthNavigator.openAbuseScreen(context,redirectUrl);
						
					}

				});
		
		alertDialog.setNegativeButton("취 소", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
						
					}

				});
		
		alertDialog.show();
	}
	
	/**
	 * This works the same as showNoticeWithAbuseLink, except that confirming opens the BFA screen.
	 */
	public static void showNoticeWithBfaLink(final Context context, String title , String message, final String redirectUrl)
	{
		AlertDialog.Builder alertDialog = createBuilder(context);

		alertDialog.setTitle(title);

		alertDialog.setMessage(message);


		// Setting Positive "Yes" Button

		alertDialog.setPositiveButton("확 인", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						AuthNavigator.openBfaScreen(context,redirectUrl);
						
					}

				});
		
		alertDialog.setNegativeButton("취 소", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
						
					}

				});
		
		alertDialog.show();
	}
	
	/**
	 * True on API level 11 and above.
	 */
	public static boolean isHoneycomb() {
	    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
}
