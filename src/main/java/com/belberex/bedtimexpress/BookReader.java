/*
 * Shows the book as a one-page curl view scaled to the screen, plays the narration sound for a
 * page, and shows a banner and an interstitial ad. onCreate copies configuration strings into
 * MyApp statics and registers this activity as MyApp.instance.bookReader for the options and tip
 * screens. It also decides the platform from whichever layout was inflated and sizes the curl view
 * from the screen height. Narration lives in one MediaPlayer field: startRead and onActivityResult
 * create it, onPrepared starts it, onPause and the menu key pause it, and onResume or a return
 * from options with narration on starts it again. Turning narration off, or destroying the
 * activity, releases it.
 */
package com.belberex.bedtimexpress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.belberex.bedtimexpress.core.BooksUtils;

import fi.harism.curl.CurlView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileChannel.MapMode;

public class BookReader extends Activity implements MediaPlayer.OnPreparedListener, AdListener {
	/**
	 * Final curl view size in pixels, fixed in onCreate after the platform ratio is applied.
	 */
	int pageWidth;
	int pageHeight;
	
	/**
	 * Loaded once in onCreate; its sounds list is indexed by page, so entry 0 belongs to the first
	 * page and curlView.getCurrentIndex() picks the current one.
	 */
	BookStructure structure;

	private InterstitialAd interstitialAd;
	
	//------------------------------
	// SHARED PREFENCES
	//------------------------------
	SharedPreferences preferences; 
	/**
	 * Public so the options and tip screens can log their events through this same tracker.
	 */
	public GoogleAnalyticsTracker tracker;

	//-------------------------
	// SHOW BOOK TIP
	//-------------------------
	
	void onBookFinished() {
		// Opens the tip screen on top; when that screen is destroyed it calls startRead, which
		// replays the first page's narration.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.EMPTY, getApplicationContext(), BookTip.class));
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

        // These statics must be filled before the tracker starts and the banner is built below,
        // since those read analyticsKey and admobKey. parseInt throws NumberFormatException if
        // useCrashMail is not a decimal integer.
        MyApp.AppName = getResources().getString(getResources().getIdentifier("app_name", "string", getPackageName()));
        MyApp.analyticsKey = getResources().getString(getResources().getIdentifier("analyticsKey", "string", getPackageName()));
        MyApp.admobKey = getResources().getString(getResources().getIdentifier("admobKey", "string", getPackageName()));
        MyApp.webUrl = getResources().getString(getResources().getIdentifier("webViewUrl", "string", getPackageName()));
        MyApp.useMail = Integer.parseInt(getResources().getString(getResources().getIdentifier("useCrashMail", "string", getPackageName())));
                
        // Cleared again in onDestroy; BookOptions and BookTip reach the tracker and
        // refreshCurlView through this reference.
        MyApp.instance.bookReader = this;
        

    	tracker = GoogleAnalyticsTracker.getInstance();
    	tracker.start(MyApp.analyticsKey, 20, this);
    	
    	tracker.trackPageView("/InitApp");
    	tracker.trackPageView("/InitApp/Bookshelf/BookPages/" + getResources().getString(getIDString("app_name")));
        
    	// Converts the dp margins used for the curl view height into pixels.
    	float densityMultiplier = getResources().getDisplayMetrics().density;        
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must come before setContentView further down, because Android rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        preferences = getSharedPreferences("options", Context.MODE_PRIVATE);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        structure = BooksUtils.getBookStructure();
        
        setContentView(getIDLayout("bookreader"));
        
        //Obtencion del alto para calcular como se va a ver el curlView
        
        Display display = getWindowManager().getDefaultDisplay();
        int height;

        // Display.getSize exists from API 13, so older systems fall back to the deprecated
        // getHeight.
        if(Build.VERSION.SDK_INT < 13) {
        	height = display.getHeight();
        }
        else {
        	Point size = new Point();
        	display.getSize(size);
        	height = size.y;
	
        }
        

        // Only the tablet layout variant holds a view with this id, so the inflated layout decides
        // PLATFORM, which BookOptions and BookTip read later.
        if(findViewById(getID("tabletview"))!=null){
        	MyApp.instance.PLATFORM = MyApp.PLATFORM_LARGE;
        } else {
        	MyApp.instance.PLATFORM = MyApp.PLATFORM_NORMAL;
        }
                
        //Configuracion del CurlView
        
        curlView = (CurlView) findViewById(getID("curl"));
        curlView.setBitmapProvider(new PageBitmapProvider(this));
        curlView.setPagesEvents(new BookPageListener(this));
        // Starts on the first page, the same page whose sound startRead plays.
        curlView.setCurrentIndex(0);
        curlView.setViewMode(CurlView.SHOW_ONE_PAGE);
        curlView.setBackgroundColor(0x00000000);
        
        int altoMin; 
        
        // Leaves room below the pages: 34 dp on phones and 90 dp on tablets. For example, an 800
        // px high phone screen at density 1.5 gives 800 - 51 = 749 px.
        if (MyApp.instance.PLATFORM.equals(MyApp.PLATFORM_NORMAL)){
        	altoMin = (int)(height - 34*densityMultiplier);
        } else {
        	altoMin = (int)(height - 90*densityMultiplier);
        }
        
        
        ViewGroup.LayoutParams size = curlView.getLayoutParams();
        // Width follows height at 4:3 on tablets and 3:2 on phones, multiplying before dividing in
        // int arithmetic. So 749 * 960 / 640 = 1123 px, and a 678 px tablet height gives 678 *
        // 1024 / 768 = 904 px.
        if (MyApp.instance.PLATFORM.equals(MyApp.PLATFORM_LARGE)) {
        	size.height = altoMin;
        	size.width = size.height * 1024/768;
        } else {
        	size.height = altoMin;
        	size.width = size.height * 960/640;
        }	
        pageHeight = size.height;
        pageWidth = size.width;
        curlView.setLayoutParams(size);
    	// The listener is this activity, whose onReceiveAd shows the interstitial as soon as it
    	// loads.
    	this.interstitialAd = new InterstitialAd(this, getResources().getString(getIDString("interstitial")));
    	AdRequest request = new AdRequest();
    	this.interstitialAd.loadAd(request);
    	this.interstitialAd.setAdListener(this);
    	
    	
        AdRequest admobRequest = new AdRequest();     
        AdView admob = new AdView(this, AdSize.SMART_BANNER, MyApp.admobKey);
        admob.loadAd(admobRequest);  
        LinearLayout adContainer = (LinearLayout) findViewById(getID("adContainer"));

        adContainer.addView(admob);
        
        // The splash is hidden once the curl view and ads are set up.
        View mySplash = findViewById(getID("splash"));
        mySplash.setVisibility(View.GONE);
        
        startRead();
       
    }

    /**
     * At most one player exists; null means none has been created yet or narration was turned off.
     */
    MediaPlayer narrationPlayer;

    
    /**
     * Plays the first page's sound 500 ms later, but only while narration is 1. Any earlier player
     * is released before being replaced. Errors are printed and reading goes on silently.
     */
    public void startRead() {
    	    
        if(preferences.getInt("narration", 1)==1){
	        // The Runnable runs half a second later on the thread that called startRead.
	        new Handler().postDelayed(new Runnable(){
	        	public void run() {
		    		if (narrationPlayer != null)
		    		    narrationPlayer.release();
		    		try {
		    			narrationPlayer = new MediaPlayer();
		    			AssetFileDescriptor fileSound = BooksUtils.getSoundPath((String)structure.sounds.get(0));
		    			// Offset and declared length limit playback to this asset's bytes inside
		    			// the file behind the descriptor.
		    			narrationPlayer.setDataSource(fileSound.getFileDescriptor(), fileSound.getStartOffset(), fileSound.getDeclaredLength() );
		    		    narrationPlayer.setOnPreparedListener(BookReader.this);
		    		    // Playback begins in onPrepared, registered just above, not here.
		    		    narrationPlayer.prepare();
		    		} catch (FileNotFoundException e) {
		    			e.printStackTrace();
		    		} catch (IOException e) {
		    			e.printStackTrace();
		    		}
	        	}
	        },500);
        }
    }       
    
	//-------------------------
	// ON KEY UP
	//-------------------------	
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	
    	// Pauses narration and opens the options with request code 1. The result arrives in
    	// onActivityResult. Other keys, back among them, are left to the base class.
    	if (keyCode == KeyEvent.KEYCODE_MENU) {
    		if (narrationPlayer != null)
    			narrationPlayer.pause();
    		Intent i = new Intent(Intent.ACTION_VIEW, Uri.EMPTY, this.getApplicationContext(), BookOptions.class);
    		startActivityForResult(i, 1);
    		return true;
    	}
    	return super.onKeyUp(keyCode, event);
    }

	//-------------------------
	// ON DESTROY
	//-------------------------	    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// BookTip checks this reference before calling startRead, so clearing it keeps later
    	// restarts from reaching a destroyed reader.
    	MyApp.instance.bookReader = null;
    	
    	if (narrationPlayer != null)
    	    narrationPlayer.release();
    	narrationPlayer=null;
    	
    }
    
	//-------------------------
	// ON PAUSE
	//-------------------------
    
    @Override
    public void onPause() {
        super.onPause();
        // The curl view is paused and resumed in step with the activity.
        curlView.onPause();
        // Pausing keeps the player and its position so onResume can continue it.
        if (narrationPlayer != null)
            narrationPlayer.pause();
    }
    
	//-------------------------
	// ON RESUME
	//-------------------------
    
    @Override
    public void onResume() {
        super.onResume();
        curlView.onResume();
        // Restarts only when narration is on and a player exists; after narration was turned off
        // the field is null and nothing plays.
        if(preferences.getInt("narration", 1)==1 && narrationPlayer != null){
    		narrationPlayer.start();
        }
    }
    
    CurlView curlView;
    
    //Starts the narration for each AudioFile.
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}
	
	
	//Refresh the current CurlView if the subs have changed.
	public void refreshCurlView() {
		// Called from BookOptions after the subtitles value is committed; the resume-then-pause
		// pair leaves the view paused, as it was while BookOptions is in front.
		curlView.onResume();
		curlView.onPause();
	}
	
	//When the BookOptions activity is closed, the Bookreader gets the result.
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		// Handles the return from BookOptions, which was started with request code 1; the code is
		// not checked here.
		super.onActivityResult(requestCode,resultCode,data);
		// RESULT_OK comes only from the options close button, which always attaches close=1, so
		// data and its extras are present on this path.
		if (resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			int result = extras.getInt("close");
			if(result==1)
				finish();
		} else {
			// Any other result, such as the back button or the system back key, applies the
			// narration preference: a paused player resumes where it stopped, and a missing one is
			// rebuilt for the page now shown.
			if(preferences.getInt("narration", 1)==1){
				if(narrationPlayer!=null){
					narrationPlayer.start();
				} else {	
					try {
						narrationPlayer = new MediaPlayer();
						// Unlike startRead, this uses the current page index, so returning while
						// index 3 is shown plays sounds.get(3).
						AssetFileDescriptor fileSound = BooksUtils.getSoundPath((String)structure.sounds.get(curlView.getCurrentIndex()));
						narrationPlayer.setDataSource(fileSound.getFileDescriptor(), fileSound.getStartOffset(), fileSound.getDeclaredLength() );
					    narrationPlayer.setOnPreparedListener(BookReader.this);
					    narrationPlayer.prepare();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}				 		
			} else {
				// Turning narration off releases the player and drops the reference.
				if (narrationPlayer != null)
					narrationPlayer.release();
				narrationPlayer = null;
			}
		}		
	}

	/**
	 * The remaining AdListener callbacks need no action here.
	 */
	public void onDismissScreen(Ad ad) {
		
	}

	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		
	}

	public void onLeaveApplication(Ad ad) {
		
	}

	public void onPresentScreen(Ad ad) {
		
	}

	public void onReceiveAd(Ad ad) {
		// The identity check limits showing to the interstitial loaded in onCreate.
		if(ad == interstitialAd)
            interstitialAd.show();
		
	}
	
	/**
	 * Returns a mutable copy of the bitmap by moving its pixels through a memory-mapped temp file
	 * in filesDir. The original is recycled in between so its memory can be reclaimed before the
	 * copy is allocated, which means the caller must use the returned bitmap once the pixel copy
	 * has succeeded.
	 */
	public static Bitmap convertToMutable(Bitmap bitmap, File filesDir) {
	    //this is the file going to use temporally to save the bytes. 
	    File file = new File(filesDir, "temp.tmp");
	    RandomAccessFile randomAccessFile = null;
	    try {
	        //Open an RandomAccessFile
	        randomAccessFile = new RandomAccessFile(file, "rw");

	        // get the width and height of the source bitmap.
	        int width = bitmap.getWidth();
	        int height = bitmap.getHeight();
	        Config type = bitmap.getConfig();

	        //Copy the byte to the file
	        FileChannel channel = randomAccessFile.getChannel();
	        // Maps exactly rowBytes * height bytes, for example 4096 * 768 = 3,145,728 for a 1024
	        // x 768 ARGB_8888 bitmap.
	        MappedByteBuffer map = channel.map(MapMode.READ_WRITE, 0, bitmap.getRowBytes()*height);
	        bitmap.copyPixelsToBuffer(map);
	        //recycle the source bitmap, this will be no longer used.
	        bitmap.recycle();
	        System.gc();// try to force the bytes of the source bitmap to be released

	        //Create a new bitmap to load the bitmap again. Probably the memory will be available. 
	        bitmap = Bitmap.createBitmap(width, height, type);
	        // copyPixelsToBuffer left the position at the end of the data; without rewinding,
	        // copyPixelsFromBuffer would find no bytes left to read.
	        map.position(0);
	        //load it back from temporary 
	        bitmap.copyPixelsFromBuffer(map); 

	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        //close the temporary file and channel , then delete that also, on the error path too
	        try {
	            if (randomAccessFile != null)
	                randomAccessFile.close();
	        } catch (IOException e) {
	        }
	        file.delete();
	    }



	    // Bitmap.createBitmap gives a mutable bitmap, which is what this hands back when the copy
	    // succeeds.
	    return bitmap;


	}
	
}
