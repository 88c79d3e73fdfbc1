package in.galraro.galraro;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.d;

import galraro.towingapp.R;

import in.galraro.galraro.tasks.LogoutTask;

public class LogoutDialog {
	
	Context context;
	String language;

	public LogoutDialog(Context c,String lang){
		this.context = c;
		this.language = lang;
	}
	
	/**
	 * Picks the prompt text from the language code. A null language falls back to English, and a
	 * non-null code other than "en", "hi" or "mr" shows no dialog at all.
	 */
	public void showLogoutDialog(final String userId){
		
	if(language != null){
		
		// These checks are separate ifs, not else-ifs, but the codes are distinct so at most one
		// dialog is shown.
		if(language.equals("en")){
			d.a mBuilder2 = new d.a(context);
			mBuilder2.a("Are you sure you want to logout?");
			mBuilder2.a(R.drawable.galraro_logo);
			mBuilder2.a("Yes", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each confirmation starts a fresh LogoutTask; an AsyncTask instance can
						// only be executed once.
						new LogoutTask(context).execute(userId);
					
				}

				});

			// "No" has an empty handler because the builder's default behaviour already dismisses
			// the dialog.
			mBuilder2.b("No", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});

			mBuilder2.c();
		}
		if(language.equals("hi")){
			d.a mBuilder2 = new d.a(context);
			mBuilder2.a("क्या आप लॉग आउट करना चाहते हैं?");
			mBuilder2.a(R.drawable.galraro_logo);
			mBuilder2.a("हाँ", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
		
							new LogoutTask(context).execute(userId);

						}

					});

				mBuilder2.b("नहीं", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});

				mBuilder2.c();
		}
		if(language.equals("mr")){
			d.a mBuilder2 = new d.a(context);
			mBuilder2.a("आपण लॉगआउट करू इच्छिता याची आपल्याला खात्री आहे?");
			mBuilder2.a(R.drawable.galraro_logo);
			mBuilder2.a("होय", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
		
							new LogoutTask(context).execute(userId);
							

						}

					});

				mBuilder2.b("नाही", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});

				mBuilder2.c();
		}
		
	}else{
		d.a mBuilder2 = new d.a(context);
		mBuilder2.a("Are you sure you want to logout?");
		mBuilder2.a(R.drawable.galraro_logo);
		mBuilder2.a("Yes", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
	
						new LogoutTask(context).execute(userId);
						

					}

				});

			mBuilder2.b("No", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});

			mBuilder2.c();
	}

	}

}
