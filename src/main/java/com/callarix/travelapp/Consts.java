package com.callarix.travelapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callarix.travelapp.Datas.Data_BoardType;
import com.callarix.travelapp.Datas.Data_BookPassenger;
import com.callarix.travelapp.Datas.Data_Booking;
import com.callarix.travelapp.Datas.Data_CardCharges;
import com.callarix.travelapp.Datas.Data_ChildrenData;
import com.callarix.travelapp.Datas.Data_Filter;
import com.callarix.travelapp.Datas.Data_HotelDetails;
import com.callarix.travelapp.Datas.Data_InitialData;
import com.callarix.travelapp.Datas.Data_RoomsData;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Datas.Data_SearchResultAccomodations;
import com.callarix.travelapp.Datas.Data_SearchResultData;
import com.callarix.travelapp.Datas.Data_SearchResultHolidays;
import com.callarix.travelapp.Datas.Data_SearchResultHolidaysRoomOptions;
import com.callarix.travelapp.Datas.Data_SearchResultHolidaysRoomOptionsHolidayCosts;
import com.callarix.travelapp.Datas.Data_SearchResultRooms;
import com.callarix.travelapp.Datas.Data_SearchRooms;
import com.callarix.travelapp.Datas.Data_SelectedRoomDatas;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDataLoadedListener;
import com.callarix.travelapp.utils.SharedPrefsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Consts stores all the constants declared for the application.
 */
public class Consts {

	/** the base URL of the REST service */
	public static final String URL = "https://api.booking-service.example/holidays/";
	public static final String URLS = "https://api.booking-service.example/holidays/";
	
	/** File name for the cache of the JSON */
	public static final String JSON_FILENAME = "json.txt";
	public static final String CARDTYPES_FILENAME = "cardTypes";
	public static final String COUNTRIES_FILENAME = "countries";
	public static final String SUITABLEFOR_FILENAME = "suitablefor";
	public static final String BOARDTYPES_FILENAME = "boardTypes";
	
	/**
	 * URL ends with "/", so the query string follows the path directly.
	 */
	public static final String DATA_URL = URL + "?excludeFlightcalendar=true";
	public static final String URL_QUOTE = URLS + "holiday/quote";
	public static final String URL_SEARCH = URL + "search/";
	public static final String URL_PROMO = "https://api.booking-service.example/holidays/start/getpromos";
	public static final String URL_COUNTRIES = "https://api.booking-service.example/holidays/start/countries";
	public static final String URL_CARDTYPES = "https://api.booking-service.example/holidays/start/cardtypes";
	public static final String URL_BOARD_TYPES = "https://api.booking-service.example/holidays/start/boardtypes";
	/**
	 * The postcode value is appended right after "postcode=".
	 */
	public static final String URL_POSTCODELOOKUP = "https://api.booking-service.example/holidays/start/PostcodeLookup?postcode=";
	public static final String URL_CARDCHARGES = "https://api.booking-service.example/holidays/start/cardcharges";
	public static final String URL_SUITABLEFOR = "https://api.booking-service.example/holidays/start/suitablefor";
	public static final String URL_HOTEL_DETAIL = "https://api.booking-service.example/holidays/hotel/";
	public static final String URL_BOOKRESPONSE = URLS + "holiday/book";

	public static final String SAVED_PASSENGERS_DIR = "savedPassengers";
	public static final String SAVED_CONTACT_DETAILS_DIR = "savedContactDetails";
	public static final String SAVED_HOLIDAYS_DIR = "savedHolidays";

	public static final String URL_TERMS_AND_CONDITIONS = "http://www.travel-site.example/mobile/mobile-terms-conditions";
	public static final String URL_WHY_BOOK_WITH_US = "http://www.travel-site.example/mobile/whybook";
	public static final String URL_CONTACT_US = "http://www.travel-site.example/mobile/contact-us";
	public static final String URL_FEEDBACK = "http://www.travel-site.example/mobile/feedback";
	public static final String FLIGHTCALENDAR_URL = "https://api.booking-service.example/holidays/start/flightcalendar/";


	public static final String JSON_name = "name"; 
	public static final String JSON_IATA = "iata";
	public static final String JSON_staticData = "staticData";
	public static final String JSON_regions = "regions";
	public static final String JSON_departureAirports = "departureAirports"; 
	public static final String JSON_HOLIDAYTYPES = "holidayTypes";
	public static final String JSON_MaxAdults = "maxAdults";
	public static final String JSON_MaxChildren = "maxAdultsPlusChildren";
	public static final String JSON_MaxRooms = "maxRooms";
	
	public static final String NO_NETWORK_ERROR = "You are not connected to the internet, please try again later!";
	public static final String DEFAULT_ERROR_MSG = "An error occured.\nPlease try again.";

	public static final String DEFAULTS_PREF_FILE_NAME = "Defaults";
	public static final String DEFAULT_DEPARTURE_KEY = "departure";
	public static final String DEFAULT_ROOMNUMBER_KEY = "roomnumber";
	
	/** the maximum age of the valid children */
	public static final int maxChildAge = 17;
	/** the labels of the budget ranges */
	public static final String budgetList[] = {"Any", "£0 – £199", "£200 – £299", "£300 – £399", "£400 – £499" , "Over £500"};
	/** the pricerange of the budget price*/
	public static final int[][] budgetPriceList = {{0, 0}, {0, 199}, {200, 299}, {300, 399}, {400, 499} , {500, 0}};

	public static final int MAXRESULT = 200;
	/**
	 * The colours are ARGB values with alpha 0xFF, so they are fully opaque.
	 */
	public static final int SELECTED_CELL_BG = 0xFFFDB813;
	public static final int OFFLINE_CELL_BG = 0xFFF4F4F4;
	public static final int AVAILABLE_CELL_BG = 0xFF7CC576;
	public static final int DISABLED_CELL_BG = 0xFFEEEEEE;
	
	/**
	 * This static list is shared process-wide, and every caller sees the same contents.
	 */
	public static ArrayList<String> notAvailablePassengerPositions = new ArrayList<String>();
	
	public static void deleteSavedHoliday(Activity activity, String dateInFilename) {
		File dir = activity.getApplicationContext().getDir(Consts.SAVED_HOLIDAYS_DIR, Context.MODE_PRIVATE);
		File[] allFiles = dir.listFiles();
		
		for (File f : allFiles) {
			// This matches by substring, so every file whose name contains the given text is
			// deleted. Passing the shared timestamp suffix used by saveHoliday removes that
			// holiday's four files.
			if (f.getName().contains(dateInFilename)) {
				f.delete();
			}
		}
	}
	
	public static void copyDataToSDCard(Activity activity, String filename, String data) {
		File myFile;
		try {
			// The path is fixed. Failures are only printed, and the toast appears only after a
			// complete write.
			myFile = new File("/sdcard/" + filename);
			myFile.createNewFile();
			FileOutputStream fOut = new FileOutputStream(myFile);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(data);
			myOutWriter.close();
			fOut.close();
			Toast.makeText(activity, "Done writing to SD with name: " + filename, Toast.LENGTH_SHORT).show();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public static String loadFile(File file) {
		StringBuilder text = new StringBuilder();
		BufferedReader buf = null;
		try
		{
			// readLine drops line terminators, so lines are joined with no separators. This keeps
			// JSON intact but merges multi-line text.
			buf = new BufferedReader(new FileReader(file));
			String line;
			while (( line = buf.readLine()) != null) {
				text.append(line);
			}
			buf.close();
			return text.toString();
		} catch (Exception e)
		{
			try
			{
				e.printStackTrace();
				// Any failure while opening or reading returns null.
				return null;
			} catch (Exception ignored) {}
		} finally {
			try {
				if (buf != null) buf.close();
			} catch (IOException e) {}
		}
		
		return null;
	}
	
/**
 * loads a file from the internal storage
 */
	public static Object loadFile(Context activity, String filename) {
		File file = activity.getFileStreamPath(filename);
		StringBuilder text = new StringBuilder();
		// null is returned when the file does not exist or an IOException occurs. On success the
		// Object is a String.
		if (file.exists()) {
			try {
				BufferedReader buf = new BufferedReader(new FileReader(file));
				
				String line;
				while (( line = buf.readLine()) != null) {
					text.append(line);
				}
				buf.close();
				return text.toString();
			} catch (IOException e) {

			}
		}
		return null;
	}
	/**
	 * check if the cached file is still in date
	 * @param context current context
	 * @return whether the cache is to be reloaded
	 */
	public static boolean shouldReloadInitialData(Context context){
		long actualdate = System.currentTimeMillis(); //nowDate
		boolean result = true;
		// The limit is 1000 * 60 * 10 = 600000 ms. A file modified 9 minutes ago counts as fresh
		// and returns false. At 10 minutes or older it must be reloaded. A missing file always
		// means reload.
		int maxfileage = 1000 * 60 * 10; //10 minutes
		File file = context.getFileStreamPath(Consts.JSON_FILENAME);
	    if (file.exists()) {
	      if (file.lastModified() + maxfileage > actualdate) {
	    		return false;
	      }
	    }
	    return result;
	}
/**
 * Save Holidays general data to the cache.
 * @param data the data to store in the internal storage
 * @param activity  in which the caller currently is
 */
	public static void saveInitialData(String data, Context activity) {
		FileOutputStream fos;
		try {
			// This file's modification time drives shouldReloadInitialData, so every save restarts
			// the 10-minute window.
			fos = activity.openFileOutput(Consts.JSON_FILENAME, Context.MODE_PRIVATE);
			// Bytes use the platform default charset. Failures are only printed.
			fos.write(data.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
/**
 * saves data to the internal storage
 * @param context
 * @param filename
 * @param data
 */
	public static void saveFileToInternalStorage(Context context, String filename, String data) {
		FileOutputStream fos;
		try {
			// MODE_PRIVATE replaces any existing file of the same name.
			fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			fos.write(data.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param context this context
	 * @param pixel the raw pixel value
	 * @return the converted pixel value
	 */
	public static int convertPxToDp(Context context, int pixel){
	    float scale = context.getResources().getDisplayMetrics().density;
	    // This multiplies by the display density and rounds up. At density 1.5, an input of 10
	    // gives 15 and an input of 11 gives ceil(16.5) = 17.
	    return (int) Math.ceil((pixel * scale));
	}
	/**
	 * Check for an available network connection.
	 * @param context of the caller
	 * @return true, if a connection is available, otherwise false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = 
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network, or one that is not connected, gives false.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
/**
 * Converts a JSON string data to it's searchData object
 * @param data to be converted
 * @return data in the form of a searchData object
 */
	public static Data_SearchData getSearchData(String data) {
		Gson gson = new Gson();
		return gson.fromJson(data, Data_SearchData.class);
	}
	
/**
 * Returns a searchData object as a JSON String
 * @param searchData the object to convert
 * @return the object as a JSON STring
 */
	public static String getSearchDataAsString(Data_SearchData searchData) {
		Gson gson = new Gson();
		return gson.toJson(searchData);
	}
	
/**
 * Converts a JSON string data to it's searchResultData object
 * @param data to be converted
 * @return data in the form of a searchResultData object
 */
	public static Data_SearchResultData getSearchResultData(String data) {
		Gson gson = new Gson();
		return gson.fromJson(data, Data_SearchResultData.class);
	}
	
/**
 * Returns a searchResultData object as a JSON String
 * @param searchResultData the object to convert
 * @return the object as a JSON STring
 */
	public static String getSearchResultAsString(Data_SearchResultData searchResultData) {
		// "" is returned if serialization throws.
		String result = "";
		try
		{
			Gson gson = new Gson();
			result = gson.toJson(searchResultData);
		} catch (Exception ignored) {}
		return result;
	}
	
	public static String getSelectedRoomDataAsString(Data_SelectedRoomDatas selectedRoomData) {
		Gson gson = new Gson();
		return gson.toJson(selectedRoomData);
	}
	
/**
 * Starts a search with some default parameters
 * @param activity current activity
 * @param cb when activitiy is loaded.
 * @param data given searchData, or null to use the current searchData
 */
	public static void startSearch(final Context activity, final OnDataLoadedListener cb, Data_SearchData data){
		if (data == null)
			data = InitialDataParser.getSearchData();
		// The filter is reset before every search, so filter choices from earlier results never
		// carry over into a new result set.
		InitialDataParser.getFilter().resetFilter();

		JSONObject searchObj = new JSONObject();
		try {

			// check if date is after today
			// --------------------------------------------------------------
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date nowDate = null;
			Date depDate = null;
			Date now = new Date();
			String depdateString = data.getDepartureDate();
			// The request is built and sent only when a departure date is set. Otherwise nothing
			// is sent and cb is never invoked.
			if (depdateString != null) {
				try {
					nowDate = format.parse(format.format(now));
					depDate = format.parse(depdateString);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// A date that already carries a "T" time part is sent as it is. Because the built
				// string is written back to data at the end, a second search with the same data
				// takes this path.
				if (!data.getDepartureDate().contains("T")) {
					// Dates are parsed and formatted in GMT, so nowDate is today's date at 00:00
					// GMT. A departure date of today or earlier, or one that failed to parse, gets
					// the current time of day (from now) appended. A later date gets T00:00:00.
					if ((nowDate == null) || (depDate == null) || !depDate.after(nowDate)) {
						depdateString += "T" + (now.getHours() < 10 ? "0" : "") + now.getHours()
								+ ":" + (now.getMinutes() < 10 ? "0" : "") + now.getMinutes()
								+ ":" + (now.getSeconds() < 10 ? "0" : "") + now.getSeconds();
						searchObj.put("DepartureDate",depdateString);
					} else {
						searchObj.put("DepartureDate",depdateString + "T00:00:00");
					}
				} else {
					searchObj.put("DepartureDate",data.getDepartureDate());
				}

				JSONArray DepartureAirports = new JSONArray();
				// Only the first departure IATA code is sent, even if data holds several.
				DepartureAirports.put(data.getDepartureIata()[0]);
				searchObj.put("DepartureAirports", DepartureAirports);
				JSONObject Destination = new JSONObject();
				Destination.put("Id", data.getRegionId());
				JSONArray Regions = new JSONArray();
				//add Filter with resorts into the search object

				JSONObject Filter = new JSONObject();
				JSONArray Resorts = new JSONArray();
				Filter.put("Resorts", Resorts);
				// Each resort id is written twice: as an {"Id": ...} object under Filter.Resorts
				// and as a plain value under Destination.Regions. Both arrays keep the same order.
				for (int i = 0; i < data.getResortIds().length; i++) {
					JSONObject resort = new JSONObject();
					resort.put("Id", data.getResortIds()[i]);
					Resorts.put(resort);
					Regions.put(data.getResortIds()[i]);
				}
				searchObj.put("Filter", Filter);


				Destination.put("Regions", Regions);
				Destination.put("SearchBy", data.getSearchBy());
				searchObj.put("Destination", Destination);
				searchObj.put("Duration", data.getDuration());
				JSONArray Rooms = new JSONArray();
				// This runs before getRoomsData is read, so the rooms array and the mirrored
				// search rooms reflect whatever resortRooms does to the room list.
				data.resortRooms();
				//read data from the searchData
				ArrayList<Data_RoomsData> roomsdata = data.getRoomsData();
				ArrayList<Data_SearchRooms> searchroomsdata = new ArrayList<Data_SearchRooms>();
				Gson gson = new Gson();

				for (int i = 0; i < roomsdata.size(); i++) {
					JSONObject roomObj = new JSONObject();
					roomObj.put("Adults", roomsdata.get(i).getAdultsNum());
					ArrayList<Data_ChildrenData> chdatas = roomsdata.get(i).getChildrenData();
					roomObj.put("Children",chdatas.size());
					JSONArray childrenAge = new JSONArray();

					for (int j = 0; j < chdatas.size(); j++) {
						childrenAge.put(chdatas.get(j).getAge());
					}
					roomObj.put("ChildAges",childrenAge);
					Rooms.put(roomObj);	
					// Each room's JSON is parsed back into Data_SearchRooms, so the search rooms
					// stored on data match exactly the Adults/Children/ChildAges sent in the
					// request.
					Data_SearchRooms sr = gson.fromJson(roomObj.toString(), Data_SearchRooms.class);
					searchroomsdata.add(sr);
				}
				data.setSearchRooms(searchroomsdata);

				searchObj.put("Rooms", Rooms);
				searchObj.put("Flexibility", data.getFlexibility());

				// The departure date is stored back in its timestamped form, for example
				// "yyyy-MM-ddTHH:mm:ss", so later readers of data see the value that was sent.
				data.setDepartureDate(searchObj.getString("DepartureDate"));
				InitialDataParser.loadSearchResult(activity, cb, searchObj);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

/**
 * Returns a the JSON string of hotelDetails as a object
 * @param data JSON String to be converted
 * @return data in an object form
 */
	public static Data_HotelDetails getHotelDetailsData(String data) {
		Data_HotelDetails hotelDetailsData = null;
		
		// A null input, or JSON that fails to parse, returns null.
		if (data == null) {
			
		} else {
			hotelDetailsData = null;
			Gson gson = new Gson();
			
			try {
				hotelDetailsData = gson.fromJson(data, Data_HotelDetails.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return hotelDetailsData;
	}
/**
 * Returns a the JSON string of hotelDetails
 * @param data to be converted
 * @return the data as a JSON string
 */ 
	public static String getHotelDetailsAsString(Data_HotelDetails data) {
		Gson gson = new Gson();
		return gson.toJson(data);
	}
/**
 * returns the initialData as a class object  
 * @return the initial data as a class object 
 */
	public static Data_InitialData getInitialData(){
		JSONObject initialdata = InitialDataParser.getinitialDataRoot();
		Data_InitialData result = null;
		// The root JSONObject is turned into a string and parsed again by Gson. null is returned
		// when initial data has not been loaded.
		if (initialdata != null) { 
			Gson gson = new Gson();
			result = gson.fromJson(InitialDataParser.getinitialDataRoot().toString(), Data_InitialData.class);
		}
		return result;
	}
	
/**
 * Get the boardType names for each boardcode
 * @param availableBoardCodes boardcode to search for
 * @return boardType names for each boardcode
 */
	public static String[] getBoardTypeNamesByBoardCodes(String[] availableBoardCodes) {
		// The result has the same length as the input. Slots stay null where no board type matches
		// or board types are not loaded. The first matching board type is used.
		String[] result = new String[availableBoardCodes.length];
		Data_BoardType[] allType = InitialDataParser.getBoardTypes();
		if (allType != null) { 
			for (int i = 0; i < availableBoardCodes.length; i++) {
				for (int j = 0; j < allType.length; j++) {
					if (allType[j].getBoardCode().equals(availableBoardCodes[i])) {
						result[i] = allType[j].getDescription();
						break;
					}
				}
			}
		}
		return result;
	}
/**
 * Gets the roomOptions for an accomodation
 * @param accomodationId the id of the accomodation
 * @param searchResult current searchResult
 * @return the roomOptions for an accomodation
 */
	public static Data_SearchResultHolidaysRoomOptions[] findHolidayRoomOptionsByAccomId(int accomodationId, Data_SearchResultData searchResult ){
		// Lookup takes the first holiday with the id. The result is null when nothing is found or
		// searchResult is null.
		Data_SearchResultHolidaysRoomOptions[] result = null;
		
		if (searchResult != null) {
			Data_SearchResultHolidays[] holidays = searchResult.getHolidays();
			
			for (int i = 0; i < holidays.length; i++) {
				if (holidays[i].getAccommodationId() == accomodationId) {
					result = holidays[i].getRoomOptions();
					break;
				}
			}
		} else {
			Log.e("Consts - findHolidayRoomOptionsByAccomId", "getSearchResult is null!!!!");
		}
		return result;
	}
/**
 *  Gets the find holiday by accommodationId
 * @param accomodationId the id of the accomodation
 * @param searchResult current search result
 * @return the holiday found
 */
	public static Data_SearchResultHolidays findHolidayByAccomodationId(int accomodationId, Data_SearchResultData searchResult ){
		Data_SearchResultHolidays result = null;
		
		if (searchResult != null) {
			Data_SearchResultHolidays[] holidays = searchResult.getHolidays();
			// null is returned when there are no holidays or no holiday has the id.
			if (holidays != null) { 
				for (int i = 0; i < holidays.length; i++) {
					if (holidays[i].getAccommodationId() == accomodationId) {
						result = holidays[i];
						break;
					}
				}
			}
		}
		return result;
	}

/**
 * Gets the cheapest full costs for an accomodation
 * @param roomoptions the roomOptions of an accomodation
 * @return the cheapest full costs for an accomodation
 */
	public static float getSmallestPriceInRoomOptions(Data_SearchResultHolidaysRoomOptions[] roomoptions) {
		float result = 0.0f;
		
		if (roomoptions != null) {
			float smallest = Float.MAX_VALUE;
			
			for (int i = 0; i < roomoptions.length; i++) {
				Data_SearchResultHolidaysRoomOptionsHolidayCosts[] costs = roomoptions[i].getHolidayCosts();
				for (int j = 0; j < costs.length; j++) {
					if (costs[j].getCost() < smallest) {
						smallest = costs[j].getCost();
					}
				}
			}
			// Float.MAX_VALUE marks "no cost seen". Null options, or options with no costs, return
			// 0, which callers cannot tell apart from a real price of 0.
			if (smallest != Float.MAX_VALUE) result = smallest; 
		} else {
			Log.e("getSmallestPriceInRoomOptions", "parameter is null");
		}
		return result;
	}
/**
 * Gets the cheapest cost for each person for an accomodation
 * @param roomoptions the roomOptions of an accomodation
 * @return the cheapest cost for each person for an accomodation
 */
	public static float getSmallestPerPersonPriceInRoomOptions(Data_SearchResultHolidaysRoomOptions[] roomoptions) {
		float result = 0.0f;
		
		if (roomoptions != null) {
			float smallest = Float.MAX_VALUE;
			
			for (int i = 0; i < roomoptions.length; i++) {
				Data_SearchResultHolidaysRoomOptionsHolidayCosts[] costs = roomoptions[i].getHolidayCosts();
				for (int j = 0; j < costs.length; j++) {
					if (costs[j].getPerPersonCost() < smallest) {
						smallest = costs[j].getPerPersonCost();
					}
				}
			}
			// As with the full price, 0 means either no cost was found or the parameter was null.
			if (smallest != Float.MAX_VALUE) result = smallest;
		} else {
			Log.e("getSmallestPerPersonPriceInRoomOptions", "parameter is null");
		}
		return result;
	}
/**
 * Calculates the cheapest price for a combination of rooms and boardcodes.
 * @param roomoptions the roomOptions of an accomodation
 * @param roomIds the roomId or roomIds to be searched
 * @return the cheapest price for a combination of rooms and boardcodes
 */
	public static float getSmallestPriceInHolidayCost(Data_SearchResultHolidaysRoomOptions[] roomoptions, int[] roomIds) {
		float result = 0.0f;
		
		if (roomoptions != null) {
			float smallest = Float.MAX_VALUE;
			
			for (int i = 0; i < roomoptions.length; i++) {
				for (int j = 0; j < roomoptions[i].getRooms().length; j++) {
					// This test does not depend on the room index, so an option is visited once
					// per room. Repeated visits cannot lower the minimum further.
					if (roomoptions[i].hasRoomIds(roomIds)) {
						Data_SearchResultHolidaysRoomOptionsHolidayCosts[] costs = roomoptions[i].getHolidayCosts();
						for (int k = 0; k < costs.length; k++) {
							if (costs[k].getCost() < smallest) {
								smallest = costs[k].getCost();
							}
						}
					}
				}
			}
			if (smallest != Float.MAX_VALUE) result = smallest; 
		} else {
			Log.e("getSmallestPriceInRoomOptions", "parameter is null");
		}
		return result;
	}
/**
 * Calculates the cheapest cost for each person for a combination of rooms and boardcodes.
 * @param roomoptions the roomOptions of an accomodation
 * @param roomIds the roomId or roomIds to be searched
 * @return the cheapest cost for each person for a combination of rooms and boardcodes
 */
	public static float getSmallestPricePerPersonInHolidayCost(Data_SearchResultHolidaysRoomOptions[] roomoptions, int[] roomIds) {
		float result = 0.0f;
		
		if (roomoptions != null) {
			float smallest = Float.MAX_VALUE;
			
			for (int i = 0; i < roomoptions.length; i++) {
				for (int j = 0; j < roomoptions[i].getRooms().length; j++) {
					// The option's rooms are matched as a whole, as in getSmallestPriceInRoomOptions.
					if (roomoptions[i].hasRoomIds(roomIds)) {
						Data_SearchResultHolidaysRoomOptionsHolidayCosts[] costs = roomoptions[i].getHolidayCosts();
						for (int k = 0; k < costs.length; k++) {
							if (costs[k].getPerPersonCost() < smallest) {
								smallest = costs[k].getPerPersonCost();
							}
						}
					}
				}
			}
			if (smallest != Float.MAX_VALUE) result = smallest; 
		} else {
			Log.e("getSmallestPriceInRoomOptions", "parameter is null");
		}
		return result;
	}
/**
 * Returns a list of roomOptions descriptions as an ArrayList<String>.
 * @param accomodationId the id of the accomodation
 * @param searchResult current searchResult
 * @return The list of roomOptions descriptions as an ArrayList<String>.
 */
	public static ArrayList<String> getRoomDescriptionsForAccomodationId(int accomodationId, Data_SearchResultData searchResult){
		Data_SearchResultHolidays[] holidays = searchResult.getHolidays();
		Data_SearchResultHolidaysRoomOptions[] roomOptions = null;
		ArrayList<String> result = new ArrayList<String>();
		int i;
		// There is no break, so if several holidays share the accommodation id, the last one's
		// room options are used.
		for (i = 0; i < holidays.length; i++) {
			if (holidays[i].getAccommodationId() == accomodationId) {
				roomOptions = holidays[i].getRoomOptions();
			}
		}

		if (roomOptions != null) {
			for (i = 0; i < roomOptions.length; i++) {
				String desc = "";
			
				for (int j = 0; j < roomOptions[i].getRooms().length; j++) {
					// Each line reads "quantity x description", for example "2 x Double". An
					// unknown room id leaves the description empty, giving "2 x ".
					desc += roomOptions[i].getRooms()[j].getQuantity() + " x " + getRoomDescriptionForRoomId(roomOptions[i].getRooms()[j].getRoomId(), searchResult);
					// Lines are joined with "\n" and there is no trailing newline, for example "2
					// x Double\n1 x Single".
					if (j < roomOptions[i].getRooms().length - 1) {
						desc += "\n";
					}
				}
			
				result.add(desc);
			}
		}
		
		// The list is empty when the accommodation is not found.
		return result;
	}
/**
 * Returns a list of roomOptions descriptions as an String[].
 * @param accomodationId the id of the accomodation
 * @param searchResult current searchResult
 * @return The list of roomOptions descriptions as an String[].
 */
	public static String[] getRoomDescriptionsForAccomodationIdAsStringArray(int accomodationId, Data_SearchResultData searchResult){
		Data_SearchResultHolidays[] holidays = searchResult.getHolidays();
		Data_SearchResultHolidaysRoomOptions[] roomOptions = null;
		String[] result = null;
		int i;
		for (i = 0; i < holidays.length; i++) {
			if (holidays[i].getAccommodationId() == accomodationId) {
				roomOptions = holidays[i].getRoomOptions();
			}
		}

		if (roomOptions != null) {
			result = new String[roomOptions.length];
			for (i = 0; i < roomOptions.length; i++) {
				result[i] = "";
			
				for (int j = 0; j < roomOptions[i].getRooms().length; j++) {
					result[i] += roomOptions[i].getRooms()[j].getQuantity() + " x " + getRoomDescriptionForRoomId(roomOptions[i].getRooms()[j].getRoomId(), searchResult);
					if (j < roomOptions[i].getRooms().length - 1) {
						result[i] += "\n";
					}
				}
			}
		}
		
		// Unlike the list version, this returns null when the accommodation is not found.
		return result;
	}
/**
 * Returns the roomDescription in an String format
 * @param roomId
 * @param searchResult current searchResult
 * @return the roomDescription in an String format
 */
	public static String getRoomDescriptionForRoomId(int roomId, Data_SearchResultData searchResult) {
		Data_SearchResultRooms[] roomData = searchResult.getRooms();
		String result = "";
		
		for (int i = 0; i < roomData.length; i++) {
			if (roomData[i].getRoomId() == roomId) {
				result = roomData[i].getDescription();
				break;
			}
		}
		
		// "" is returned when no room has the id.
		return result;
	}
/**
 * Returns the roomType
 * @param roomId 
 * @param searchResult current searchResult
 * @return the roomType
 */
	public static String getRoomTypeForRoomId(int roomId, Data_SearchResultData searchResult) {
		Data_SearchResultRooms[] roomData = searchResult.getRooms();
		String result = "";
		for (int i = 0; i < roomData.length; i++) {
			if (roomData[i].getRoomId() == roomId) {
				result = roomData[i].getType(); 
				break;
			}
		}

		// "" is returned when no room has the id.
		return result;
	}
/**
 * Returns the boardCode
 * @param roomIds
 * @param position 
 * @param searchResult 
 * @return the boardCode
 */
	public static String getRoomBoardCodeForRoomIdAndPosition(int[] roomIds, int position, Data_SearchResultData searchResult) {
		Data_SearchResultHolidays[] holidays = searchResult.getHolidays();
		String boardCode = "";
		int counter = 0;
		
		for (int i = 0; i < holidays.length; i++) {
			Data_SearchResultHolidaysRoomOptions[] roomoptions = holidays[i].getRoomOptions();
			for (int j = 0; j < roomoptions.length; j++) {
				counter = 0;
				for (int k = 0; k < roomoptions[j].getRooms().length; k++) {
					for (int roomid : roomIds) {
						if (roomoptions[j].getRooms()[k].getRoomId() == roomid) {
							counter++;
						}
					}
				}
				if (counter == roomoptions[j].getRooms().length) {
					boardCode = roomoptions[j].getHolidayCosts()[position].getBoardCode();
				}
			}
		}
		
		return boardCode;
	}
/**
 * Returns the BoardType
 * @param roomId
 * @param position
 * @param searchResult current searchResult
 * @return the board type
 */
	public static String getRoomBoardTypeForRoomIdAndPosition(int roomId, int position, Data_SearchResultData searchResult) {
		Data_SearchResultHolidays[] holidays = searchResult.getHolidays();
		String boardCode = "";
		
		for (int i = 0; i < holidays.length; i++) {
			Data_SearchResultHolidaysRoomOptions[] roomoptions = holidays[i].getRoomOptions();
			for (int j = 0; j < roomoptions.length; j++) {
				for (int k = 0; k < roomoptions[j].getRooms().length; k++) {
					// Every holiday and option is scanned with no break, so the last option that
					// contains the room decides the code. position must be a valid index into that
					// option's holiday costs.
					if (roomoptions[j].getRooms()[k].getRoomId() == roomId) {
						boardCode = roomoptions[j].getHolidayCosts()[position].getBoardCode();
					}
				}
			}
		}
		
		return getBoardTypeNameByBoardCode(boardCode);
	}
/**
 * Returns the boardType
 * @param boardCode the boardCode to search for
 * @return the boardType
 */
	public static String getBoardTypeNameByBoardCode(String boardCode) {
		String result = "";
		Data_BoardType[] boardtypes = InitialDataParser.getBoardTypes();
		
		if (boardtypes != null) {
			// There is no break, so if several board types share the code, the last one's
			// description wins. Entries without a code are skipped.
			for (int i = 0; i < boardtypes.length; i++) {
				if (boardtypes[i].getBoardCode() != null) {
					if (boardtypes[i].getBoardCode().equals(boardCode)) {
						result = boardtypes[i].getDescription();
					}
				}
			}
		}
		
		// "" is returned when the code is unknown or board types are not loaded.
		return result;
	}
/**
 * Returns the boardCode
 * @param boardTypeName
 * @return the boardCode
 */
	public static String getBoardTypeCodeByName(String boardTypeName) {
		String result = "";
		Data_BoardType[] boardtypes = InitialDataParser.getBoardTypes();

		if (boardtypes != null) {
			for (Data_BoardType bt: boardtypes) {
				if (bt.getBoardCode().equals(boardTypeName)) {
					result = bt.getBoardCode();
					break;
				}
			}
		}
		
		return result;
	}
/**
 * Returns all boardTypes for a roomId
 * @param roomids
 * @param searchResultData current searchResult
 * @return all boardTypes for a roomId
 */
	public static String[] getBoardTypesForRoomId(int[] roomids, Data_SearchResultData searchResultData) {
		String[] result = null;
		Data_SelectedRoomDatas selectedRoomData = InitialDataParser.getSelectedRoomDatas();
		Data_SearchResultHolidaysRoomOptions[] roomOptions = 
				findHolidayRoomOptionsByAccomId(selectedRoomData.getHotelId(), searchResultData);
		Data_SearchResultHolidaysRoomOptionsHolidayCosts[] holidayCosts = null;
		int i;
		// The selected hotel must be in searchResultData. Otherwise roomOptions is null here. The
		// first option holding roomids decides the result.
		for (i = 0; i < roomOptions.length; i++) {
			if (roomOptions[i].hasRoomIds(roomids)) {
				result = new String[roomOptions[i].getHolidayCosts().length];
				holidayCosts = roomOptions[i].getHolidayCosts();
				break;
			}
		}
		
		if (holidayCosts != null) {
			for (i = 0; i < holidayCosts.length; i++) {
				result[i] = getBoardTypeNameByBoardCode(holidayCosts[i].getBoardCode());
			}
		}
		
		// null is returned when no room option holds the given room ids.
		return result;
	}
/**
 * Returns the boardTypes for a list of roomIds
 * @param roomIds
 * @param searchResultData current searchResult
 * @return the boardTypes for a list of roomIds
 */	
	public static String[] getBoardTypesForRoomIds(int[] roomIds, Data_SearchResultData searchResultData) {
		String[] result = null;
		Data_SelectedRoomDatas selectedRoomData = InitialDataParser.getSelectedRoomDatas();
		Data_SearchResultHolidaysRoomOptions[] roomOptions = 
				findHolidayRoomOptionsByAccomId(selectedRoomData.getHotelId(), searchResultData);
		Data_SearchResultHolidaysRoomOptionsHolidayCosts[] holidayCosts = null;
		
		for (Data_SearchResultHolidaysRoomOptions roomoption: roomOptions) {
			if (roomoption.hasRoomIds(roomIds)) {
				holidayCosts = roomoption.getHolidayCosts();
				break;
			}
		}
		
		// Here the array is created only once costs are found, so no match returns null.
		if (holidayCosts != null) {
			result = new String[holidayCosts.length];
			for (int i = 0; i < holidayCosts.length; i++) {
				result[i] = getBoardTypeNameByBoardCode(holidayCosts[i].getBoardCode());
			}
		}
		
		return result;
	}
/**
 * Returns all different prices (for each boardType of the selected room)
 * @param selectedHotelId
 * @param basePrice
 * @param searchResultData current searchResult
 * @return all different prices
 */
	public static String[] getPricesForBoardTypes(int selectedHotelId, float basePrice, Data_SearchResultData searchResultData) {
		Data_SelectedRoomDatas selectedRoomDatas = InitialDataParser.getSelectedRoomDatas();
		Data_SearchResultHolidaysRoomOptions[] holidayRoomOptions = Consts.findHolidayRoomOptionsByAccomId(selectedHotelId, searchResultData);
		
		// The selected room position must be a valid index into the hotel's room options. The
		// basePrice argument is not used here.
		String[] prices = new String[holidayRoomOptions[selectedRoomDatas.getSelectedRoomPosition()].getHolidayCosts().length];
		
		for (int i = 0; i < holidayRoomOptions[selectedRoomDatas.getSelectedRoomPosition()].getHolidayCosts().length; i++) {
			// "%.2f" rounds to two decimals using the default locale, so the decimal separator
			// follows device settings. For example, 1234.5 gives "1234.50".
			prices[i] = String.format("%.2f", holidayRoomOptions[selectedRoomDatas.getSelectedRoomPosition()].getHolidayCosts()[i].getCost());
		}
					
		return prices;
	}
/**
 * Returns all prices minus basePrice (for each boardType of the selected room)
 * @param selectedHotelId
 * @param basePrice price to be substracted
 * @param searchResultData current searchResult
 * @return all prices
 */
	public static String[] getPriceDifferencesForBoardTypes(int selectedHotelId, float basePrice, Data_SearchResultData searchResultData) {
		Data_SelectedRoomDatas selectedRoomDatas = InitialDataParser.getSelectedRoomDatas();
		Data_SearchResultHolidaysRoomOptions[] holidayRoomOptions = Consts.findHolidayRoomOptionsByAccomId(selectedHotelId, searchResultData);
		String[] prices = new String[holidayRoomOptions[selectedRoomDatas.getSelectedRoomPosition()].getHolidayCosts().length];
		
		for (int i = 0; i < holidayRoomOptions[selectedRoomDatas.getSelectedRoomPosition()].getHolidayCosts().length; i++) {
			// Each price is relative to basePrice. A cost of 1234.5 with a basePrice of 1000 gives
			// "234.50", and cheaper options come out negative, for example "-50.00".
			prices[i] = String.format("%.2f", holidayRoomOptions[selectedRoomDatas.getSelectedRoomPosition()].getHolidayCosts()[i].getCost() - basePrice);
		}
					
		return prices;
	}
	
/**
 * Returns all room prices.
 * @param selectedHotelId
 * @param searchResultData current searchResult
 * @return all room prices
 */
	public static String[] getFullPricesForRoomTypes(int selectedHotelId, Data_SearchResultData searchResultData) {
		Data_SearchResultHolidaysRoomOptions[] holidayRoomOptions = Consts.findHolidayRoomOptionsByAccomId(selectedHotelId, searchResultData);
		String[] result = new String[holidayRoomOptions.length];
		
		for (int i = 0; i < holidayRoomOptions.length; i++) {
			// The first holiday cost stands in for each room option's price, so every option needs
			// at least one cost.
			result[i] = String.format("%.2f", holidayRoomOptions[i].getHolidayCosts()[0].getCost());
		}
		
		return result;		
	}
/**
 * Returns all room prices minus the base prices.
 * @param selectedHotelId
 * @param selectedRoomData current selected room's data
 * @param searchResultData current searchResult
 * @return all room prices
 */
	public static String[] getPricesForRoomTypes(int selectedHotelId, Data_SelectedRoomDatas selectedRoomData, Data_SearchResultData searchResultData) {
		Data_SearchResultHolidaysRoomOptions[] holidayRoomOptions = Consts.findHolidayRoomOptionsByAccomId(selectedHotelId, searchResultData);
		String[] result = new String[holidayRoomOptions.length];
		
		// Prices are relative to the selected room's first cost. The selected room itself shows
		// "0.00".
		float basePrice = holidayRoomOptions[selectedRoomData.getSelectedRoomPosition()].getHolidayCosts()[0].getCost();
		
		for (int i = 0; i < holidayRoomOptions.length; i++) {
			result[i] = String.format("%.2f", holidayRoomOptions[i].getHolidayCosts()[0].getCost() - basePrice);
		}
		
		return result;		
	}
/**
 * Load some default roomData to the searchData's room.
 * @param context in which this is called
 */
	public static void loadDefaultRoomDataToSearchData(Context context) {
		SharedPrefsManager spm = new SharedPrefsManager(context);
		Data_SearchData searchData = InitialDataParser.getSearchData();
		String jsonstring = spm.loadDefaultRoomData("roomsdata");
		
		// Saved defaults replace the search's rooms only when some are stored. Otherwise the
		// current rooms stay.
		if (jsonstring != null) {	
			Gson gson = new Gson();
			Data_RoomsData[] roomsdata = gson.fromJson(jsonstring, Data_RoomsData[].class);
			ArrayList<Data_RoomsData> alRoomData = new ArrayList<Data_RoomsData>();
			for (Data_RoomsData d : roomsdata) {
				alRoomData.add(d);
			}
			
			searchData.setRooms(alRoomData);
		}
	}
	
	public static void syncBookingDataPassengersAccordingToSearchData() {
		Data_SearchData searchData = InitialDataParser.getSearchData();
		Data_Booking bookingData = InitialDataParser.getBookingData();
		ArrayList<Data_RoomsData> rdata = searchData.getRooms();
		// The array is sized from the totals across all rooms. The loops below fill one slot per
		// adult and child in each room, so those totals must equal the per-room counts.
		Data_BookPassenger[] passengers = new Data_BookPassenger[searchData.getAllAdultsNum() + searchData.getAllChildrenNum()];
		int passengerIndex = 0;
		
		// Passengers are ordered room by room, with a room's adults first and then its children.
		for (int i = 0; i < rdata.size(); i++) {
			int adultsNum = rdata.get(i).getAdultsNum();
			int childrenNum = rdata.get(i).getChildrenData().size();
			
			for (int j = 0; j < adultsNum; j++) {
				passengers[passengerIndex] = new Data_BookPassenger();
				passengers[passengerIndex].setPassengerType("Adult");
				passengers[passengerIndex].setPassengerId(1);
				passengerIndex++;
			}
			
			for (int j = 0; j < childrenNum; j++) {
				passengers[passengerIndex] = new Data_BookPassenger();
				// Age 2 or older is a Child and younger is an Infant. For example, age 1 gives
				// Infant and age 2 gives Child.
				if (rdata.get(i).getChildrenData().get(j).getAge() >= 2) {
					passengers[passengerIndex].setPassengerType("Child");
				} else {
					passengers[passengerIndex].setPassengerType("Infant");
				}
				passengers[passengerIndex].setDateOfBirth(rdata.get(i).getChildrenData().get(j).getBornDateAsString());
				passengers[passengerIndex].setPassengerId(1);
				passengerIndex++;
			}
		}
		bookingData.setPassengers(passengers);
	}

	/**
	 * null is returned when card charges are not loaded or no card type has the id.
	 */
	public static Data_CardCharges findCardChargeById(int cardId) {
		Data_CardCharges[] cardCharges = InitialDataParser.getCardCharges();
		Data_CardCharges result = null;

		if (cardCharges != null) {
			for (Data_CardCharges cch: cardCharges) {
				if (cch.getCardType().getId() == cardId) {
					result = cch;
					break;
				}
			}
		}
		return result;
	}

/**
 * save the data (searchdata, searchresult, selectedRoomData) for later use in the internal storage
 * @param context in which this is called
 * @return the success of the saving
 */
	public static boolean saveHoliday(Context context) {
		boolean result = false;
		FileOutputStream fos = null;
		
		try {
			Data_SearchData searchData = InitialDataParser.getSearchData();
			Data_SearchResultData searchResult = InitialDataParser.getSearchResult();
			Data_SelectedRoomDatas selectedRoomData = InitialDataParser.getSelectedRoomDatas();
	
			// The timestamp has second resolution, so two saves within the same second write to
			// the same four files and the second overwrites the first.
			SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			Date date = new Date();
			// All four names are built from the same Date, so they share one timestamp suffix.
			// deleteSavedHoliday relies on that suffix to remove all four together.
			String searchDataFilename = "Saved_searchData_" + format.format(date);
			String searchResultFilename = "Saved_searchResult_" + format.format(date);
			String selectedHotelpositionFilename = "Saved_hotelPosition_" + format.format(date);
			String selectedHotelIdFileName = "Saved_hotelId_" + format.format(date);
			String data_searchData = getSearchDataAsString(searchData);
			String data_searchResult = getSearchResultAsString(searchResult);
			String data_hotelPosition = Integer.toString(selectedRoomData.getSelectedHotelPosition());
			String data_hotelId = Integer.toString(selectedRoomData.getHotelId());
			File appdir = context.getApplicationContext().getDir(Consts.SAVED_HOLIDAYS_DIR, Context.MODE_PRIVATE);
			
			File searchDataFile = new File(appdir, searchDataFilename);
			File searchResultFile = new File(appdir, searchResultFilename);
			File selectedHotelPositionFile = new File(appdir, selectedHotelpositionFilename);
			File selectedHotelIdFile = new File(appdir, selectedHotelIdFileName);
			
			// The files are written one after another. A failure partway leaves the earlier files
			// in place and returns false.
			fos = new FileOutputStream(searchDataFile);
			fos.write(data_searchData.getBytes());
			fos.close();
			
			fos = new FileOutputStream(searchResultFile);
			fos.write(data_searchResult.getBytes());
			fos.close();
			
			fos = new FileOutputStream(selectedHotelPositionFile);
			fos.write(data_hotelPosition.getBytes());
			fos.close();
			
			fos = new FileOutputStream(selectedHotelIdFile);
			fos.write(data_hotelId.getBytes());
			fos.close();
			fos = null;
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A failed write leaves its stream open; it is closed here.
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {}
		}

		
		return result;
	}

/**
 * Retrieve the position of a hotel by the accomodationId of it.
 * @param id accomodationId to be searched
 * @param searchResult current searchResult
 * @return the position of the hotel found, otherwise 0
 */
	public static int findHotelPositionByAccomId(int id, Data_SearchResultData searchResult ){
		int result = 0;
		
		for (int i = 0; i < searchResult.getHolidays().length; i++) {
			if (searchResult.getHolidays()[i].getAccommodationId() == id) {
				result = i;
				break;
			}
		}
		
		// 0 is returned both for the first holiday and for an id that is not found.
		return result;
	}
/**
 * Changes dateString's dateformat.
 * @param dateString in the first format then in the second format
 * @param isInFormatYMD whether the date is in first format, or second
 * @return the dateString with changed format
 */
	@SuppressLint("SimpleDateFormat")
	public static String changeDateFormats(String dateString, boolean isInFormatYMD) {
		String result = dateString;
        SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
        try { 
       	 	Date date;
       	 	// This swaps between dd-MM-yyyy and yyyy-MM-dd. Input that cannot be parsed is
       	 	// returned unchanged. SimpleDateFormat is lenient by default and parses only a leading
       	 	// match, so trailing text is ignored.
       	 	if (isInFormatYMD) {
       	 		date = df2.parse(dateString);
       	 		result = df1.format(date);
       	 	} else {
       	 		date = df1.parse(dateString);
       	 		result = df2.format(date);
       	 	}
        } catch (ParseException e) { 
       	 	e.printStackTrace(); 
        }
		
		return result;
	}
/**
 * Find searchResultAccomodation by id.
 * @param hotelId id to be searched
 * @param searchResult current searchResult
 * @return the searchResultAccomodation with id hotelId, otherwise null
 */
	public static Data_SearchResultAccomodations findAccomById(int hotelId, Data_SearchResultData searchResult) {
		Data_SearchResultAccomodations result = null;
		
		for (Data_SearchResultAccomodations acc: searchResult.getAccommodations()) {
			if (acc.getId() == hotelId) {
				result = acc;
				break;
			}
		}
		// null is returned when no accommodation has the id.
		return result;
	}
/**
 * Find searchResultRooms by roomId.
 * @param roomid id to be searched
 * @param searchResult current searchResult
 * @return the searchResultRooms with id roomid, otherwise null
 */ 
	public static Data_SearchResultRooms findRoomByroomId(int roomid, Data_SearchResultData searchResult) {
		Data_SearchResultRooms result = null;
		
		for (Data_SearchResultRooms room: searchResult.getRooms()) {
			if (room.getRoomId() == roomid) {
				result = room;
				break;
			}
		}
		
		// null is returned when no room has the id.
		return result;
	}
	
/**
 * Search for the position of a Holiday's HolidayCosts, which has the same boardcode as mentioned in the searchProperties
 * @param holiday
 * @return the position of a Holiday's HolidayCosts
 */
	public static int findBoardCodePosInHoliday(Data_SearchResultHolidays holiday) {
		int result = 0;
		Data_Filter filter = InitialDataParser.getFilter();
		
		for (Data_SearchResultHolidaysRoomOptions roomoptions: holiday.getRoomOptions()) {
			boolean found = false;
			int counter = 0;
			
			for (Data_SearchResultHolidaysRoomOptionsHolidayCosts holidaycosts : roomoptions.getHolidayCosts()) {
				// The search stops at the first room option holding a cost whose board code is
				// among the filter's board types. The result is that cost's index within that
				// option.
				if (filter.getBoardTypes().contains(holidaycosts.getBoardCode())) {
					found = true;
					result = counter;
					break;
				}
				counter++;
			}
			
			if (found) break;
		}
		
		// 0 is returned both when the match is at index 0 and when nothing matches.
		return result;
	}
	
/**
 * Search for the id of the room whose description matches and is among the filter's room types
 * @param description Description to be searched
 * @param searchResult current searchResult
 * @return the roomId found, otherwise 0
 */
	public static int findRoomIdByDescription(String description, Data_SearchResultData searchResult) {
		int result = 0;
		Data_Filter filter = InitialDataParser.getFilter();
		Data_SearchResultRooms[] rooms = searchResult.getRooms();
		
		for (Data_SearchResultRooms room : rooms) {	
			// A room qualifies only if its exact description is in the filter's room types. The
			// comparison with the argument then ignores case.
			if (filter.getRoomTypes().contains(room.getDescription())) {
				if (room.getDescription().equalsIgnoreCase(description)) {
					result = room.getRoomId();
					break;
				} 
			}
		}
		// 0 is returned when no room qualifies.
		return result;
	}
	
	/**
	 * Search for the id of the room whose type matches and is among the filter's room types
	 * @param type room type to be searched
	 * @param searchResult current searchResult
	 * @return the roomId found, otherwise 0
	 */
	public static int findRoomIdByRoomType(String type, Data_SearchResultData searchResult) {
		int result = 0;
		Data_Filter filter = InitialDataParser.getFilter();
		Data_SearchResultRooms[] rooms = searchResult.getRooms();
		
		for (Data_SearchResultRooms room : rooms) {	
			// The filter check is exact and case-sensitive, while the match against type ignores
			// case.
			if (filter.getRoomTypes().contains(room.getType())) {
				if (room.getType().equalsIgnoreCase(type)) {
					result = room.getRoomId();
					break;
				} 
			}
		}
		return result;
	}
	
/**
 * Encode a string to an URL safe string
 * @param s the string to be encoded
 * @return the encoded string
 */
	public static String encodeStringToURLSafeString(String s) {
		String result = s;
		
		try {
			// This uses form encoding, so spaces become "+" and reserved characters are
			// percent-encoded. For example, "a b&c" gives "a+b%26c".
			result = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// If the encoding is unsupported, the input is returned unchanged.
		return result;
	}
}
