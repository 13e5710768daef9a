/*
 * Loads the book's content from the application's assets through MyApp.instance, which must
 * already be set. It returns sound descriptors under Sounds/, page and subtitle bitmaps under
 * Pages/ and Subtitles/, and the page, sound and subtitle name lists from book.json. Each loader
 * swallows its exceptions and returns null, so callers must check for null.
 */
package com.belberex.bedtimexpress.core;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belberex.bedtimexpress.BookStructure;
import com.belberex.bedtimexpress.MyApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BooksUtils {

	public static AssetFileDescriptor getSoundPath(String fileName) {
		AssetFileDescriptor descriptor = null;
		try {
			// openFd throws for assets stored compressed in the package, and that case also yields
			// null here.
			descriptor = MyApp.instance.getAssets().openFd("Sounds/"+fileName);	
		}catch (IOException e) {}
		return descriptor;
	}
	
	public static Bitmap getBookPage(String filename, int width, int height) {
		Bitmap b=null;
		String pName="Pages/";

		try {InputStream rawResource;BitmapFactory.Options options = new BitmapFactory.Options();
		rawResource=MyApp.instance.getAssets().open(pName+filename);
		// outWidth and outHeight are outputs the decoder fills in, so the bitmap keeps the image's
		// own size.
		options.outHeight=height;options.outWidth=width;b=BitmapFactory.decodeStream(rawResource, null, options);
		rawResource.close();
		} catch (Exception e){}
		return b;
	}

	public static Bitmap getBookSub(String filename, int width, int height){
		Bitmap b=null;
		String pName="Subtitles/";
			
		try{InputStream rawResource;BitmapFactory.Options options = new BitmapFactory.Options();
		rawResource=MyApp.instance.getAssets().open(pName+filename);
		options.outHeight=height;options.outWidth=width;b=BitmapFactory.decodeStream(rawResource, null, options);
		rawResource.close();
		} catch (Exception e){}			
		return b;
	}
	

	public static BookStructure getBookStructure(){
		BookStructure result = null;
		StringBuilder content = new StringBuilder(50);
		JSONObject jobj;
		JSONTokener jst;
		
		// If reading fails, content stays empty, the parse below throws JSONException, and the
		// method returns null.
		try {
			// Lines are joined with no separator, which JSON accepts because newlines outside
			// strings are only whitespace.
			BufferedReader rawResource=new BufferedReader(new InputStreamReader(MyApp.instance.getAssets().open("book.json")));
			String line;
			while ((line = rawResource.readLine()) != null) {
				content.append(line);
			}
			rawResource.close();
		}catch (IOException e) {}
		
		try {
			jst = new JSONTokener(content.toString());
			jobj  = new JSONObject(jst);
			
			// All three arrays are required, and a missing key makes the whole result null.
			JSONArray jsonArrImages = jobj.getJSONArray("images");
			JSONArray jsonArrSounds  = jobj.getJSONArray("sounds");
			JSONArray jsonArrSubtitles= jobj.getJSONArray("subtitles");
			
			result = new BookStructure();
			// The three lists share an index per page, but their lengths are not compared; pages
			// alone sets the page count.
			for (int i=0;i<jsonArrImages.length(); i++){
				result.pages.add(jsonArrImages.getString(i));
			}
			
			for (int i=0;i<jsonArrSounds.length(); i++){
				result.sounds.add(jsonArrSounds.getString(i));
			}
			
			for (int i=0;i<jsonArrSubtitles.length(); i++){
				result.subtitles.add(jsonArrSubtitles.getString(i));
			}
		} catch (JSONException e) {result = null;}
		
		return result;
	}
}
