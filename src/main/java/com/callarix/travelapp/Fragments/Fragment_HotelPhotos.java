/*
 * Lists a hotel's photos, loading each one from its URL into its row with Picasso. The image array
 * is parsed from JSON, from the saved state in onCreate or from the arguments in onCreateView.
 * onSaveInstanceState writes it back as JSON so it survives re-creation. ImagesAdapter gives each
 * row a ViewHolder, and that holder is also the Picasso target that updates the row's image and
 * label as the load progresses.
 */
package com.callarix.travelapp.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.callarix.travelapp.Datas.Data_HotelDetailsImages;
import com.callarix.travelapp.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class Fragment_HotelPhotos extends Fragment {

	private Data_HotelDetailsImages[] images;
	private ListView photosList;
	private final String TAG = "Fragment_HotelPhotos";

	private Fragment_SearchResultDetails parentFragment;

	public Fragment_HotelPhotos() {
	}

	public void onAttach(Activity activity) {
		try {
			parentFragment = (Fragment_SearchResultDetails) this.getParentFragment();
		} catch (ClassCastException ex) {
			parentFragment = null;
			ex.printStackTrace();
		}
		super.onAttach(activity);
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	public void onDetach() {
		// Removes the adapter so the list no longer holds it or its rows once the fragment is
		// detached.
		photosList.setAdapter(null);
		super.onDetach();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		// Saved state is read first; onCreateView reads the arguments only while images is still
		// null.
		if (savedInstanceState != null && savedInstanceState.containsKey("images")) {
    		Gson gson = new Gson();
    		this.images = gson.fromJson(savedInstanceState.getString("images"), Data_HotelDetailsImages[].class);
    	}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_result_hotel_photos,null, false);

		if(getArguments() != null && images == null){
			Bundle args = getArguments();
			
			if(args.containsKey("images")){
				Gson gson = new Gson();
				images = gson.fromJson(args.getString("images"),Data_HotelDetailsImages[].class);
			}
				
		}
		view.invalidate();
		photosList = (ListView) view.findViewById(R.id.photosList);
		ImagesAdapter adapter = new ImagesAdapter();
		photosList.setAdapter(adapter);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    Gson gson = new Gson();
		// Gson turns the array into a JSON string, the same form onCreate parses back.
		outState.putString("images", gson.toJson(images));
	    super.onSaveInstanceState(outState);
	}
	
	
	private class ImagesAdapter extends BaseAdapter {

		public ImagesAdapter() {
		
		}

		@Override
		public int getCount() {
				// The count is the array length, so images must be set before the list asks for
				// rows.
				return images.length;
		}

		@Override
		public Object getItem(int pos) {
			return images[pos];
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// A new row stores its holder as the view's tag; a recycled row gets that same holder
			// back from the tag.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getApplicationContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.hotel_detail_photos_item, null, false);
				holder = new ViewHolder();
				holder.image_bg_lbl = (TextView) v.findViewById(R.id.hotel_image_bg_lbl);
				holder.imageView = (ImageView) v.findViewById(R.id.imageItem);
				v.setTag(holder);
			} else {

				holder = (ViewHolder) v.getTag();

			}
			
			String imageurl = images[position].getImageUrl();
			
			if(!imageurl.startsWith("http://") && !imageurl.startsWith("https://")){
				imageurl = "http://"+imageurl;
			}
			
			// The holder is the target. Picasso keeps targets only weakly, but the row's tag holds
			// the holder, so it stays reachable while the row exists.
			Picasso.with(getActivity().getApplicationContext()).load(imageurl)
					.into(holder);
			
			return v;
		}
	}
	
	// Row holder that also receives the Picasso load callbacks for its image
	private static class ViewHolder implements Target {
		ImageView imageView;
		TextView image_bg_lbl;
		
		/**
		 * On failure only the label changes; the image stays empty from onPrepareLoad.
		 */
		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			image_bg_lbl.setText("Error loading image");
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			imageView.setImageBitmap(bitmap);
		}

		/**
		 * Runs before each load, clearing any picture left from an earlier position so a reused
		 * row does not show the wrong photo while loading.
		 */
		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			imageView.setImageBitmap(null);
			image_bg_lbl.setText("Loading...");
		}	
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Get easyTracker
					EasyTracker easyTracker = EasyTracker
							.getInstance(getActivity());
					// Sends a screen view named Hotel - Photos each time the fragment starts.
					if (easyTracker != null){
								easyTracker.set("&cd", "Hotel - Photos");
								easyTracker.send(MapBuilder.createAppView().build());
					}
	}
}
