/*
 * Shows a full-screen, portrait-locked page whose HTML comes from the launching intent's "data"
 * extra, with a close button that ends the activity. The web view runs JavaScript with caching
 * off, and on releases after KitKat it hands each clicked link to an external viewer instead of
 * navigating inside. A separate touch listener opens the "url" extra, or a default address when
 * that extra is absent, and then finishes. With no extras at all, the layout is shown but nothing
 * is loaded and the close button gets no listener.
 */
package app.gallery.applock.utility;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import app.gallery.applicationlocker.R;

public class PotraitWebViewActivity extends Activity {
    private String url = null;
    private String data = null;
    public String defaultAd_ClickUrl ="http://www.adlanding.example";

    protected void onCreate(Bundle bundle) {
        // Removing the title has to happen before setContentView, which fixes the window's decor.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
        
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.setContentView(R.layout.vertical_layout);

        Bundle extras = getIntent().getExtras();
        if(extras != null) 
        {
            url = extras.getString("url"); 
            data = extras.getString("data"); 

            WebView web_View = (WebView) findViewById(R.id.webView_intertital);

            // The HTML is passed in before configure_interstitalWebViews applies the settings and
            // the link client.
            web_View.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            configure_interstitalWebViews(web_View);
            
            Button close = (Button) findViewById(R.id.closebutton);
            close.setOnTouchListener(closeListener);
        }
    }

    // Opens every link clicked inside the web view in an external viewer.
    private class WViewClient extends WebViewClient {
    	public WViewClient()
        {
    		super();
        }
    	/**
    	 * Returning true stops the web view from loading the link itself; ACTION_VIEW lets the
    	 * system choose a handler, for example a browser for an http link.
    	 */
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new
            Intent(Intent.ACTION_VIEW,	Uri.parse(url));
            startActivity(intent);
            return true;
        }
    }

    private void configure_interstitalWebViews(WebView wViews) {
        
    	WebSettings web_Settings = wViews.getSettings();

        web_Settings.setSupportZoom(false);
        web_Settings.setJavaScriptEnabled(true);
        web_Settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
     // At KitKat and below no client is set, so link clicks follow the web view's default
     // handling.
     if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
    	 wViews.setWebViewClient(new WViewClient());	
        
        wViews.setBackgroundColor(Color.TRANSPARENT);

        // From Honeycomb on, the view draws through a software layer instead of a hardware one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)         	
             wViews.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
        

    /**
     * Acts only on touch-down and returns true for every action, so the touch is always consumed.
     * If starting the viewer throws, for example because no app handles the address, the trace is
     * printed and the activity stays open.
     */
    public View.OnTouchListener touch_Listener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent evnt) {
            if (evnt.getAction() == MotionEvent.ACTION_DOWN) {
                try {
                	String _url=url;
                	if(_url==null)
                		_url=defaultAd_ClickUrl;
                    Intent inten = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(_url));
                    startActivity(inten);

                    finish();
                } catch (Exception e) {
                	e.printStackTrace(); 
                }
            }
            return true;
        }
    };
    
    /**
     * Finishes on the first touch event of any kind, then still passes the event to the button's
     * own handling and returns its result.
     */
    public OnTouchListener closeListener =new OnTouchListener() {
		public boolean onTouch( View v, android.view.MotionEvent event) {
			{
				finish();
				return v.onTouchEvent(event);
			}
		}
	};   

}
