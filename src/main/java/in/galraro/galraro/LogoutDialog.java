/*
 * Shows a logout confirmation in English, Hindi or Marathi depending on the language code. On the
 * positive answer it starts LogoutTask with the user id. Each branch builds its own AlertDialog
 * with the same icon and an empty negative listener; only the texts differ.
 */
package in.galraro.galraro;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import galraro.towingapp.R;

import in.galraro.galraro.tasks.LogoutTask;

public class LogoutDialog {
	
	Context context;
	String language;

	/**
	 * lang may be null, in which case the English dialog is shown.
	 */
	public LogoutDialog(Context c,String lang){
		this.context = c;
		this.language = lang;
	}
	
	public void showLogoutDialog(final String userId){
		
	// A null language skips the code checks and goes to the English dialog in the else branch.
	if(language != null){
		
		// These are separate ifs rather than else-ifs, but the codes differ, so at most one
		// matches. A non-null code other than "en", "hi" or "mr", such as "fr", shows no dialog at
		// all.
		if(language.equals("en")){
			AlertDialog.Builder mBuilder2 = new AlertDialog.Builder(context);
			mBuilder2.setTitle("Are you sure you want to logout?");
			mBuilder2.setIcon(R.drawable.galraro_logo);
			mBuilder2.setPositiveButton("Yes", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A new LogoutTask is built per tap because an AsyncTask can run only
						// once.
						new LogoutTask(context).execute(userId);
					
				}

				});

			mBuilder2.setNegativeButton("No", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});

			mBuilder2.show();
		}
		// Hindi title and button texts; on confirmation it does the same work as the English
		// branch.
		if(language.equals("hi")){
			AlertDialog.Builder mBuilder2 = new AlertDialog.Builder(context);
			mBuilder2.setTitle("क्या आप लॉग आउट करना चाहते हैं?");
			mBuilder2.setIcon(R.drawable.galraro_logo);
			mBuilder2.setPositiveButton("हाँ", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
		
							new LogoutTask(context).execute(userId);

						}

					});

				mBuilder2.setNegativeButton("नहीं", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});

				mBuilder2.show();
		}
		// Marathi texts, with the same confirmation behaviour.
		if(language.equals("mr")){
			AlertDialog.Builder mBuilder2 = new AlertDialog.Builder(context);
			mBuilder2.setTitle("आपण लॉगआउट करू इच्छिता याची आपल्याला खात्री आहे?");
			mBuilder2.setIcon(R.drawable.galraro_logo);
			mBuilder2.setPositiveButton("होय", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
		
							new LogoutTask(context).execute(userId);
							

						}

					});

				mBuilder2.setNegativeButton("नाही", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});

				mBuilder2.show();
		}
		
	}else{
		// Same dialog as the "en" branch, used when no language was supplied.
		AlertDialog.Builder mBuilder2 = new AlertDialog.Builder(context);
		mBuilder2.setTitle("Are you sure you want to logout?");
		mBuilder2.setIcon(R.drawable.galraro_logo);
		mBuilder2.setPositiveButton("Yes", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
	
						new LogoutTask(context).execute(userId);
						

					}

				});

			mBuilder2.setNegativeButton("No", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});

			mBuilder2.show();
	}

	}

}
