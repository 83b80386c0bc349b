/*
 * Holds the app's shared travel data in static fields and fills them through asynchronous HTTP
 * calls. Each load method builds a new AsyncHttpClient, stores it in the shared client field and
 * sends a GET or POST with vendor JSON headers. The response is parsed with Gson or org.json into
 * a static field, and an OnDataLoadedListener is then told through onDataLoadStart, onDataLoaded
 * with a key string, onDataLoadFailed with the raw body, and onDataLoadFinished. Getters read
 * those fields back, and the region, resort and static-data helpers query the cached initial-data
 * tree. For booking, initBookingData builds passengers and rooms from the search state,
 * loadQuoteData posts them and merges the quote into bookingData before loading card charges, and
 * loadBookingResponse posts the finished booking; bookingData must be set through resetBookingData
 * or setBookingData before any of these run.
 */
package com.callarix.travelapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.callarix.travelapp.Consts;
import com.callarix.travelapp.Datas.Data_BoardType;
import com.callarix.travelapp.Datas.Data_BookAccomodation;
import com.callarix.travelapp.Datas.Data_BookAccomodationRooms;
import com.callarix.travelapp.Datas.Data_BookPassenger;
import com.callarix.travelapp.Datas.Data_BookPaymentDetail;
import com.callarix.travelapp.Datas.Data_Booking;
import com.callarix.travelapp.Datas.Data_BookingResponse;
import com.callarix.travelapp.Datas.Data_CardCharges;
import com.callarix.travelapp.Datas.Data_CardType;
import com.callarix.travelapp.Datas.Data_ChildrenData;
import com.callarix.travelapp.Datas.Data_Country;
import com.callarix.travelapp.Datas.Data_DeparturesData;
import com.callarix.travelapp.Datas.Data_Error;
import com.callarix.travelapp.Datas.Data_Filter;
import com.callarix.travelapp.Datas.Data_HotelDetails;
import com.callarix.travelapp.Datas.Data_InAndOutBoundFlight;
import com.callarix.travelapp.Datas.Data_InAndOutBoundFlightPassenger;
import com.callarix.travelapp.Datas.Data_InitialData;
import com.callarix.travelapp.Datas.Data_PromoCode;
import com.callarix.travelapp.Datas.Data_QuoteResponse;
import com.callarix.travelapp.Datas.Data_RoomsData;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Datas.Data_SearchResultData;
import com.callarix.travelapp.Datas.Data_SearchResultHolidays;
import com.callarix.travelapp.Datas.Data_SearchResultsFlights;
import com.callarix.travelapp.Datas.Data_SelectedRoomDatas;
import com.callarix.travelapp.Datas.Data_StaticData;
import com.callarix.travelapp.Datas.Data_SuitableFor;
import com.callarix.travelapp.Datas.Data_region;
import com.callarix.travelapp.Datas.Data_resort;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * InitialDataParser is a Singleton class. It handles GET/POST calls and parse the response gained from them.
 * Can save initial data locally, and only load it again after Consts.shouldReloadInitialData returns true.
 * Data calls report their progress to an OnDataLoadedListener implementation.
 */
public class InitialDataParser {
	/**
	 * Log tag, used only by the Log.e calls in initBookingData.
	 */
	private static final String TAG = "initialdataparser";
	
	/**
	 * The only instance, created lazily by getParser; all data lives in static fields, and the
	 * constructor is what first initializes searchData, selectedRoomDatas and filter.
	 */
	private static InitialDataParser sharedParser;
	/**
	 * Parsed initial-data tree, set by loadInitialData from the local file or the network; it
	 * stays null until then, and every region, resort and static-data helper reads it.
	 */
	private static JSONObject initialDataRoot=null;
	/**
	 * The "departureAirports" array of initialDataRoot, extracted at the same moment the tree is
	 * assigned so the two stay in step.
	 */
	private static JSONArray departureAirports=null;
	/**
	 * Decoded banner bitmap, written only by loadHomeScreenPromoImage.
	 */
	private static Bitmap homeScreenPromoImage=null;
	/**
	 * Whole flight calendar response object; getMonthsByRoute searches its "flightCalendar" array.
	 */
	private static JSONObject flightcalendar=null;
	/**
	 * Latest parsed search response; loadSearchResult also hands it to the filter, and
	 * initBookingData needs it to be non-null to do anything.
	 */
	private static Data_SearchResultData searchResult=null;
	private static Data_BoardType[] boardTypes=null;
	private static Data_HotelDetails hotelDetails=null;
	private static Data_SearchData searchData;
	private static Data_SelectedRoomDatas selectedRoomDatas;
	/**
	 * Booking under construction; it is null until resetBookingData or setBookingData runs, and
	 * loadQuoteData, loadCardCharges, loadBookingResponse and initBookingData all dereference it.
	 */
	private static Data_Booking bookingData;
	/**
	 * One client slot shared by every loader: each call overwrites it, several onFinish handlers
	 * set it back to null, and loadBannerImage, loadCardCharges and loadQuoteData first cancel
	 * requests on whatever client is still stored here.
	 */
	private static AsyncHttpClient client=null;
	private static Data_QuoteResponse quoteResponse;
	private static String[] postCodeLookUp;
	private static Data_PromoCode[] promoCodes;
	private static Data_CardType[] cardTypes;
	private static Data_CardCharges[] cardCharges;
	private static Data_Country[] mCountries;
	private static Data_BookingResponse bookResponse;
	private static Data_SuitableFor[] suitablefor;
	private static Data_Filter filter;
	/**
	 * Request body built by the most recent loadQuoteData call.
	 */
	private static JSONObject quote;
	
	/**
	 * Creates the instance on the first call only, so the constructor's field setup runs once per
	 * process.
	 */
	public static InitialDataParser getParser(){
		if(sharedParser==null)
			sharedParser=new InitialDataParser();
		return sharedParser;
	}
	
	/**
	 * Private, so getParser is the only way to create an instance; it assigns the static fields
	 * rather than instance fields.
	 */
	private InitialDataParser(){
		searchData=new Data_SearchData();
		selectedRoomDatas=new Data_SelectedRoomDatas();
		filter=Data_Filter.getInstance();
	}
	/**
	 * Resets bookingData.
	 */
	public static void resetBookingData(){
		// Replaces any previous booking with an empty one before Consts syncs passengers from the
		// current search data.
		bookingData=new Data_Booking(); 
		Consts.syncBookingDataPassengersAccordingToSearchData();
	}
	/**
	 * Load home screen banner image. Static method.
	 * @param caller // Listener notified when the image is loaded.
	 */
	public static void loadHomeScreenPromoImage(final OnDataLoadedListener caller){
		client=new AsyncHttpClient();
		// 30-second timeout; onFinish clears the client afterwards.
		client.setTimeout(30000);
		URL url;
		try {
			url = new URL("http://www.travel.example/images/mobile/promo-banner-home-40.jpg");
			String[] allowedContentTypes = new String[] { "image/gif", "image/png", "image/jpeg" ,"image/jpg","image/*"};
			// BinaryHttpResponseHandler only passes bodies whose content type is in
			// allowedContentTypes on to onSuccess(byte[]).
			client.get(url.toExternalForm(), null, new BinaryHttpResponseHandler(allowedContentTypes) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String content){
					super.onSuccess(statusCode,headers,content);
				}
				@Override
			    public void onSuccess(byte[] fileData) {
			        // Successful retrieval of binary data
					if(fileData!=null&&fileData.length>0){
						BitmapFactory.Options op = new BitmapFactory.Options();    
						op.inPurgeable = true; 
					    op.inInputShareable = true; 
					    // Sample size 2 halves each dimension and RGB_565 stores 2 bytes per
					    // pixel, so an 800x200 JPEG becomes a 400x100 bitmap of about 80,000 bytes
					    // instead of about 640,000 at full size in ARGB_8888.
					    op.inSampleSize = 2; 
					    op.inPreferredConfig = Bitmap.Config.RGB_565;
						homeScreenPromoImage = BitmapFactory.decodeByteArray(fileData, 0, fileData.length,op);
						// The listener is notified even if decodeByteArray returned null for
						// undecodable bytes; the image is then read through
						// getHomeScreenPromoImage.
						caller.onDataLoaded("homeScreenPromo");
					}	
			    }
				@Override 
			    public void onFailure(int statusCode, Header[] headers, Throwable error, String content){
					super.onFailure(statusCode,headers,error,content);
			    }
				@Override
				public void onFinish(){
					// Clearing the slot lets later loaders that check client for null skip
					// cancelling this finished client.
					client=null;
					super.onFinish();
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();

		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Load SuitableFor data and par all data with (key,value) pairs. Saves them to suitablefor array.
	 * @param caller
	 * @param needProgressbar
	 */
	public static void loadSuitableFor(final OnDataLoadedListener caller,final boolean needProgressbar){
		// Each request has its own client; this one is not cleared in onFinish, so client keeps
		// pointing at it until another loader replaces it.
		client=new AsyncHttpClient();
		client.addHeader("Content-Type", "application/vnd.travel.v1+json");
		client.addHeader("Accept", "application/vnd.travel.v1+json");
		client.addHeader("Accept-Encoding", "gzip");
		client.setTimeout(60000);
		client.get("https://api.travel.example/holidays/start/suitablefor", new AsyncHttpResponseHandler(){ 
			@Override
			public void onStart(){
				// Progress callbacks fire only when needProgressbar is true and caller is
				// non-null; the loaded and failed callbacks only need a non-null caller.
				if(needProgressbar&&caller!=null)
					caller.onDataLoadStart();
				super.onStart();
			}
			@Override 
		    public void onSuccess(int statusCode, String content){
				try {
					// Expects an array of single-key objects: for [{"family":"Families"}] the
					// object's first name "family" becomes the key and its value, converted to a
					// string, "Families" becomes the value.
					JSONArray json_suitablefor=new JSONArray(content);
					// The array is replaced before the loop fills it, so a JSONException part way
					// through leaves null entries after the failing index.
					suitablefor=new Data_SuitableFor[json_suitablefor.length()];
					for (int i=0;i<suitablefor.length;i++){
						
						Data_SuitableFor suitable=new Data_SuitableFor();
						String k=json_suitablefor.getJSONObject(i).names().get(0).toString();
						String v=json_suitablefor.getJSONObject(i).get(k).toString(); 
						suitable.setKey(k);
						suitable.setValue(v);
						suitablefor[i]=suitable;
					}
					if(caller!=null)
					caller.onDataLoaded("suitableFor");
				} catch (JSONException e) {
					e.printStackTrace();
					if(caller!=null)
					try {
						// Listener calls are wrapped because an exception thrown by the listener
						// would otherwise escape the HTTP callback; it is only logged.
						caller.onDataLoadFailed(content);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}	
			    super.onSuccess(statusCode,content);
		    } 
			@Override 
		    public void onFailure(int statusCode, Throwable error, String content){
				if(caller!=null)
				try{
					caller.onDataLoadFailed(content);
				} catch(Exception e){
					e.printStackTrace();
				}
				super.onFailure(statusCode,error,content);
		    }
			@Override
			public void onFinish(){
				// onFinish follows both success and failure, so a progress indicator started in
				// onStart is always closed.
				if(needProgressbar&&caller!=null)
					caller.onDataLoadFinished(); 
				super.onFinish();
			}
		});
	}
	/**
	 * Load image of the banner.
	 * @param context
	 * @param imageview // Imageview which should contain the image.
	 */
	public static void loadBannerImage(final Context context,final ImageView imageview){
		// Cancels, with interruption, requests the previous client holds for the application
		// context before the slot is reused.
		if(client!=null)
			client.cancelRequests(context.getApplicationContext(), true);
		client=new AsyncHttpClient();
		URL url;
		try {
			url = new URL("http://www.travel.example/images/mobile/promo-banner.jpg");
			String[] allowedContentTypes = new String[] { "image/gif", "image/png", "image/jpeg" ,"image/*"};
			// No timeout is set here, so the library default applies.
			client.get(url.toExternalForm(), null, new BinaryHttpResponseHandler(allowedContentTypes) {
				@Override
			    public void onSuccess(byte[] fileData) {
			        // Successful retrieval of binary data
					if(fileData!=null&&fileData.length>0){
						BitmapFactory.Options op = new BitmapFactory.Options();    
						op.inPurgeable = true; 
					    op.inInputShareable = true; 
					    op.inSampleSize = 2; 
					    op.inPreferredConfig = Bitmap.Config.RGB_565;
						final Bitmap image = BitmapFactory.decodeByteArray(fileData, 0, fileData.length,op);
						if(imageview!=null){
							// The layout height comes from the decoded bitmap, already halved by
							// inSampleSize, converted by Consts.convertPxToDp: a 300-pixel-high
							// source gives 150 before conversion, while the width fills the
							// parent.
							imageview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Consts.convertPxToDp(context,image.getHeight())));
							imageview.setImageBitmap(image);
						}
					}
			    }
				@Override
				public void onFinish(){
					client=null;
					super.onFinish();
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();

		} catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Send booking JSON to server and save the response as Data_BookingResponse object.
	 * @param context
	 * @param caller
	 */
	public static void loadBookingResponse(final Context context,final OnDataLoadedListener caller){
		// In the loopj constructor the arguments are: do not apply the NoHttpResponseException
		// workaround, HTTP port 80 and HTTPS port 443; this call gets the longest timeout in the
		// class, 120 seconds.
		client=new AsyncHttpClient(false, 80, 443);
		client.addHeader("Content-Type", "application/vnd.travel.v1+json");
		client.addHeader("Accept", "application/vnd.travel.v1+json");
		client.addHeader("Accept-Encoding", "gzip");
		client.setTimeout(120000);
		final Gson gson=new Gson();
		// Rewrites a decimal comma in the stored amount as a dot, so "1234,50" is saved back as
		// "1234.50"; this changes bookingData itself and needs payment details and an amount to be
		// present.
		bookingData.getPaymentDeatails().setAmount(bookingData.getPaymentDeatails().getAmount().replace(",","."));
		try{
			// Gson serializes the whole booking object using its field names; StringEntity(String)
			// encodes the body in HttpClient's default charset, ISO-8859-1.
			HttpEntity entity = new StringEntity(gson.toJson(bookingData));
			client.post(context,"https://api.travel.example/holidays/holiday/book",entity,"application/vnd.travel.v1+json", new AsyncHttpResponseHandler(){
				@Override
				public void onStart(){
					// caller is dereferenced in every callback here, so this method needs a
					// non-null listener.
					caller.onDataLoadStart();
					super.onStart();
				}
				@Override 
			    public void onSuccess(String content){
					try{
						// Any parse error falls into the catch block, which passes the raw body to
						// onDataLoadFailed; a null body would throw again inside the guarded call
						// and only be logged.
						bookResponse=gson.fromJson(content,Data_BookingResponse.class);
						caller.onDataLoaded("bookResponse");
					} catch(Exception e){
						e.printStackTrace();
						try{
							caller.onDataLoadFailed(content.toString());
						} catch(Exception e1){
							e1.printStackTrace();
						}
					}
					super.onSuccess(content);
			    }
				@Override 
			    public void onFailure(Throwable error, String content){
					try{
						caller.onDataLoadFailed(content);
					} catch(Exception e){
						e.printStackTrace();
					}
					super.onFailure(error,content);
			    }
				@Override
				public void onFinish(){
					// The slot is cleared before the listener hears onDataLoadFinished.
					client=null;
					caller.onDataLoadFinished();
					super.onFinish();
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Loads card charges to bookingsystem.
	 * @param context
	 */
	public static void loadCardCharges(final Context context){
		// Overload without a listener: the result is only stored in cardCharges; loadQuoteData
		// uses it after each successful quote.
		loadCardCharges(context, null);
	}
	/**
	 * Loads card charges to bookingsystem.
	 * @param context
	 * @param caller
	 */
	public static void loadCardCharges(final Context context,final OnDataLoadedListener caller){
		JSONObject chargeRequest=new JSONObject();
		try {
			// The price defaults to 0 when the amount is missing or not numeric; "99,90" becomes
			// 99.9 after the comma is replaced.
			float price=0;
			try{
				price=Float.valueOf(bookingData.getPaymentDeatails().getAmount().replace(",", "."));
			} catch(Exception e){
				e.printStackTrace();
			}
			chargeRequest.put("amount",price);
			chargeRequest.put("departureDate",bookingData.getDepartureDate());

			// When called from loadQuoteData's success handler, client still refers to the quote
			// client, because that handler's onFinish runs only after onSuccess returns.
			if(client!=null)
				client.cancelRequests(context, true);
			client=new AsyncHttpClient();
			// Only Accept headers are added; the content type is passed with the post call itself.
			client.addHeader("Accept", "application/vnd.travel.v1+json");
			client.addHeader("Accept-Encoding", "gzip");
			client.setTimeout(60000);
			HttpEntity entity = new StringEntity(chargeRequest.toString());
			// There is no onFinish override, so this client stays in the shared slot until the
			// next loader replaces it.
			client.post(context,"https://api.travel.example/holidays/start/cardcharges",entity,"application/vnd.travel.v1+json", new AsyncHttpResponseHandler(){ 
				@Override 
			    public void onSuccess(String content){
					try{
						Gson gson=new Gson();
						// The response is a JSON array of charge objects; on a parse error the raw
						// body goes to the listener if there is one.
						cardCharges=gson.fromJson(content, Data_CardCharges[].class);
						if(caller!=null)
							caller.onDataLoaded("cardCharges");
					} catch(Exception e1){
						if(caller!=null)
						try{
							caller.onDataLoadFailed(content);
						} catch(Exception e2){
							e2.printStackTrace();
						}
					}	
					super.onSuccess(content);
			    }
				@Override 
			    public void onFailure(Throwable error, String content){
					if(caller!=null)
					try{
						caller.onDataLoadFailed(content);
					} catch(Exception e){
						e.printStackTrace();
					}
					super.onFailure(error,content);
			    }
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Loads available card types from server. Save file locally.
	 * @param context
	 * @param caller
	 */
	public static void loadCardTypes(final Context context,final OnDataLoadedListener caller){
		final Gson gson=new Gson();
		// Card types are cached in internal storage under "cardTypes"; once that file exists no
		// network request is made again from here.
		final String cardtypes=(String) Consts.loadFile(context, "cardTypes");
		if(cardtypes==null){	
			client=new AsyncHttpClient();
			client.addHeader("Content-Type", "application/vnd.travel.v1+json");
			client.addHeader("Accept", "application/vnd.travel.v1+json");
			client.addHeader("Accept-Encoding", "gzip");
			client.setTimeout(60000);
			client.get("https://api.travel.example/holidays/start/cardtypes", new AsyncHttpResponseHandler(){ 
				@Override 
			    public void onSuccess(int statusCode, String content){
					try {
						cardTypes=gson.fromJson(content, Data_CardType[].class);
						// The cache is written only after Gson parsed the body without throwing.
						Consts.saveFileToInternalStorage(context, "cardTypes", content);
						if(caller!=null)
							caller.onDataLoaded("cardTypes");
					} catch (Exception e) {
						e.printStackTrace();
						if(caller!=null){
							try{
								caller.onDataLoadFailed(content.toString());
							} catch(Exception e1){
								e1.printStackTrace();
							}
						}
					}	
				    super.onSuccess(statusCode,content);
			    } 
				@Override 
			    public void onFailure(int statusCode,Throwable error, String content){
					if(caller!=null){
						try{
							caller.onDataLoadFailed(content);
						} catch(Exception e){
							e.printStackTrace();
						}
					}
					super.onFailure(statusCode,error,content);
			    }
			});
		} else {
			// Cached path: the listener is told synchronously, before this method returns, and
			// neither path fires start or finish callbacks.
			cardTypes=gson.fromJson(cardtypes, Data_CardType[].class);
			if(caller!=null)
				caller.onDataLoaded("cardTypes");
		}
	}
	/**
	 * Loads promocodes from server. Does NOT save file locally.
	 * @param caller
	 */
	public static void loadPromoCodes(final OnDataLoadedListener caller){
		// Promo codes use the same single-key object format as loadSuitableFor; they are not
		// cached and no progress callbacks fire.
		client=new AsyncHttpClient();
		client.addHeader("Content-Type", "application/vnd.travel.v1+json");
		client.addHeader("Accept", "application/vnd.travel.v1+json");
		client.addHeader("Accept-Encoding", "gzip");
		client.setTimeout(60000);
		client.get("https://api.travel.example/holidays/start/getpromos", new AsyncHttpResponseHandler(){ 
			@Override 
		    public void onSuccess(int statusCode, String content){
				try {
					JSONArray pCodes=new JSONArray(content);
					// The array is sized to the response, so an empty JSON array yields an empty,
					// non-null promoCodes.
					promoCodes=new Data_PromoCode[pCodes.length()];
					for (int i=0;i<pCodes.length();i++){
						
						Data_PromoCode pc=new Data_PromoCode();
						String k=pCodes.getJSONObject(i).names().get(0).toString();
						String v=pCodes.getJSONObject(i).get(k).toString(); 
						pc.setKey(k);
						pc.setValue(v);
						promoCodes[i]=pc;
					}
					if(caller!=null)
						caller.onDataLoaded("promoCodes");
				} catch (JSONException e) {
					e.printStackTrace();
					if(caller!=null)
						try {
							caller.onDataLoadFailed(content);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
				}	
			    super.onSuccess(statusCode,content);
		    } 
			@Override 
		    public void onFailure(int statusCode,Throwable error, String content){
				if(caller!=null){
					try{
						caller.onDataLoadFailed(content);
					} catch(Exception e){
						e.printStackTrace();
					}
				}
				super.onFailure(statusCode,error,content);
		    }
		});
	}
	/**
	 * Loads list of postb(au)codes from server based on 1st characters entered.
	 * @param context
	 * @param caller
	 * @param postcode
	 */
	public static void loadPostCodes(final Context context, final OnDataLoadedListener caller, String postcode){
		// caller must be non-null, since every callback dereferences it.
		client=new AsyncHttpClient();
		client.addHeader("Content-Type", "application/vnd.travel.v1+json"); 
		client.addHeader("Accept", "application/vnd.travel.v1+json");
		client.addHeader("Accept-Encoding", "gzip");
		client.setTimeout(30000);
		// A POST with no body; the entered postcode text is concatenated into the query string as
		// given.
		client.post("https://api.travel.example/holidays/start/PostcodeLookup?postcode="+postcode,new AsyncHttpResponseHandler(){ 
			@Override
			public void onStart(){
				caller.onDataLoadStart();
				super.onStart();
			}
			@Override 
		    public void onSuccess(String content){
				try {
					 Gson gson=new Gson();
					 // The response is a plain JSON array of strings, for example ["AB1 2CD","AB1
					 // 2CE"].
					 postCodeLookUp=gson.fromJson(content, String[].class);
					 caller.onDataLoaded("postcodes");
				} catch (Exception e) {
					try {
						caller.onDataLoadFailed(content);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}	
			    super.onSuccess(content);
		    } 
			@Override 
		    public void onFailure(int statusCode,Throwable error, String content){
				try{
					caller.onDataLoadFailed(content);
				} catch(Exception e){
					e.printStackTrace();
				}
				super.onFailure(statusCode,error,content);
		    }
			@Override
			public void onFinish(){
				// The slot is cleared and then the listener is told loading has finished, after
				// success and failure alike.
				client=null;
				caller.onDataLoadFinished();
				super.onFinish();
			}
		});
	}
	/**
	 * Load quotedata according to Data_Booking object. Essential for Summary page data.
	 * Send Passengers data, outbound and inbound flight datas and accommodation data as an object.
	 * @param context
	 * @param caller
	 */
	public static void loadQuoteData(final Context context,final  OnDataLoadedListener caller){
		 // Overload that suppresses the start and finish callbacks; loaded and failed are still
		 // reported.
		 loadQuoteData(context, caller, false);
	}
	/**
	 * Load quotedata according to Data_Booking object. Essential for Summary page data.
	 * Send Passengers data, outbound and inbound flight datas and accommodation data as an object.
	 * @param context
	 * @param caller
	 * @param needprogressbar
	 */
	public static void loadQuoteData(final Context context,final OnDataLoadedListener caller,final boolean needprogressbar){
		// Passengers are built on demand by initBookingData when none exist yet; bookingData
		// itself must already be non-null.
		if(bookingData.getPassengers()==null||bookingData.getPassengers().length==0)
			initBookingData();	

		if(quote!=null)
			quote=null;
		// Each call builds a fresh request body.
		quote = new JSONObject();
		
		try { 
			// Body shape: departureDate, duration, PromoCode, a passengers array, outboundFlight
			// and inboundFlight objects each with flightId and passengers, and an accommodation
			// object with Id and rooms.
			quote.put("departureDate", bookingData.getDepartureDate());
			quote.put("duration", bookingData.getDuration());
			quote.put("PromoCode", bookingData.getPromoCode());

			JSONArray passengers=new JSONArray();

			for(int i=0;i<bookingData.getPassengers().length;i++){
				JSONObject passenger=new JSONObject();
				passenger.put("passengerId", bookingData.getPassengers()[i].getPassengerId());
				
				passenger.put("passengerType", bookingData.getPassengers()[i].getPassengerType());
				// dateOfBirth is sent only when set and non-empty; initBookingData sets it only
				// for children and infants, so adults go without it.
				if((bookingData.getPassengers()[i].getDateOfBirth()!=null)&&(!bookingData.getPassengers()[i].getDateOfBirth().isEmpty()))
					passenger.put("dateOfBirth", bookingData.getPassengers()[i].getDateOfBirth());
				passengers.put(passenger);
			}
			quote.put("passengers", passengers);

			JSONObject outboundFlight=new JSONObject();
			JSONObject inboundFlight=new JSONObject();
			// The flight objects are attached before they are filled; JSONObject keeps the
			// reference, so the later puts still appear in quote.
			quote.put("outboundFlight",outboundFlight);
			quote.put("inboundFlight",inboundFlight);
			outboundFlight.put("flightId",bookingData.getOutboundFlight().getFlightId());
			inboundFlight.put("flightId",bookingData.getInboundFlight().getFlightId());

			JSONArray outPassengers=new JSONArray();
			for(int i=0;i<bookingData.getOutboundFlight().getPassengers().length;i++){
				JSONObject outPassenger=new JSONObject();
				outPassenger.put("passengerId", bookingData.getOutboundFlight().getPassengers()[i].getPassengerId());
				outPassengers.put(outPassenger);
			}
			outboundFlight.put("passengers",outPassengers);
			// Both flights are given the same passenger-id array object.
			inboundFlight.put("passengers",outPassengers);
			
			JSONObject accomodation=new JSONObject();	
			accomodation.put("Id", bookingData.getAccomodation().getId());
			JSONArray rooms=new JSONArray();
			accomodation.put("rooms", rooms);
			
			for(int i=0;i<bookingData.getAccomodation().getRooms().length;i++){
				JSONObject room=new JSONObject();
				room.put("roomId", bookingData.getAccomodation().getRooms()[i].getRoomId());
				room.put("boardCode", bookingData.getAccomodation().getRooms()[i].getBoardCode());
				JSONArray roompassenger=new JSONArray();
				for(int j=0;j<bookingData.getAccomodation().getRooms()[i].getPassengers().length;j++){
					// Room passengers are plain integer ids matching passengerId values, for
					// example [1,2,3].
					roompassenger.put(bookingData.getAccomodation().getRooms()[i].getPassengers()[j]);					
				}
				room.put("passengers",roompassenger);
				rooms.put(room);
			}
			quote.put("accommodation", accomodation);
			// Any requests the previous client holds for this context are cancelled before the
			// slot is reused.
			if(client!=null)
				client.cancelRequests(context, true);
			client=new AsyncHttpClient(false, 80, 443);
			client.addHeader("Accept", "application/vnd.travel.v1+json");
			client.setTimeout(40000);		
			// The JSON text becomes the POST body; the vendor content type is given to post.
			HttpEntity entity = new StringEntity(quote.toString());
			
			client.post(context, "https://api.travel.example/holidays/holiday/quote",entity,"application/vnd.travel.v1+json", new AsyncHttpResponseHandler(){ 
				@Override
				public void onStart(){
					if(needprogressbar)
						caller.onDataLoadStart();
					super.onStart();
				}		 
				@Override 
			    public void onSuccess(String content){
					try{
						Gson gson=new Gson();
						quoteResponse=gson.fromJson(content, Data_QuoteResponse.class);
						// Order matters: quoteResponse must be stored before it is copied into
						// bookingData, and the total price is read from bookingData only after
						// that copy.
						refreshBookingDataByQuoteResponse();
						selectedRoomDatas.setTotalPrice(bookingData.getQuotedPrice().getTotalPrice());
						// Ensure cardcharges data after loading quote. 
						loadCardCharges(context);
						caller.onDataLoaded("quote");
					} catch(Exception e){
						e.printStackTrace();
						try{
							caller.onDataLoadFailed(content);
						} catch(Exception e1){
							e1.printStackTrace();
						}
					}
					super.onSuccess(content);
			    }
				// Unlike the other loaders here, this handler overrides the four-argument failure
				// callback that carries headers.
				@Override 
			    public void onFailure(int statusCode, Header[] headers,Throwable t, String content){
					try {
						caller.onDataLoadFailed(content);
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onFailure(statusCode, headers,t,content);
			    }
				@Override
				public void onFinish(){
					client=null;
					if(needprogressbar)
						caller.onDataLoadFinished();
					super.onFinish();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Data_Error error=new Data_Error();
			error.setMessage("Unknow error occured.");
			Gson gson=new Gson();
			try {
				caller.onDataLoadFailed(gson.toJson(error));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies the quote's price, deposit-allowed flag and availability into bookingData;
	 * quoteResponse must be non-null, and payment details are created first so the deposit flag
	 * has somewhere to go.
	 */
	private static void refreshBookingDataByQuoteResponse(){
		bookingData.setQuotedPrice(quoteResponse.getQuotedPrice());
		if(bookingData.getPaymentDeatails()==null)
			bookingData.setPaymentDeatails(new Data_BookPaymentDetail());
		bookingData.getPaymentDeatails().setDepositPayment(quoteResponse.isDepositPaymentAllowed());
		bookingData.setAvailable(quoteResponse.isAvailable());
	}
	
	/**
	 * Loads boardtypes data from server. Saves file locally.
	 * @param activity
	 */
	public static void loadBoardTypes(final Activity activity){
		// Overload with no listener and no progress callbacks.
		loadBoardTypes(activity, null, false);
	}
	
	/**
	 * Loads the country list from the network on every call; the saved copy is used only when the
	 * request fails.
	 */
	public static void loadCountries(final Context activity,final OnDataLoadedListener caller){
		final Gson gson=new Gson();
		// The saved copy is read before the request starts, so a failure falls back to the file as
		// it was when the method was called.
		final String countries=(String) Consts.loadFile(activity, "countries");
		client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/vnd.travel.v1+json");
		client.addHeader("Accept", "application/vnd.travel.v1+json");
		client.addHeader("Accept-Encoding", "gzip");
		client.setTimeout(60000);
		client.get("https://api.travel.example/holidays/start/countries", new AsyncHttpResponseHandler(){ 
			@Override
			public void onStart(){
				if(caller!=null)
					caller.onDataLoadStart();
				super.onStart();
			}
			@Override 
		    public void onSuccess(int statusCode, Header[] headers, String content){
				try {
					mCountries=gson.fromJson(content, Data_Country[].class);
					// A successful response refreshes the saved copy, but only after parsing
					// succeeded.
					Consts.saveFileToInternalStorage(activity,"countries", content);
					if(caller!=null)
						caller.onDataLoaded("countries");
				} catch (Exception e) {
					e.printStackTrace();
					if(caller!=null){
						try{
							caller.onDataLoadFailed(content);
						} catch(Exception e1){
							e1.printStackTrace();
						}
					}
				}	
			    super.onSuccess(statusCode,headers,content);
		    } 
			@Override 
		    public void onFailure(int statusCode,Header[] headers,Throwable error, String content){
				if(caller!=null){
					try{
						// With no saved copy the failure is reported; otherwise the cached
						// countries are parsed and reported as loaded, so the listener cannot tell
						// stale data from fresh.
						if(countries==null)
							caller.onDataLoadFailed(content);
						else{
							mCountries=gson.fromJson(countries, Data_Country[].class);
							caller.onDataLoaded("countries");
						}
					} catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFinish(){
				if(caller!=null)
					caller.onDataLoadFinished();
				super.onFinish();
			}
		});
		
	}
	
	/**
	 * Loads boardtypes data from server. Saves file locally.
	 * @param activity
	 * @param caller
	 * @param shouldDrawProgress
	 */
	public static void loadBoardTypes(final Context activity,final OnDataLoadedListener caller,final boolean shouldDrawProgress){
		// The listener may be null for the loaded and failed callbacks, but if shouldDrawProgress
		// is true the start and finish callbacks dereference caller.
		Gson gson=new Gson();
		String boardtypes=null;
		if(boardtypes!=null&&boardtypes.length()!=0){
			boardTypes=gson.fromJson(boardtypes, Data_BoardType[].class);
			if(caller!=null)
				caller.onDataLoaded("boardTypes");
		} else {
			client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/vnd.travel.v1+json");
			client.addHeader("Accept", "application/vnd.travel.v1+json");
			client.addHeader("Accept-Encoding", "gzip");
			client.setTimeout(60000);
			client.get("https://api.travel.example/holidays/start/boardtypes", new AsyncHttpResponseHandler(){ 
				@Override
				public void onStart(){
					if(shouldDrawProgress)
						caller.onDataLoadStart();
					super.onStart();
				}
				@Override 
			    public void onSuccess(int statusCode, Header[] headers, String content){
					try {
						boardTypes=gson.fromJson(content, Data_BoardType[].class);
						// The raw response is written to "boardTypes" in internal storage after it
						// parses.
						Consts.saveFileToInternalStorage(activity,"boardTypes", content);
						if(caller!=null)
							caller.onDataLoaded("boardTypes");
					} catch (Exception e) {
						e.printStackTrace();
						if(caller!=null){
							try{
								caller.onDataLoadFailed(content);
							} catch(Exception e1){
								e1.printStackTrace();
							}
						}
					}	
				    super.onSuccess(statusCode,headers,content);
			    } 
				@Override 
			    public void onFailure(int statusCode,Header[] headers,Throwable error, String content){
					if(caller!=null){
						try{
							caller.onDataLoadFailed(content);
						} catch(Exception e){
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFinish(){
					client=null;
					if(shouldDrawProgress)
						caller.onDataLoadFinished();
					super.onFinish();
				}
			});
		}
	}
	/**
	 * Loads searchresult data from server based on the given search request.
	 * @param activity
	 * @param cb
	 * @param data
	 */
	public static void loadSearchResult(final Context activity,final OnDataLoadedListener cb,JSONObject data){
		// data is the search request JSON, posted as is; no Accept or encoding headers are added.
		client = new AsyncHttpClient();
		client.setTimeout(60000);
		try {
			HttpEntity entity = new StringEntity(data.toString());
			client.post(activity, "https://api.travel.example/holidays/search/",entity,"application/vnd.travel.v1+json",new AsyncHttpResponseHandler(){ 
				@Override
				public void onStart(){
					if(cb!=null)
						cb.onDataLoadStart();
					super.onStart();
				}
				@Override 
			    public void onSuccess(int statusCode, Header[] headers, String content){
					try {
						 Gson gson=new Gson();
						 // Order matters: the result is stored, searchData is marked as not
						 // needing a reload, and the filter is given the new original result, all
						 // before the listener is called, so a listener that reads the filter sees
						 // the new results.
						 searchResult=gson.fromJson(content, Data_SearchResultData.class);
						 searchData.setShouldReload(false);
						 // Refresh searchResult to filter class. 
						 filter.setOriginalSearchResult(searchResult);
						 if(cb!=null)
							 cb.onDataLoaded("search");
					} catch (Exception e) {
						e.printStackTrace();
						if(cb!=null){
							try{
								cb.onDataLoadFailed(content);
							} catch(Exception e1){
								e1.printStackTrace();
							}
						}
					}	
				    super.onSuccess(statusCode, headers, content);
			    } 
				@Override 
			    public void onFailure(Throwable error, String content){
					if(cb!=null){
						try{
							cb.onDataLoadFailed(content);
						} catch(Exception e){
							e.printStackTrace();
						}
					}
					super.onFailure(error, content);
			    }
				@Override
				public void onFinish(){
					client=null;
					if(cb!=null)
						cb.onDataLoadFinished();
					super.onFinish();
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Loads flightCalendar data based on departure and arrival airport code from server.
	 * @param caller
	 * @param departureIATACode
	 * @param destinationIATACode
	 */
	public static void loadFlightCalendarData(final OnDataLoadedListener caller,String departureIATACode,String destinationIATACode){
		// The two airport codes become the departure and arrival query parameters.
		client=new AsyncHttpClient();
		client.addHeader("Content-Type", "application/vnd.travel.v1+json");
		client.addHeader("Accept", "application/vnd.travel.v1+json");
		client.addHeader("Accept-Encoding", "gzip");
		client.setTimeout(30000);
		// JsonHttpResponseHandler parses the body, and a top-level JSON object arrives in
		// onSuccess(JSONObject).
		client.get("https://api.travel.example/holidays/start/flightcalendar/?departure="+departureIATACode+"&arrival="+destinationIATACode, new JsonHttpResponseHandler(){
			@Override
		    public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				try {
					// The whole response is stored unchanged; getMonthsByRoute later picks routes
					// out of it.
					flightcalendar=response;
					if(caller!=null)
						caller.onDataLoaded("flightCalendar");
				} catch (Exception e) {
					e.printStackTrace();
					if(caller!=null){
						try{
							caller.onDataLoadFailed(response.toString());
						} catch(Exception e1){
							e1.printStackTrace();
						}
					}
				}	
			    super.onSuccess(statusCode, headers, response);
		    } 
			@Override
			public void onStart(){
				if(caller!=null)
					caller.onDataLoadStart();
				super.onStart();
			}
			@Override 
		    public void onFailure(Throwable error, String content){
				if(caller!=null){
					try{
						caller.onDataLoadFailed(content);
					} catch(Exception e){
						e.printStackTrace();
					}
				}
				super.onFailure(error, content);
		    }
			@Override 
			public void onFinish(){
				client=null;
				if(caller!=null){
					caller.onDataLoadFinished();
				}
				super.onFinish();
			}
		});
	}
	/**
	 * Loads initial data from server. This gives all available data from packages.
	 * Save data as a JSONObject tree, and some important branches.
	 * @param context
	 * @param caller
	 */
	public static void loadInitialData(final Context context,final OnDataLoadedListener caller){
		// Overload that shows progress by default.
		loadInitialData(context,caller,true);
	}
	
	/**
	 * Loads initial data from server. This gives all available data from packages.
	 * Save data as a JSONObject tree, and some important branches.
	 * @param context
	 * @param caller
	 * @param shouldPlaceProgress
	 */
	public static void loadInitialData(final Context context,final OnDataLoadedListener caller,final boolean shouldPlaceProgress){
		// A null context returns at once without telling the listener.
		if(context==null)return;
		try {
			// The tree is cached in "json.txt"; the network is used only when there is no saved
			// file or Consts.shouldReloadInitialData says to reload.
			final String jsonString=(String) Consts.loadFile(context, "json.txt");
			if(jsonString!=null&&!Consts.shouldReloadInitialData(context)){
				// A corrupt cached file throws a JSONException that the outer catch only logs, and
				// the listener is not notified.
				initialDataRoot=new JSONObject(jsonString);
				departureAirports=initialDataRoot.getJSONArray("departureAirports");
				if(caller!=null)
					caller.onDataLoaded("initialData");
			} else {	
				client=new AsyncHttpClient();
				client.addHeader("Content-Type", "application/vnd.travel.v1+json");
				client.addHeader("Accept", "application/vnd.travel.v1+json");
				client.addHeader("Accept-Encoding", "gzip");
				client.setTimeout(30000);
				client.get("https://api.travel.example/holidays/?excludeFlightcalendar=true", new AsyncHttpResponseHandler(){
					@Override 
				    public void onSuccess(int statusCode, Header[] headers, String json){
						try {
							// The listener is told before the tree is saved, and the saved text is
							// the tree re-serialized with toString, not the raw response.
							initialDataRoot = new JSONObject(json);
							departureAirports = initialDataRoot.getJSONArray("departureAirports");
							if(caller!=null)
								caller.onDataLoaded("initialData");
							// Save initial json tree to file.
							Consts.saveInitialData(getinitialDataRoot().toString(),context);
						} catch (Exception e) {
							e.printStackTrace();
							if(caller!=null){
								try{
									caller.onDataLoadFailed(json.toString());
								} catch(Exception e1){
									e1.printStackTrace();
								}
							}
						}	
						super.onSuccess(json);
				    }
					@Override
					public void onStart(){
						if(shouldPlaceProgress&&caller!=null)
							caller.onDataLoadStart();
						super.onStart();
					}
					@Override 
				    public void onFailure(Throwable error, String content){
						if(caller!=null){
							try{
								caller.onDataLoadFailed(content);
							} catch(Exception e){
								e.printStackTrace();
							}
						}
						super.onFailure(error, content);
				    }
					@Override
					public void onFinish(){
						client=null;
						if(shouldPlaceProgress&&caller!=null)
							caller.onDataLoadFinished();
						super.onFinish();
					}
				});
			}
		} catch (JSONException e) {
				e.printStackTrace();
		}
	}
	/**
	 * Loads hotel details based on id of hotel from server.
	 * @param activity
	 * @param caller
	 * @param hotelId
	 */
	public static void loadHotelDetails(final Context activity,final OnDataLoadedListener caller,int hotelId){
		// A null context returns without any callback.
		if(activity==null)return;
		
		client=new AsyncHttpClient();
		client.addHeader("Content-Type", "application/vnd.travel.v1+json");
		client.addHeader("Accept", "application/vnd.travel.v1+json");
		client.setTimeout(30000);
		// The hotel id is appended as the last path segment, so id 1234 requests the hotel
		// resource named "1234".
		String url = "https://api.travel.example/holidays/hotel/"+Integer.toString(hotelId);
		client.get(url, new AsyncHttpResponseHandler(){
			@Override
			public void onStart(){
				if(caller!=null)
					caller.onDataLoadStart();
				super.onStart();
			}
			@Override 
		    public void onSuccess(String content){
				try {
					Gson gson=new Gson();
					hotelDetails=gson.fromJson(content, Data_HotelDetails.class);
					
					if(caller!=null)
					caller.onDataLoaded(null);
				} catch (Exception e) {
					e.printStackTrace();
					if(caller!=null){
						try{
							caller.onDataLoadFailed(content.toString());
						} catch(Exception e1){
							e1.printStackTrace();
						}
					}
				}	
			    super.onSuccess(content);
		    } 
			@Override 
		    public void onFailure(Throwable error, String content){
				if(caller!=null){
					try{
						caller.onDataLoadFailed(content);
					} catch(Exception e){
						e.printStackTrace();
					}
				}
				super.onFailure(error,content);
		    }
			@Override
			public void onFinish(){
				client=null;
				if(caller!=null)
					caller.onDataLoadFinished();
				super.onFinish();
			}
		});
	}
	/**
	 * Get Data_InitialData object from initialDataRoot JSONObject tree.
	 * @return Data_InitialData
	 */
	public static Data_InitialData getInitialData(){
		// Re-serializes the whole tree and parses it with Gson on every call, so repeated calls
		// pay the full parse cost each time; it returns null before initial data is loaded.
		if (getinitialDataRoot()==null){
			return null;
		} else {
			Gson gson=new Gson();
			Data_InitialData result=gson.fromJson(getinitialDataRoot().toString(), Data_InitialData.class);
			return result;
		}
	}
	/**
	 * Returns initial data as a JSONObject tree.
	 * @return JSONObject
	 */
	public static JSONObject getinitialDataRoot(){
		return initialDataRoot;
	}

	/**
	 * Places departureairport data into an ArrayList of Data_DeparturesData objects.
	 * @return ArrayList<Data_DeparturesData>
	 */
	public static ArrayList<Data_DeparturesData> getDepartureAirportObjects(){
		// Null before initial data is loaded; a JSONException mid-loop returns the airports built
		// so far, and each entry needs "name", "iata" and an integer "regions" array.
		if(departureAirports==null){
			return null;
		} else {
			ArrayList<Data_DeparturesData> deps=new ArrayList<Data_DeparturesData>();
			try {
				for (int i=0;i<departureAirports.length();++i){
					JSONObject departureObjs=departureAirports.getJSONObject(i);
					JSONArray regcodes=departureObjs.getJSONArray("regions");
					int[] regioncodes=new int[regcodes.length()];
					for(int j=0;j<regcodes.length();j++){
						regioncodes[j]=regcodes.getInt(j);
					}
					Data_DeparturesData d=new Data_DeparturesData(departureObjs.getString("name"),departureObjs.getString("iata"),regioncodes);
					deps.add(d);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return deps;
		}
	}
	/**
	 * Returns Data_DeparturesData as array.
	 * @return Data_DeparturesData[]
	 */
	public static Data_DeparturesData[] getDepartureAirportsAsArray(){
		// Requires departureAirports to be set, that is, initial data already loaded.
		Gson gson=new Gson();
		return gson.fromJson(departureAirports.toString(), Data_DeparturesData[].class);
	}
	/**
	 * Returns the 'staticData' part of initial data tree.
	 * @return JSONObject
	 */
	public static JSONObject getStaticData(){
		// Returns null when the tree has no "staticData" key; initialDataRoot must be non-null.
		JSONObject staticData=null;
		try {
			staticData = initialDataRoot.getJSONObject("staticData");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return staticData;
	}
	/**
	 * 	Returns the 'staticData' part of initial data tree. Parse to Data_StaticData object.
	 * @return Data_StaticData
	 */
	public static Data_StaticData getStaticDataObj(){
		Gson gson=new Gson();
		// Requires getStaticData to return an object.
		Data_StaticData result=gson.fromJson(getStaticData().toString(), Data_StaticData.class);
		return result;
	}
	/**
	 * Returns region data as JSONArray from initial data tree.
	 * @return JSONArray
	 */
	public static JSONArray getRegions(){
		JSONArray regions=null;
		// Null when initial data is not loaded or has no "regions" key.
		if(initialDataRoot==null){
			regions = null;
		} else {
			try {
				regions = initialDataRoot.getJSONArray("regions");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return regions;
	}
	/**
	 * Finds region/resort name based on its id.
	 * @param reId
	 * @return String
	 */
	public static String findRegionOrResortNameById(int reId){
		// Returns "" when nothing matches; regions are checked first, so a region whose id equals
		// a resort id wins.
		String result="";
		JSONObject regionobj=getRegion(reId);
		if(regionobj==null){//it is a resort then
			JSONArray regions=getRegions();
			// Resort branch: walks each region's "resorts" array and returns the first resort with
			// the id; a region lacking resorts is logged and skipped.
			for(int i=0;i<regions.length();i++){
				try {
					JSONArray resorts=regions.getJSONObject(i).getJSONArray("resorts");
					for(int j=0;j<resorts.length();j++){
						if(resorts.getJSONObject(j).getInt("id")==(reId)){
							result=resorts.getJSONObject(j).getString("name");
							return result;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return result;
		} else {
			try {
				result=regionobj.getString("name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
	}
	
	public static String[] findRegionAndResortNamesByResortId(int resortId){
		Gson gson=new Gson();
		Data_InitialData initialData=getInitialData();
		// Slot 0 gets the region name and slot 1 the resort name; both stay null when the resort
		// id is not found, and initial data must be loaded.
		String[] result=new String[2];
		for(Data_region reg:initialData.getRegions()){
			for(Data_resort res:reg.getResorts()){
				if(res.getId()==resortId){
					result[0]=reg.getName();
					result[1]=res.getName();
					break;
				}
			}
		}
		return result;
	}
	
	
	
	/**
	 * Returns region data as a JSONObject from initial data tree.
	 * @param id
	 * @return JSONObject
	 */
	public static JSONObject getRegion(int id){
		// Linear scan returning the first region with the id; an entry that throws JSONException
		// is logged and the scan continues.
		JSONArray regions=getRegions();
		JSONObject result=null;
		if(regions!=null){
			for(int i=0;i<regions.length();i++){
				try {
					if(regions.getJSONObject(i).getInt("id")==id){
						result=regions.getJSONObject(i);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return result;
		} else {
			return null;
		}
	}
	/**
	 * Returns resorts JSONArray from initial data tree based on region id.
	 * @param id
	 * @return JSONArray
	 */
	public static JSONArray getResortsForRegionId(int id){
		// Null when the region is not found or has no "resorts" array.
		JSONArray result=null;

		if(getRegion(id)!=null){
			try {
				result=getRegion(id).getJSONArray("resorts");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Returns holiday types JSONArray from initial data tree.
	 * @return JSONArray
	 */
	public static JSONArray getHolidayTypes(){
		JSONArray holidaytypes=null;
		try {
			// Requires static data to be present.
			holidaytypes=getStaticData().getJSONArray("holidayTypes");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return holidaytypes;
	}
	/**
	 * Returns max rooms count allowed for searching.
	 * @return int
	 */
	public static int getMaxRooms(){
		JSONObject staticdata=getStaticData();
		// Falls back to 9 when static data is absent or "maxRooms" is missing or not an integer.
		int mrooms=9;
		if(staticdata!=null)
			try {
				mrooms = (staticdata.getInt("maxRooms")); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return mrooms;
	}
	/**
	 * Returns max adults per room allowed for searching.
	 * @return int
	 */
	public static int getMaxAdults(){
		JSONObject staticdata=getStaticData();
		// 9 is used only when the key lookup fails; static data itself must be non-null.
		int madults=9;
		try {
			madults = (staticdata.getInt("maxAdults"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return madults;
	}
	/**
	 * Returns max adults plus children count allowed for searching.
	 * @return int
	 */
	public static int getMaxAdultsPlusChildren(){
		// Same fallback of 9, again requiring static data.
		int mchildren=9;
		try {
			mchildren = getStaticData().getInt("maxAdultsPlusChildren");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mchildren;
	}
	/**
	 * Returns flightCalendar JSONObject.
	 * @return JSONObject
	 */
	public static JSONObject getFlightCalendarData(){
		return flightcalendar;
	}
	/**
	 * Get array of months that are available for selected route.
	 * @param route
	 * @return JSONArray
	 */
	public static JSONArray getMonthsByRoute(String route){
		// Compares route strings exactly and returns the first match's "months" array; null when
		// no calendar is loaded or no route matches.
		JSONArray result=null;
		try {
			if(flightcalendar!=null){
				JSONArray flightData=flightcalendar.getJSONArray("flightCalendar");
				for(int i=0;i<flightData.length();i++){
					JSONObject dataobjs=flightData.getJSONObject(i);
					if(dataobjs.getString("route").equals(route)){
						result=dataobjs.getJSONArray("months");
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Returns Data_SearchResultData object which was obtained from the search response.
	 * @return Data_SearchResultData
	 */
	public static Data_SearchResultData getSearchResult(){
		return searchResult;
	}

	/**
	 * Returns searched accommodation's details.
	 * @return Data_HotelDetails
	 */
	public static Data_HotelDetails getHotelDetails(){
		return hotelDetails;
	}
	/**
	 * Returns all boardcodes as a Data_BoardType array.
	 * @return Data_BoardType[]
	 */
	public static Data_BoardType[] getBoardTypes(){
		return boardTypes;
	}

	/**
	 * Returns Data_SearchData object which holds all data used for searching.
	 * @return Data_SearchData
	 */
	public static Data_SearchData getSearchData() {
		// Recreates an empty search state if it was cleared through setSearchData(null).
		if(searchData==null)
			searchData=new Data_SearchData();
		return searchData;
	}
	
	/**
	 * Sets Data_SearchData object.
	 * @param data
	 */
	public static void setSearchData(Data_SearchData data) {
		searchData=data;
	}
	
	
	/**
	 * Returns Data_SelectedRoomDatas object which holds several pieces of needed data for booking packages.
	 * @return Data_SelectedRoomDatas
	 */
	public static Data_SelectedRoomDatas getSelectedRoomDatas(){
		if(selectedRoomDatas==null)
			selectedRoomDatas=new Data_SelectedRoomDatas();
		return selectedRoomDatas;
	}
	/**
	 * Sets Data_SelectedRoomDatas object.
	 * @param data
	 */
	public static void setSelectedRoomDatas(Data_SelectedRoomDatas data){
		selectedRoomDatas=data;
	}
	/**
	 * Returns Data_Booking object which holds all data needed for booking.
	 * @return Data_Booking
	 */
	public static Data_Booking getBookingData() {
		// Null until resetBookingData or setBookingData runs.
		return bookingData;
	}
	/**
	 * Sets bookingData to a given object instance.
	 * @param bdata
	 */
	public static void setBookingData(Data_Booking bdata){
		bookingData=bdata;	
	}
	
	public static Data_Country[] getCountries(){
		return mCountries;
	}
	
	public static Data_QuoteResponse getQuoteResponse(){
		return quoteResponse;
	}
	
	public static void setQuoteResponse(Data_QuoteResponse response){
		quoteResponse=response;	
	}
	
	/**
	 * Forms bookingData object from search data, search result and hotel details.
	 */
	public static void initBookingData(){
		// Does nothing without a search result; bookingData and hotelDetails must be non-null,
		// because hotelDetails is dereferenced below without a check.
		if(searchResult!=null){
			bookingData.setDepartureDate(searchData.getDepartureDate());
			bookingData.setDuration(searchData.getDuration());
			bookingData.setAccomodation(new Data_BookAccomodation());
			bookingData.setOutboundFlight(new Data_InAndOutBoundFlight());
			bookingData.setInboundFlight(new Data_InAndOutBoundFlight());
			// Set inbound and outbound flightIds by accommodation data.
			if(hotelDetails!=null&&searchResult!=null&&Consts.findHolidayByAccomodationId(hotelDetails.getId(), searchResult)!=null){
				bookingData.getOutboundFlight().setFlightId(Consts.findHolidayByAccomodationId(hotelDetails.getId(), searchResult).getOutboundFlightId());
				bookingData.getInboundFlight().setFlightId(Consts.findHolidayByAccomodationId(hotelDetails.getId(), searchResult).getInboundFlightId());
			} 
			
			// Total passengers across all searched rooms: two adults and one child in room A plus
			// two adults in room B gives 5.
			int allPassengers=(searchData.getAllAdultsNum()+searchData.getAllChildrenNum());
			Data_BookPassenger[] bookpassengers=new Data_BookPassenger[allPassengers];
			bookingData.getAccomodation().setId(hotelDetails.getId());
			Data_BookAccomodationRooms[] accomRooms=new Data_BookAccomodationRooms[searchData.getRooms().size()];
			bookingData.getAccomodation().setRooms(accomRooms);
			
			int counter=0;
			Data_SearchResultHolidays holiday=Consts.findHolidayByAccomodationId(hotelDetails.getId(), searchResult);
			if(holiday!=null){
				int inboundFlightId=holiday.getInboundFlightId(); 
				String outboundFlightDepartureDate="";
				// The departure time found here is the reference date each child's date of birth
				// is computed from; if several flights match, the last one wins.
				Data_SearchResultsFlights[] flights =searchResult.getFlights();
				for (int k=0;k<flights.length;k++)
					if(flights[k].getFlightId()==inboundFlightId)
						outboundFlightDepartureDate=flights[k].getDepartureDateTime();
				
				Log.e(TAG,"outboundDepartureDate: "+outboundFlightDepartureDate);
				for(int i=0;i<searchData.getRooms().size();i++){
					Data_RoomsData rd=searchData.getRooms().get(i);
					int[] passids=new int[(rd.getAdultsNum()+rd.getChildrenData().size())];
					int passengersByRoomsCounter=0;
					bookingData.getAccomodation().getRooms()[i]=new Data_BookAccomodationRooms();
					int roompos=i;
					// If the selected room option has fewer rooms than were searched, the extra
					// rooms reuse the option's first room: with a one-room option and 3 searched
					// rooms, indexes 1 and 2 fall back to room 0.
					if((holiday.getRoomOptions()[selectedRoomDatas.getSelectedRoomPosition()].getRooms().length-1)<i){
						roompos=0;
					}
					bookingData.getAccomodation().getRooms()[i].setRoomId(holiday.getRoomOptions()[selectedRoomDatas.getSelectedRoomPosition()].getRooms()[roompos].getRoomId());
					// Every room gets the board code looked up from the selected room id and board
					// position, so all rooms share one board.
					bookingData.getAccomodation().getRooms()[i].setBoardCode(Consts.getRoomBoardCodeForRoomIdAndPosition(selectedRoomDatas.getRoomId(), selectedRoomDatas.getselectedBoardPosition(),searchResult));
				
					// Ids run on consecutively across rooms starting at 1: in the example, room A
					// holds adults 1 and 2 and child 3, and room B holds adults 4 and 5.
					for(int j=0;j<rd.getAdultsNum();j++){
						bookpassengers[counter]=new Data_BookPassenger();
						bookpassengers[counter].setPassengerId(counter+1);
						bookpassengers[counter].setPassengerType("Adult");
						passids[passengersByRoomsCounter]=counter+1;
						++passengersByRoomsCounter;	
						++counter;
					}

					for(int j=0;j<rd.getChildrenData().size();j++){
						int age=rd.getChildrenData().get(j).getAge();
						bookpassengers[counter]=new Data_BookPassenger();
						bookpassengers[counter].setPassengerId(counter+1);
						String dob=rd.getChildrenData().get(j).getAgeByCustomDate(outboundFlightDepartureDate);
						Log.e(TAG, "dob: "+dob);
						bookpassengers[counter].setDateOfBirth(dob);
						// Children under 2 are typed "Infant" and the rest "Child"; only these get
						// a date of birth.
						if(age<2){
							bookpassengers[counter].setPassengerType("Infant");					
						} else {
							bookpassengers[counter].setPassengerType("Child");
						}
						passids[passengersByRoomsCounter]=counter+1;	
						++passengersByRoomsCounter;
						++counter;
					}
					
					bookingData.getAccomodation().getRooms()[i].setPassengers(passids);
					// The same full array is assigned on each room pass, so after the loop
					// bookingData holds every passenger.
					bookingData.setPassengers(bookpassengers);
				}
				
				// The flight passenger lists hold only the ids 1 to N, and one array instance is
				// shared by both flights.
				Data_InAndOutBoundFlightPassenger[] passengers=new Data_InAndOutBoundFlightPassenger[allPassengers];
				
				for(int i=0;i<allPassengers;i++){
					passengers[i]=new Data_InAndOutBoundFlightPassenger();
					passengers[i].setPassengerId(i+1);
				}
				
				bookingData.getOutboundFlight().setPassengers(passengers);
				bookingData.getInboundFlight().setPassengers(passengers);	
			}		
		}
	}
	/**
	 * Get list of postcodes looked up as String array.
	 * @return
	 */
	public static String[] getPostCodeLookUp() {
		return postCodeLookUp;
	}
	/**
	 * Get list of promocode objects.
	 * @return Data_PromoCode[]
	 */
	public static Data_PromoCode[] getPromoCodes() {
		return promoCodes;
	}
	/**
	 * Sets list of promocode objects.
	 * @param promoCodes
	 */
	public static void setPromoCodes(Data_PromoCode[] promoCodes){
		InitialDataParser.promoCodes = promoCodes;
	}
	/**
	 * Get list of available cardtypes.
	 * @return Data_CardType[]
	 */
	public static Data_CardType[] getCardTypes() {
		return cardTypes;
	}
	/**
	 * Sets list of available cardtypes.
	 * @param cardTypes
	 */
	public static void setCardTypes(Data_CardType[] cardTypes) {
		InitialDataParser.cardTypes = cardTypes;
	}
	/**
	 * Get list of card charges parsed as objects.
	 * @return
	 */
	public static Data_CardCharges[] getCardCharges() {
		return cardCharges;
	}
	/**
	 * Sets list of card charges parsed as objects.
	 * @param cardCharges
	 */
	public static void setCardCharges(Data_CardCharges[] cardCharges) {
		InitialDataParser.cardCharges = cardCharges;
	}
	/**
	 * Get server's response to booking request parsed as Data_BookingResponse object.
	 * @return
	 */
	public static Data_BookingResponse getBookResponse() {
		return bookResponse;
	}	
	/**
	 * Sets bookResponse object.
	 * @param bookResponse
	 */
	public static void setBookResponse(Data_BookingResponse bookResponse) {
		InitialDataParser.bookResponse = bookResponse;
	}
	/**
	 * Sets searchResult object.
	 * @param res
	 */
	public static void setSearchResult(Data_SearchResultData res) {
		InitialDataParser.searchResult = res;
	}
	/**
	 * Get list of "suitable for" data as an object. 
	 * @return
	 */
	public static Data_SuitableFor[] getSuitablefor() {
		return suitablefor;
	}
	/**
	 * Set data of "suitable for" set.
	 * @param suitablefor
	 */
	public static void setSuitablefor(Data_SuitableFor[] suitablefor) {
		InitialDataParser.suitablefor = suitablefor;
	}
	/**
	 * Get filter instance object.
	 * @return Data_Filter
	 */
	public static Data_Filter getFilter() {
		// Recreates the filter singleton reference if it was cleared through setFilter(null).
		if(filter==null)
			filter=Data_Filter.getInstance();
		return filter;
	}
	/**
	 * Set filter instance object.
	 * @param f
	 */
	public static void setFilter(Data_Filter f) {
		filter=f;
	}
	
	public static Bitmap getHomeScreenPromoImage(){
		return homeScreenPromoImage;
	}
}
