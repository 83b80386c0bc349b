/*
 * Shows a web page full screen with the action bar hidden, a title in a custom font, a progress
 * bar that follows loading, and a corner button that either opens the navigation drawer or pops
 * the back stack. Title, address and drawer flag come from the four-argument constructor and are
 * written out in onSaveInstanceState, so onCreate can restore them when the system re-creates the
 * fragment through the empty constructor. onStart reports an analytics screen view named by
 * matching the address. onCreateView then wires the views, configures the WebView and starts the
 * load.
 */
package com.callarix.travelapp.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.callarix.travelapp.R;

public class Fragment_WebView extends Fragment{
	/**
	 * Used only to find the drawer layout; set by the constructor, or taken from getActivity() in
	 * onCreate on re-creation.
	 */
	private ActionBarActivity parent; 
	private String title,url;
	private TextView pageTitle;
	private ImageView pageIcon,pageIcon2;
	private FrameLayout navBarBtn;
	private WebView webView;
	private ProgressBar pbar;
	private DrawerLayout mDrawerLayout;
	/**
	 * True shows the first icon and makes the button open the drawer; false shows the second icon
	 * and makes it go back.
	 */
	private boolean needDrawerIcon;
	/**
	 * Used by the system to re-create the page. Title, address and icon come back from the saved
	 * state in onCreate, and the parent is the activity it is re-created in.
	 */
	public Fragment_WebView() {
	}

	/**
	 * A non-null url set here is how onCreate tells a freshly built page from a re-created one.
	 */
	public Fragment_WebView(ActionBarActivity parent,String title,String url,boolean needDrawerIcon) {
		this.parent=parent;
		this.title=title;
		this.url=url;
		this.needDrawerIcon=needDrawerIcon;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null url means the empty constructor ran, so every field must come from the saved
		// bundle, which this expects to be non-null.
		if (url == null) {
			parent = (ActionBarActivity) getActivity();
			title = savedInstanceState.getString("title");
			url = savedInstanceState.getString("url");
			needDrawerIcon = savedInstanceState.getBoolean("needDrawerIcon");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("title", title);
		outState.putString("url", url);
		outState.putBoolean("needDrawerIcon", needDrawerIcon);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
				super.onStart();
				  
				// Report a screen view named after the loaded page
				EasyTracker et = EasyTracker.getInstance(getActivity());
				if(et!=null){
				      String screenname = "";
				      // Exact string comparison against four fixed addresses; any other address,
				      // even one with a trailing slash or query string, is reported with an empty
				      // screen name.
				      if(url.equals("http://www.holidays.example/mobile/contact-us")){
				             screenname= "Contact Us";
				           
				      }
				      if(url.equals("http://www.holidays.example/mobile/feedback")){
				             screenname = "Feedback";
				            
				      }
				      if(url.equals("http://www.holidays.example/mobile/whybook")){
				             screenname = "Why Book With US";
				            
				      }
				      if(url.equals("http://www.holidays.example/mobile/mobile-terms-conditions")){
				             screenname = "Terms and Conditions";
				            
				      }
				      // The name is set on the tracker before sending, so the app-view hit carries
				      // it.
				      et.set(Fields.SCREEN_NAME, screenname);
				      et.send(MapBuilder.createAppView().build());
				}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		((ActionBarActivity) getActivity()).getSupportActionBar().hide();
		// Inflated without a parent; the fragment manager attaches the returned view.
		View view=inflater.inflate(R.layout.why_book_with_us_layout, null, false);
		webView=(WebView) view.findViewById(R.id.wb_webView);
		pageTitle=(TextView)view.findViewById(R.id.wb_page_title_lbl );
		pageTitle.setText(title);
		
		
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Oswald-Regular.ttf");
		pageTitle.setTypeface(tf);
		
		pageIcon=(ImageView) view.findViewById(R.id.wb_pageIcon);
		pageIcon2=(ImageView) view.findViewById(R.id.wb_pageIcon2);
		
		navBarBtn=(FrameLayout)view.findViewById(R.id.wb_navDrawer);
		// Exactly one of the two icons is visible at a time.
		if(needDrawerIcon){
			pageIcon.setVisibility(View.VISIBLE);
			pageIcon2.setVisibility(View.GONE);
		}else{
			pageIcon.setVisibility(View.GONE);
			pageIcon2.setVisibility(View.VISIBLE);
		}
		pbar=(ProgressBar) view.findViewById(R.id.wb_progressBar);
		pbar.setMax(100);
		
		// Looked up in the parent activity's layout, not in the inflated view, since the drawer
		// belongs to the activity.
		mDrawerLayout=(DrawerLayout) parent.findViewById(R.id.drawer_layout);
		
		navBarBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(needDrawerIcon)
					mDrawerLayout.openDrawer(Gravity.LEFT);
				else
					getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		
		// With the default behaviour, links the user follows load inside this WebView instead of
		// opening another app.
		webView.setWebViewClient(new MyWebViewClient());
		webView.getSettings().setBuiltInZoomControls(true);
        // A 100 percent start scale with a wide viewport and overview mode fits the page to the
        // screen width while zoom stays available.
        webView.setInitialScale(100); 
        webView.getSettings().setJavaScriptEnabled(true);      
        webView.getSettings().setSupportZoom(true); 
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true); 
			
		
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Reshows the bar when a new load starts after it was hidden; e.g. progress 10
				// shows it and sets 10, then 100 sets 100 and hides it again.
				if(newProgress<100 && pbar.getVisibility()==ProgressBar.GONE) {
				     pbar.setVisibility(ProgressBar.VISIBLE);
				    }
				    pbar.setProgress(newProgress);
				    if(newProgress==100) {
				      pbar.setVisibility(ProgressBar.GONE);
				    }
				super.onProgressChanged(view, newProgress);
			};
		});
		// The load begins only after both clients are set, so its first progress and link events
		// reach them.
		webView.loadUrl(url);
		return view;
	}
	
	private class MyWebViewClient  extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
	
	

}
