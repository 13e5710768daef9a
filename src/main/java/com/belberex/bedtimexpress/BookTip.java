package com.belberex.bedtimexpress;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class BookTip extends Activity {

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
	// ON DESTROY
	//-------------------------	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The reader may already be gone; startRead itself still checks the narration preference
		// before playing.
		if(MyApp.instance.bookReader!=null) {
			MyApp.instance.bookReader.startRead();
		}
	}

	//-------------------------
	// ON CREATE
	//-------------------------	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Turns the loading image around its own centre, one full turn per second, repeating until
        // onPageFinished clears it.
        loadingAnimation =  new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);   	
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getIDLayout("booktip"));
            
        Display display = getWindowManager().getDefaultDisplay();
        // Width in pixels, reused by the delayed runnable for both the WebView width and the URL.
        int width = display.getWidth();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float densityMultiplier = metrics.density;        

        //obtencion del layout del webView para calcular su tamano
        //if para ipad/iphone
        contentHeight = display.getHeight();

        // Applies the same 34 dp or 90 dp deduction as BookReader does for the curl view, so the
        // web content matches the page height; for example 800 px at density 1.5 gives 749 px.
        if (MyApp.instance.PLATFORM.equals(MyApp.PLATFORM_NORMAL)){
        	contentHeight = (int)(contentHeight - (34*densityMultiplier));
        } else {
        	contentHeight = (int)(contentHeight - (90*densityMultiplier));
        }
        FrameLayout frame = (FrameLayout) findViewById(getResources().getIdentifier("frame", "id", getPackageName()));
        ViewGroup.LayoutParams frameParams = frame.getLayoutParams();
        frameParams.height = contentHeight;
        frame.setLayoutParams(frameParams);
        
    	// Uses the tracker owned by BookReader, so this screen relies on the reader having
    	// registered itself in MyApp.instance.
    	MyApp.instance.bookReader.tracker.trackPageView("/InitApp/Bookshelf/BookPages/" + getResources().getString(getIDString("app_name")) + "/BookRecomend");

        ImageView backBtn=(ImageView) findViewById(getID("preview_back"));
        backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
        
        final WebView webview = (WebView) findViewById(getResources().getIdentifier("webview", "id", getPackageName()));
        // DOM storage and JavaScript are on for the page, and zoom is turned off.
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setSupportZoom(false);
        webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url!= null && url.startsWith("market://")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					return true;
				}
				return false;
			}

        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		// Shown and spun at every page start; onPageFinished below hides it and removes
        		// the animation.
        		findViewById(getID("view_loading")).setVisibility(View.VISIBLE);
        		findViewById(getID("view_loading")).startAnimation(loadingAnimation);
        		super.onPageStarted(view, url, favicon);
        	}
        	
        	@Override
        	public void onPageFinished(WebView view, String url) {
	            findViewById(getID("view_loading")).setVisibility(View.GONE);        		
	            findViewById(getID("view_loading")).setAnimation(null);
	            super.onPageFinished(view, url);
        	}

        	@Override
        	
        	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
       	
        	}
        });
        

        webview.setBackgroundColor(0x00000000);

        Handler handler = new Handler();
        
                
        // Sizing and loading wait 200 ms after onCreate, and the runnable reads width and the
        // contentHeight field at that time.
        handler.postDelayed(new Runnable(){
        	public void run() {
        	    ViewGroup.LayoutParams webviewParams = webview.getLayoutParams();
        	    webviewParams.width = width;
        	    webviewParams.height = contentHeight;
                webview.setLayoutParams(webviewParams);
                
                // The format string receives the package name, an underscore and the width in dp
                // as a float; a 720 px wide screen at density 2.0 gives "<package>_360.0".
                String urlString =  String.format(getResources().getString(getIDString("webViewUrl")), getPackageName() + "_" + (width/getResources().getDisplayMetrics().density));
                // Adds kindle=1 as an extra query parameter on Kindle Fire devices.
                if(isKindleFire())
                	urlString = urlString + "&kindle=1";
                webview.loadUrl(urlString);
                webview.setBackgroundColor(0x00000000);

        }}, 200);
        
        
        
        
     	AdRequest admobRequest = new AdRequest();
     	AdView admob = new AdView(this, AdSize.SMART_BANNER, MyApp.admobKey);
     	admob.loadAd(admobRequest);
     	
        LinearLayout adContainer = (LinearLayout) findViewById(getID("adContainer"));

        adContainer.addView(admob);
        
    }

    public static boolean isKindleFire(){
    		// True only when the manufacturer is exactly "Amazon" and the model is "Kindle Fire"
    		// or starts with "KF"; the comparisons are case-sensitive.
    		return (Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF")));
    }
    
    /**
     * Shared between onCreate and the WebViewClient callbacks that start and stop it.
     */
    RotateAnimation loadingAnimation;
    /**
     * Set in onCreate and read again by the delayed runnable when it sizes the WebView.
     */
    int contentHeight;

    
}
