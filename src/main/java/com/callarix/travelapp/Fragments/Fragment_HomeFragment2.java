/*
 * Rotates destination pictures through three image switchers and slips a downloaded promo banner
 * into the rotation. onCreateView wires the switchers and shows the first picture of each
 * category. It also builds a runnable that onResume posts on the main-thread Handler every 3000 ms
 * and onPause removes. Each tick changes one switcher, then advances the shared switcherIndex and
 * actualImageIndex. The banner bitmap comes from the Picasso load started by loadimage or from
 * onDataLoaded; both set isImageLoaded, so later ticks reuse it instead of downloading again.
 */
package com.callarix.travelapp.Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.callarix.travelapp.Datas.Data_SelectedRoomDatas;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDataLoadedListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Date;

public class Fragment_HomeFragment2 extends Fragment implements
		OnDataLoadedListener {

	private ImageSwitcher sw1;
	private ImageSwitcher sw2;
	private ImageSwitcher sw3;
	/**
	 * Column of imagesToShow used by the next tick. It starts at 1 because column 0 is set
	 * directly in onCreateView, and it wraps from 3 back to 0.
	 */
	private int actualImageIndex;
	private ImageSwitcher[] switchers;
	// Picasso holds its target only weakly, so the banner's target is kept here while it loads.
	private Target promoTarget;
	/**
	 * Switcher the next tick changes, cycling 0, 1, 2; actualImageIndex only advances when this
	 * wraps back to 0.
	 */
	private int switcherIndex;
	private Handler mHandler = new Handler();
	private int actualimageHeight;
	/**
	 * One row per switcher (beach, city, saved), each with four pictures.
	 */
	private int[][] imagesToShow;
	private Bitmap promoImage = null;
	private boolean isImageLoaded = false;
	/**
	 * Set once the first tick has swapped the slide animations for fades. Cleared in onPause, so
	 * the first tick after a resume loads the fades again.
	 */
	private boolean isAlphaAnimSet = false;
	private ActionBarActivity parent;

	/**
	 * Makes the two ImageViews each switcher alternates between, each filling the switcher and
	 * scaled by the given type.
	 */
	private class MyFactory implements ViewSwitcher.ViewFactory {

		private Context context;
		private ImageView.ScaleType scaleType;

		public MyFactory(Context context, ImageView.ScaleType scaleType) {
			this.context = context;
			this.scaleType = scaleType;
		}

		@Override
		public View makeView() {
			ImageView imageView = new ImageView(this.context);
			imageView.setScaleType(scaleType);
			imageView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			return imageView;
		}
	}

	public void onAttach(Activity activity) {
		try {
			this.parent = (ActionBarActivity) this.getActivity();
		} catch (ClassCastException ex) {
			ex.printStackTrace();
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fragment2, null, false);
		sw1 = (ImageSwitcher) view.findViewById(R.id.imageSwitcher1);
		sw2 = (ImageSwitcher) view.findViewById(R.id.imageSwitcher2);
		sw3 = (ImageSwitcher) view.findViewById(R.id.imageSwitcher3);

		sw1.setFactory(new MyFactory(getActivity().getApplicationContext(),
				ImageView.ScaleType.CENTER_CROP));
		sw2.setFactory(new MyFactory(getActivity().getApplicationContext(),
				ImageView.ScaleType.CENTER_CROP));
		sw3.setFactory(new MyFactory(getActivity().getApplicationContext(),
				ImageView.ScaleType.CENTER_CROP));

		imagesToShow = new int[3][4];
		imagesToShow[0] = new int[] {  R.drawable.beach_1, R.drawable.beach_2, R.drawable.beach_3, R.drawable.beach_4 };
		imagesToShow[1] = new int[] {  R.drawable.city_1, R.drawable.city_2, R.drawable.city_3, R.drawable.city_4 };
		imagesToShow[2] = new int[] {  R.drawable.saved_1, R.drawable.saved_2, R.drawable.saved_3, R.drawable.saved_4 };

		// These slide animations are only in effect until the first tick replaces them with fades.
		Animation in = AnimationUtils.loadAnimation(getActivity()
				.getApplicationContext(), R.anim.slide_in_top);
		Animation out = AnimationUtils.loadAnimation(getActivity()
				.getApplicationContext(), R.anim.slide_out_bottom);
		sw1.setInAnimation(in);
		sw1.setOutAnimation(out);
		sw2.setInAnimation(in);
		sw2.setOutAnimation(out);
		sw3.setInAnimation(in);
		sw3.setOutAnimation(out);

		switchers = new ImageSwitcher[] { sw1, sw2, sw3 };

		// Column 0 is already on screen, so the rotation starts from column 1 at switcher 0.
		actualImageIndex = 1;
		switcherIndex = 0;
		sw1.setImageResource(imagesToShow[0][0]);
		sw2.setImageResource(imagesToShow[1][0]);
		sw3.setImageResource(imagesToShow[2][0]);

		// Each run updates one switcher and then reposts itself 3000 ms later, so the chain
		// continues until onPause removes it.
		mRunnable = new Runnable() {
			public void run() {
				if (!isAlphaAnimSet) {
					Animation in = AnimationUtils.loadAnimation(getActivity()
							.getApplicationContext(), android.R.anim.fade_in);
					Animation out = AnimationUtils.loadAnimation(getActivity()
							.getApplicationContext(), android.R.anim.fade_out);
					switchers[0].setInAnimation(in);
					switchers[0].setOutAnimation(out);
					switchers[1].setInAnimation(in);
					switchers[1].setOutAnimation(out);
					switchers[2].setInAnimation(in);
					switchers[2].setOutAnimation(out);
					isAlphaAnimSet = true;
				}
				// setImageResource fills the switcher's hidden view and shows it, so
				// getCurrentView is the view just filled. Its scale type is reset because that
				// view may last have held the banner with FIT_XY.
				switchers[switcherIndex]
						.setImageResource(imagesToShow[switcherIndex][actualImageIndex]);
				((ImageView) switchers[switcherIndex].getCurrentView())
						.setScaleType(ImageView.ScaleType.CENTER_CROP);

				// The banner rides one switcher ahead of the one just changed, wrapping from 2 to
				// 0. From the start: tick 1 puts beach_2 in switcher 0 and the banner in 1. Tick 2
				// overwrites 1 with city_2 and moves the banner to 2. Tick 3 puts saved_2 in 2 and
				// the banner in 0.
				if (isImageLoaded && promoImage != null) {
					int index = 0;
					if (switcherIndex + 1 > switchers.length - 1)
						index = 0;
					else
						index = switcherIndex + 1;
					BitmapDrawable bd = new BitmapDrawable(promoImage);
					switchers[index].setImageDrawable(bd);
					((ImageView) switchers[index].getCurrentView())
							.setScaleType(ImageView.ScaleType.FIT_XY);
				}

				// After switcher 2, return to switcher 0 and move to the next column, wrapping
				// after the fourth picture.
				if (switcherIndex + 1 > switchers.length - 1) {
					switcherIndex = 0;
					if (actualImageIndex + 1 > imagesToShow[0].length - 1)
						actualImageIndex = 0;
					else
						actualImageIndex++;
				} else
					switcherIndex++;
				// Retried on every tick; loadimage only downloads while no banner is held.
				loadimage();
				mHandler.postDelayed(mRunnable, 3000);
			}
		};

		return view;
	}

	/**
	 * Shows the action bar, clears the booking state kept in InitialDataParser, starts the banner
	 * load and restarts the rotation. Pending callbacks are removed first so only one chain of
	 * ticks runs.
	 */
	public void onResume() {
		if (parent != null) {
			parent.getSupportActionBar().show();
		}
		InitialDataParser.setBookResponse(null);
		InitialDataParser.setQuoteResponse(null);
		InitialDataParser.setSearchResult(null);
		InitialDataParser.setSelectedRoomDatas(new Data_SelectedRoomDatas());
		InitialDataParser.resetBookingData();
		loadimage();
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, 3000);
		super.onResume();
	}

	/**
	 * Starts a Picasso download of the large banner when no banner is held yet; the query value is
	 * the current time in milliseconds.
	 */
	private void loadimage() {

		if (promoImage == null || !isImageLoaded) {
			String[] screenUrls = new String[] {
					"http://www.promo.example/images/mobile/promo-banner-home-and-s.jpg",
					"http://www.promo.example/images/mobile/promo-banner-home-and-l.jpg" };

			Date rightnow = new Date();
			// timestamp query parameter bypasses cached copies of the banner
			Picasso.with(this.getActivity().getApplicationContext())
					.load(screenUrls[1] + "?t=" + rightnow.getTime())
					.into(promoTarget = new Target() {

						@Override
						public void onPrepareLoad(Drawable placeHolderDrawable) {
						}

						@Override
						public void onBitmapLoaded(Bitmap bitmap,
								Picasso.LoadedFrom from) {

							// The banner is shown at once in switcher 0 only for the first bitmap
							// and only while no tick has run yet (still switcher 0, column 1).
							// Otherwise it waits for the next tick.
							boolean isBitmapNull = (promoImage == null);
							promoImage = bitmap;
							if (switcherIndex == 0 && actualImageIndex == 1
									&& isBitmapNull) {
								BitmapDrawable bd = new BitmapDrawable(
										promoImage);
								switchers[0].setImageDrawable(bd);
								((ImageView) switchers[0].getCurrentView())
										.setScaleType(ImageView.ScaleType.FIT_XY);
							}
							isImageLoaded = true;
						}

						@Override
						public void onBitmapFailed(Drawable errorDrawable) {}
					});
		}
	}

	public void onPause() {
		mHandler.removeCallbacks(mRunnable);
		isAlphaAnimSet = false;
		super.onPause();
	}

	@Override
	public void onDataLoadStart() {
	}

	@Override
	public void onDataLoaded(Object data) {
		// Follows the same first-banner rule as the Picasso callback, but takes the bitmap from
		// InitialDataParser. isImageLoaded is set even if that bitmap is null, and the tick's null
		// check then skips it.
		boolean isBitmapNull = (promoImage == null);

		promoImage = InitialDataParser.getHomeScreenPromoImage();
		if (switcherIndex == 0 && actualImageIndex == 1 && isBitmapNull) {
			BitmapDrawable bd = new BitmapDrawable(promoImage);
			switchers[0].setImageDrawable(bd);
			((ImageView) switchers[0].getCurrentView())
					.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		isImageLoaded = true;

	}

	@Override
	public void onDataLoadFailed(Object reason) throws Exception {
	}

	@Override
	public void onDataLoadFinished() {
	}

	private Runnable mRunnable;
}
