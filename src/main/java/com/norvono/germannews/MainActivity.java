/*
 * Shows news sites in a WebView, picked from a side navigation menu, with action bar items for
 * sharing, settings and opening the page in a browser, and an occasional interstitial ad. A menu
 * click sets the static strUri and strTitle and calls invokeActivity, which forces LoadMyWebView
 * to load the new address. The static strPrevUri and forceLoad fields decide whether a load is
 * needed, so a recreated screen does not load the same address again. The WebChromeClient writes
 * load progress into the action bar title and, at 100 percent, stores the page address in
 * urlsharedsocial for the share and browser actions. MyWebViewClient counts newly finished pages
 * and may show the interstitial, whose close callback requests the next ad and calls LoadMyWebView
 * again.
 */
package com.norvono.germannews;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.devspark.sidenavigation.ISideNavigationCallback;
import com.devspark.sidenavigation.SideNavigationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;
import java.util.Set;

/**
 * Lint's JavaScript warning is suppressed because LoadMyWebView turns JavaScript on for every
 * page.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends SherlockActivity implements ISideNavigationCallback {

	/**
	 * These fields are static, so the current and last loaded URL outlive the activity instance. A
	 * recreated instance skips the load if nothing changed.
	 */
	public static String strUri= "";
	public static String strPrevUri= ""; 
	
	/**
	 * Static, so the side menu opens on its own only at the first onCreate or onResume in the
	 * process; both methods clear it right after the check.
	 */
	public static Boolean showmenu=true; 
	/**
	 * Set by invokeActivity so that the next LoadMyWebView call loads strUri even when it equals
	 * strPrevUri; whichever load method uses it clears it.
	 */
	public static Boolean forceLoad=false; 
	public static final String EXTRA_TITLE = "com.norvono.germannews.extra.MTGOBJECT";
	public static final String EXTRA_RESOURCE_ID = "com.norvono.germannews.extra.RESOURCE_ID";
	public static final String EXTRA_MODE = "com.norvono.germannews.extra.MODE";

	private ImageView icon;

	private SideNavigationView sideNavigationView;
	
	final SherlockActivity MyActivity = this;
	final Context myApp = this;

	  public WebView wv;
	  /**
	   * Site name from the last menu click; the progress callback writes it into the action bar
	   * title and skips that while it is still null.
	   */
	  public static String strTitle;
	  /**
	   * Address of the last page that reached 100 percent progress; the share and open-in-browser
	   * actions do nothing while it is null.
	   */
	  public static String urlsharedsocial;
	   /**
	    * Counts newly finished pages between interstitials; 0 only before the first one, and
	    * showing an ad resets it to 1 before the increment.
	    */
	   int count=0;
	   /**
	    * Last URL seen by onPageFinished, so a repeated finish for the same URL is not counted
	    * again.
	    */
	   String PrevURL=new String("  ");

		/**
		 * Reads the enabled-site set from the default shared preferences as an array for
		 * setMenuItems. Set order is not defined, so the array order is not either.
		 */
		private String[] GetMenuPrefSeting() {
			
			// Restore preferences
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
			Set<String> EnableSet=settings.getStringSet("germannews_newssite_list_1", null);
			String[] myStringArray;
			if (EnableSet!=null){
			myStringArray = EnableSet.toArray(new String[EnableSet.size()]);
			}else{
				// The preference has never been saved, and setMenuItems receives this null as it
				// is.
				myStringArray=null;
			}
			return myStringArray;
		}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Menu items are set again here because onResume also runs on return from
		// SettingsActivity, so sites enabled or disabled there show up in the menu.
		sideNavigationView = (SideNavigationView) findViewById(R.id.side_navigation_view);
		sideNavigationView.setMenuItems(R.menu.side_navigation_menu,GetMenuPrefSeting());
		sideNavigationView.setMenuClickCallback(this);

		if (showmenu){
	 		sideNavigationView.showMenu();	
    	}
		showmenu=false;
		
	}

	  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// The icon is the platform home icon view; the EXTRA_RESOURCE_ID image is drawn into it.
		icon = (ImageView)findViewById(android.R.id.icon);
		sideNavigationView = (SideNavigationView) findViewById(R.id.side_navigation_view);
		sideNavigationView.setMenuItems(R.menu.side_navigation_menu,GetMenuPrefSeting());
		sideNavigationView.setMenuClickCallback(this);
		
	    	if (showmenu){
		 		sideNavigationView.showMenu();	
	    	}
		showmenu=false;
		LoadMyWebView(savedInstanceState);

		
		// The extras are read only from the launching intent: a title, an image resource (0 if
		// absent) and a mode where 0 means a left menu and any other value a right menu.
		if(getIntent().hasExtra(EXTRA_TITLE)) {
			String title = getIntent().getStringExtra(EXTRA_TITLE);
			int resId = getIntent().getIntExtra(EXTRA_RESOURCE_ID, 0);
			
			setTitle(title);
			icon.setImageResource(resId);
			
			SideNavigationView.Mode mode = getIntent().getIntExtra(EXTRA_MODE, 0) == 0 ? SideNavigationView.Mode.LEFT : SideNavigationView.Mode.RIGHT;
			sideNavigationView.setMode(mode);
		}

		// Makes the home button clickable; onOptionsItemSelected turns it into a menu toggle.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
	    // Create an ad.
	    mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    
	    // Create an ad listener.
	    mInterstitialAd.setAdListener(new AdListener() {
	      @Override
	      public void onAdClosed() {
	        requestNewInterstitial();
			// After the ad closes, the page that was chosen while it was showing gets loaded,
			// unless nothing changed.
			LoadMyWebView();
	      }
	      @Override
	      public void onAdFailedToLoad(int errorCode) {
	        // Load the next interstitial.
	    	requestNewInterstitial();
	      }

	 });
	    requestNewInterstitial();
   }
	  
	  InterstitialAd mInterstitialAd;

	  /**
	   * Starts loading an interstitial; onPageFinished shows it only once isLoaded reports true.
	   */
	  private void requestNewInterstitial() {
	        AdRequest adRequest = new AdRequest.Builder()

	        .build();

	      mInterstitialAd.loadAd(adRequest);
	    }	  
	private void LoadMyWebView(Bundle savedInstanceState) {
		// Setup runs only here and in the null-bundle call from the other LoadMyWebView, and that
		// call is made only while wv is still unset.
		wv  = (WebView) findViewById(R.id.webView1);
        wv.requestFocus();
        
        WebSettings webSettings = wv.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabaseEnabled(false);
        
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // Without its own client, link clicks would leave this WebView.
        wv.setWebViewClient(new MyWebViewClient());
        // A new WebView without saved state holds no page yet.
        if (savedInstanceState==null) strPrevUri="";
        // The != compares String references, not text; forceLoad lets a load through either way.
        // The address is recorded before loadUrl so that a later call with it unchanged does
        // nothing.
        if (strPrevUri!=strUri || forceLoad) {
        strPrevUri=strUri; 
        forceLoad=false;
        wv.loadUrl(strUri); 
        }

        // When a bundle exists and no load ran above, the saved history and page come only from
        // this restore.
        if (savedInstanceState!=null){
        WebView myWebView = (WebView) findViewById(R.id.webView1);
        myWebView.restoreState(savedInstanceState);
        }
        
		wv.setDownloadListener(new DownloadListener() {

		    public void onDownloadStart(String url, String userAgent,
		                        String contentDisposition, String mimetype,
		                        long contentLength) {
		            // Downloads are not handled in the WebView; the URL goes to whatever app
		            // handles ACTION_VIEW for it.
		            Intent i = new Intent(Intent.ACTION_VIEW);
		            i.setData(Uri.parse(url));
		            startActivity(i);
		        }
		});        
   
        wv.setWebChromeClient(new WebChromeClient() {
            // Progress arrives from 0 to 100. Calls at 2 or less replace the percentage with
            // "Loading...", so at 2 percent the title reads strTitle plus " Loading..." and not
            // strTitle plus " 2%".
            public void onProgressChanged(WebView view, int progress) {
            	
        	 	if (strTitle!=null){
             	getSupportActionBar().setTitle(strTitle+" "+progress+"%");
        	 	} 
            	// Multiplying by 100 maps 0 to 100 onto the activity progress range 0 to 10000, so
            	// 50 percent becomes 5000.
            	MyActivity.setProgress(progress * 100);
            	if (progress<=2 && strTitle!=null){
            		getSupportActionBar().setTitle(strTitle+" Loading...");
            	}
            	else if (progress==100) {
            	if (strTitle!=null){
                	getSupportActionBar().setTitle(strTitle);
            	}
            	// The address is recorded only at 100 percent, so urlsharedsocial keeps the
            	// previous page until the new one has finished.
            	if (wv!=null && wv.getUrl()!= null) 
            		urlsharedsocial=wv.getUrl().toString()+"";
            	}
            }
           
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
            {
                // The page's alert text is shown in a native dialog titled with the app name.
                new AlertDialog.Builder(myApp)
                    .setTitle(R.string.app_name)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,new AlertDialog.OnClickListener() 
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Confirming the JsResult lets the script continue past alert(); the
                            // dialog cannot be cancelled, so OK is the only way out.
                            result.confirm();
                        }
                    })
                .setCancelable(false)
                .create()
                .show();
 
               // True tells the WebView that this dialog replaces its own alert handling.
               return true;
             };  
             
             
        });
	}
	/**
	 * Used by invokeActivity and the ad close callback. It does the full setup if onCreate has not
	 * yet set wv; otherwise it loads strUri only when it changed or a load is forced.
	 */
	private void LoadMyWebView() {
		if (wv==null){
			LoadMyWebView(null);
		}else{
			wv.requestFocus();

			 if (strPrevUri!=strUri || forceLoad) {
			        strPrevUri=strUri; 
			        forceLoad=false;
			        wv.loadUrl(strUri); }
		}

	}	 

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only key-down events are handled here; other actions and every key other than back go to the
    // superclass.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back first closes an open side menu, then walks back through the WebView history and
            // only offers to exit when there is none. The key is consumed either way.
            if (sideNavigationView.isShown()) {
            sideNavigationView.hideMenu();
            } else if (wv.canGoBack()) {
            wv.goBack();
            } else {
                // The dialog asks before finishing; "no" just closes it and the screen stays.
                new AlertDialog.Builder(MainActivity.this)
                .setTitle("Deutsche News")
                .setMessage("Exit Application ?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new 
                	DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) { 
                        finish();
                    }
                }).setNegativeButton(android.R.string.no, null).show();
            }
            return true;
        }

    }
    return super.onKeyDown(keyCode, event);
    }
 
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // The home button opens or closes the side menu instead of going up.
            sideNavigationView.toggleMenu();
            break;

        case R.id.share:
        	item.setChecked(true);
        	// Nothing is shared until a page has finished loading at least once.
        	if (urlsharedsocial!=null){
        	   Intent i = new Intent(Intent.ACTION_SEND);
        	   i.setType("text/plain");
        	   i.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
        	   // Adding an empty string turns a null value into the text "null"; here the value
        	   // was already checked for null.
        	   i.putExtra(Intent.EXTRA_TEXT,urlsharedsocial+"");
        	   startActivity(Intent.createChooser(i, "Share URL"));
        	}
        	break;
        case R.id.setting:

			// Display the Preferences menu
			Intent prefsIntent = new Intent(MainActivity.this, SettingsActivity.class);
			MainActivity.this.startActivity(prefsIntent);
			
        	break;
        case R.id.OpenBrower:
        	item.setChecked(true);
        	if (urlsharedsocial!=null){
            if ( !( (urlsharedsocial.startsWith("http://")) || (urlsharedsocial.startsWith("https://")) ) )
                urlsharedsocial = "http://"+urlsharedsocial;
        	   Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlsharedsocial));
        	   startActivity(browserIntent);
        	}
        	break;
        default:
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

	@Override
	public void onSideNavigationItemClick(int itemId) {
		// Each case sets the static strUri to one site and passes the matching title string to
		// invokeActivity, which always gets the same logo resource. An id with no case changes
		// nothing.
		switch (itemId) {
			case R.id.side_navigation_menu_item1:
				strUri="http://www.augsburger-allgemeine.de";
				invokeActivity(getString(R.string.title1), R.drawable.logo_feed);
				break;
			case R.id.side_navigation_menu_item2:
				strUri="http://www.badische-zeitung.de";
				invokeActivity(getString(R.string.title2), R.drawable.logo_feed);
				break;
			case R.id.side_navigation_menu_item3:
				strUri="http://www.morgenpost.de";
				invokeActivity(getString(R.string.title3), R.drawable.logo_feed);
				break;
			case R.id.side_navigation_menu_item4:
				strUri="http://www.BerlinerTageszeitung.com";
				invokeActivity(getString(R.string.title4), R.drawable.logo_feed);
				break;
			case R.id.side_navigation_menu_item5:
				strUri="http://www.berliner-zeitung.de";
				invokeActivity(getString(R.string.title5), R.drawable.logo_feed);
				break;
			case R.id.side_navigation_menu_item6:
				strUri="http://www.braunschweiger-zeitung.de";
				invokeActivity(getString(R.string.title6), R.drawable.logo_feed);
				break;
			
			case R.id.side_navigation_menu_item7:
				strUri="http://www.bild.de";
				invokeActivity(getString(R.string.title7), R.drawable.logo_feed);
				break;											
			case R.id.side_navigation_menu_item8:
				strUri="http://www.spiegel.de";
				invokeActivity(getString(R.string.title8), R.drawable.logo_feed);
				break;	
			case R.id.side_navigation_menu_item9:
				strUri="http://www.stern.de";
				invokeActivity(getString(R.string.title9), R.drawable.logo_feed);
				break;	
			case R.id.side_navigation_menu_item10:
				strUri="http://www.tagesspiegel.de";
				invokeActivity(getString(R.string.title10), R.drawable.logo_feed);
				break;	
			case R.id.side_navigation_menu_item11:
				strUri="http://www.dw.de";
				invokeActivity(getString(R.string.title11), R.drawable.logo_feed);
				break;	
			case R.id.side_navigation_menu_item12:
				strUri="http://www.rheinpfalz.de";
				invokeActivity(getString(R.string.title12), R.drawable.logo_feed);
				break;	
			case R.id.side_navigation_menu_item13:
				strUri="http://www.taz.de";
				invokeActivity(getString(R.string.title13), R.drawable.logo_feed);
				break;	
			case R.id.side_navigation_menu_item14:
				strUri="http://www.welt.de";
				invokeActivity(getString(R.string.title14), R.drawable.logo_feed);
				break;	
			case R.id.side_navigation_menu_item15:
				strUri="http://www.zeit.de";
				invokeActivity(getString(R.string.title15), R.drawable.logo_feed);
				break;	
			case R.id.side_navigation_menu_item16:
				strUri="http://www.focus.de";
				invokeActivity(getString(R.string.title16), R.drawable.logo_feed);
				break;	
			case R.id.side_navigation_menu_item17:
				strUri="http://www.faz.net";
				invokeActivity(getString(R.string.title17), R.drawable.logo_feed);
			break;	

				case R.id.side_navigation_menu_item18:
				strUri="http://www.fr-online.de";
				invokeActivity(getString(R.string.title18), R.drawable.logo_feed);
				break;	
			case R.id.side_navigation_menu_item19:
				strUri="http://www.jungefreiheit.de";
				invokeActivity(getString(R.string.title19), R.drawable.logo_feed);
			break;	
			case R.id.side_navigation_menu_item20:
				strUri="http://www.jungewelt.de";
				invokeActivity(getString(R.string.title20), R.drawable.logo_feed);
			break;	
			case R.id.side_navigation_menu_item21:
				strUri="http://www.jungle-world.com";
				invokeActivity(getString(R.string.title21), R.drawable.logo_feed);
			break;	
			case R.id.side_navigation_menu_item22:
				strUri="http://www.handelsblatt.de";
				invokeActivity(getString(R.string.title22), R.drawable.logo_feed);
			break;	
			case R.id.side_navigation_menu_item23:
				strUri="http://www.merkur.de";
				invokeActivity(getString(R.string.title23), R.drawable.logo_feed);
			break;	
			case R.id.side_navigation_menu_item24:
				strUri="http://www.neues-deutschland.de";
				invokeActivity(getString(R.string.title24), R.drawable.logo_feed);
			break;	
			case R.id.side_navigation_menu_item25:
				strUri="http://www.ostsee-zeitung.de";
				invokeActivity(getString(R.string.title25), R.drawable.logo_feed);
			break;	
			case R.id.side_navigation_menu_item26:
				strUri="http://www.rp-online.de";
				invokeActivity(getString(R.string.title26), R.drawable.logo_feed);
			break;	
			case R.id.side_navigation_menu_item27:
				strUri="http://www.sueddeutsche.de";
				invokeActivity(getString(R.string.title27), R.drawable.logo_feed);
			break;									
			case R.id.side_navigation_menu_item28:
				strUri="http://www.wiwo.de";
				invokeActivity(getString(R.string.title28), R.drawable.logo_feed);
			break;		
			
			case R.id.side_navigation_menu_item29:
				strUri="http://de.news.yahoo.com";
				invokeActivity(getString(R.string.title29), R.drawable.logo_feed);
			break;	
			
			case R.id.side_navigation_menu_item30:
				strUri="http://www.bbc.com/sport";
				invokeActivity(getString(R.string.title30), R.drawable.logo_feed);
			break;	
			case R.id.side_navigation_menu_item31:
				strUri="http://www.goal.com";
				invokeActivity(getString(R.string.title31), R.drawable.logo_feed);
			break;	
			case R.id.side_navigation_menu_item32:
				strUri="http://www.skysports.com";
				invokeActivity(getString(R.string.title32), R.drawable.logo_feed);
			break;				
			case R.id.side_navigation_menu_item33:
				strUri="http://www.sport.de";
				invokeActivity(getString(R.string.title33), R.drawable.logo_feed);
			break;
			case R.id.side_navigation_menu_item34:
				strUri="http://sports.yahoo.com";
				invokeActivity(getString(R.string.title34), R.drawable.logo_feed);
			break;	

			case R.id.side_navigation_menu_item35:
				strUri="http://www.economist.com/topics/germany";
				invokeActivity(getString(R.string.title35), R.drawable.logo_feed);
			break;	
			
			case R.id.side_navigation_menu_item36:
				strUri="http://www.reuters.com/places/germany";
				invokeActivity(getString(R.string.title36), R.drawable.logo_feed);
			break;	
			
			case R.id.side_navigation_menu_item37:
				strUri="http://www.theguardian.com/world/germany+business/business";
				invokeActivity(getString(R.string.title37), R.drawable.logo_feed);
			break;					
		}
		
	}	
	
	/**
	 * Keeps every navigation in this WebView and uses page finishes to decide when an interstitial
	 * may appear.
	 */
	private class MyWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        return false;
	    }
		@Override
		public void onPageFinished(WebView view, String url) {
	        // Only a URL that differs from the previous finished one counts, so a page that fires
	        // onPageFinished twice counts once.
	        if (!PrevURL.equals(url)){
	        	PrevURL=url;
	        	
	    	    Random rand = new Random();
	    	    // nextInt(12) returns 0 to 11, so n==3 happens about once in 12 counted pages.
	    	    int  n = rand.nextInt(12) ;

	        	// An ad can appear on the first counted page or once count is above 6. Trace:
	        	// after a show, count becomes 2; the next five pages take it to 7, so the sixth
	        	// new page after an ad is the first that can show the next one.
	        	if ((count==0 || count>6) && mInterstitialAd.isLoaded() && n==3) {
	        		count=1;
	        		mInterstitialAd.show();
	        	}
	        	count=count+1;
	        }
		}
	}	
	
	@Override
    public void onBackPressed() {
		// While the side menu is open, back closes it instead of leaving the screen.
		if (sideNavigationView.isShown()) {
            	sideNavigationView.hideMenu();
        }
        else{
        	super.onBackPressed();
        }

	}

    
	/**
	 * Sets forceLoad so that a second click on the site already shown loads it again. The title is
	 * stored before the load so the progress callback uses the new name.
	 */
	private void invokeActivity(String title, int resId) {
		forceLoad=true;
		sideNavigationView.hideMenu();
		strTitle=title;   
		LoadMyWebView();
	}	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// LoadMyWebView restores the WebView from this bundle when the screen is recreated.
		wv.saveState(outState);
	}
}
