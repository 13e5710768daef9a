/*
 * Options screen opened from the reader's menu key. It shows two on/off markers, one for subtitles
 * and one for narration, stored as ints 1 or 0 in the "options" preferences, where a missing key
 * counts as 1. Tapping a marker flips the stored value and the checkmark image together. Subtitles
 * also make the reader refresh its curl view at once, while narration takes effect in the reader
 * only when this screen returns. Back returns with no result, and close returns RESULT_OK with
 * close=1, which makes the reader finish as well.
 */
package com.belberex.bedtimexpress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class BookOptions extends Activity {

	ImageView subtitlesButton;
	ImageView narrationButton;
	private ImageView backButton;
	private ImageView closeButton;
	/**
	 * One checkmark image shared by both markers; a marker showing it means on, and a null image
	 * means off.
	 */
	Drawable markerDrawable;
	
	//-------------------------
	// GET DRAWABLE BY NAME
	//-------------------------
	
	public int getIDDrawable(String name) {
		return getResources().getIdentifier(name, "drawable", getPackageName());
	}

	//-------------------------
	// GET STRING BY NAME
	//-------------------------
	
	public int getIDString(String name) {
		return getResources().getIdentifier(name, "string", getPackageName());
	}

	//-------------------------
	// GET OBJECT VIEW
	//-------------------------		
	
	public int getID(String name) {
		return getResources().getIdentifier(name, "id", getPackageName());
	}

	//-------------------------
	// GET LAYOUT
	//-------------------------	
	
	public int getIDLayout(String name) {
		return getResources().getIdentifier(name, "layout", getPackageName());
	}	
	
	
	//-------------------------
	// ON CREATE
	//-------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getIDLayout("bookoptions"));
		
		//Obtener referencia a los diferentes botones
		subtitlesButton=(ImageView) findViewById(getID("subtitles"));
		narrationButton=(ImageView) findViewById(getID("narration"));
		backButton=(ImageView)findViewById(getID("back"));	
		closeButton=(ImageView)findViewById(getID("close"));	
	
		// PLATFORM is set by BookReader.onCreate from the layout it inflated, so tablet layouts
		// get the large checkmark.
		if (MyApp.instance.PLATFORM.equals(MyApp.PLATFORM_LARGE)) {
			markerDrawable=getResources().getDrawable(getIDDrawable("xl_marcadorcheck"));
		} else {
			markerDrawable=getResources().getDrawable(getIDDrawable("marcadorcheck"));
		}
		
		//Obtener datos usuario de las preferencias
		SharedPreferences preferences = getSharedPreferences("options", Context.MODE_PRIVATE);
		
		//Mostrar u ocultar los marcadores de preferencias guardadas
		if(preferences.getInt("subtitles", 1)==1) {
			subtitlesButton.setImageDrawable(markerDrawable);
		} else {
			subtitlesButton.setImageDrawable(null);
		}
		// Default 1 matches the reader's own reads of "narration", so with nothing stored both
		// markers start checked.
		if(preferences.getInt("narration", 1)==1) {
			narrationButton.setImageDrawable(markerDrawable);
		} else {
			narrationButton.setImageDrawable(null);
		}
		
		//Implementar eventos de touch a los botones
		
		subtitlesButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				// Re-reads the stored value on every tap rather than trusting the image, so a
				// stored 1 becomes 0 and the marker clears, and the next tap turns it back.
				SharedPreferences settings = getSharedPreferences("options", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				
				// Cambiar valor
				
				if(settings.getInt("subtitles", 1)==1){
					// The put only stages the change; nothing is stored until commit is called.
					editor.putInt("subtitles", 0);
					subtitlesButton.setImageDrawable(null);
				} else {
					editor.putInt("subtitles", 1);
					subtitlesButton.setImageDrawable(markerDrawable);					
				}
				// Guardar los cambios
				editor.commit();
				//Refrescar vista
				MyApp.instance.bookReader.refreshCurlView();
				
				MyApp.instance.bookReader.tracker.trackEvent("BookMenu", "ChangeSettings", "Subtitles", 0);
			}						
		});
		
		narrationButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			
				SharedPreferences settings = getSharedPreferences("options", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				
				// Cambiar valor
				
				if(settings.getInt("narration", 1)==1){
					editor.putInt("narration", 0);
					narrationButton.setImageDrawable(null);
				} else {
					editor.putInt("narration", 1);
					narrationButton.setImageDrawable(markerDrawable);					
				}
				
				// Only the preference changes here; the reader resumes, rebuilds or releases its
				// player in onActivityResult after this screen closes.
				MyApp.instance.bookReader.tracker.trackEvent("BookMenu", "ChangeSettings", "Narration", 0);
				
				editor.commit();

			}						
		});

		backButton.setOnClickListener(new OnClickListener() {	
			public void onClick(View v) {
				// Finishing without setResult hands the reader RESULT_CANCELED, which sends it
				// down its narration branch instead of closing.
				finish();
			}						
		});

		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// RESULT_OK with close=1 is the combination that makes BookReader.onActivityResult
				// finish the reader too.
				setResult(RESULT_OK, new Intent().putExtra("close", 1));
				finish();
			}
		});
		
	}
	
	//-------------------------
	// ON DESTROY
	//-------------------------

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The anonymous listeners hold a reference to this activity, so they are detached from the
		// views here.
		narrationButton.setOnClickListener(null);
		subtitlesButton.setOnClickListener(null);
		backButton.setOnClickListener(null);
		closeButton.setOnClickListener(null);
		
	}	
	
}
