/*
 * Shows a borderless loading dialog in which a plane image spins without end while a center image
 * switcher slides through four pictures, one every two seconds. onCreateDialog builds the views
 * and the image-cycling Runnable. onResume starts that Runnable on a Handler and onPause removes
 * it, so the slideshow runs only while the fragment is resumed. The Runnable, the picture array
 * and the Handler are static, so every instance shares them and the last dialog built owns the
 * cycle.
 */
package com.callarix.travelapp.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.callarix.travelapp.R;

public class MyProgressDialog extends DialogFragment {
    /**
     * Self-reposting task that shows the next picture; it is static and reassigned by each
     * onCreateDialog, so removeCallbacks in onPause and onResume acts on the most recently built
     * one.
     */
    private static Runnable runnable;
    private static int[] images;
    private static Handler mHandler = new Handler();

    private Dialog dialog;
    private Context context;
    /**
     * Index into images of the picture the next run of runnable shows; it stays within 0 to
     * images.length - 1.
     */
    private int imageIndex;
    private ImageView plane;
    private TextView title;
    private ImageSwitcher switcher;

    private RotateAnimation planim;
    private AlphaAnimation fadeInAnim, fadeOutAnim;
    private AnimationSet animSet;
    private TranslateAnimation moveRightToLeft;




    public MyProgressDialog(final Context context) {
        this.context = context;
    }
    /**
     * Leaves context null, which onCreate takes as a re-creation by the system.
     */
    public MyProgressDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system, it has lost what its constructor was given, so it closes
        // instead of showing.
        if (context == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built on the context given to the constructor; onCreate has already dismissed the
        // fragment when that context is null.
        dialog = new Dialog(this.context);

        // Remove the title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Remove background color
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Set layout
        dialog.setContentView(R.layout.progress_dialog_layout);

        images = new int[]{
                R.drawable.pd_2_5star,
                R.drawable.pd_60pp,
                R.drawable.pd_atol,
                R.drawable.pd_convenient
        };
        // Starting image index
        imageIndex = 0;

        plane = (ImageView)dialog.findViewById(R.id.pd_plane);
        switcher = (ImageSwitcher)dialog.findViewById(R.id.pd_center_image);
        // The factory supplies the views the switcher alternates between; each one fills the
        // switcher and scales its picture to fit inside it.
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView myView = new ImageView(context);
                myView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                myView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
                return myView;
            }
        });
        Animation in = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.slide_in_fade_right);
        Animation out = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.slide_out_fade_left);
        // Every setImageResource call plays these animations: the new picture slides in and the
        // old one slides out.
        switcher.setInAnimation(in);
        switcher.setOutAnimation(out);

        runnable = new Runnable() {
            @Override
            public void run() {
                // Ends any out-animation still running from the previous swap before the next swap
                // starts.
                switcher.clearDisappearingChildren();
                switcher.setImageResource(images[imageIndex]);

                // Wraps to the first picture after the last: with four pictures, after index 3 the
                // check 4 > 3 is true and the index goes back to 0.
                if(imageIndex + 1 > images.length - 1) {
                    imageIndex = 0;
                } else {
                    imageIndex++;
                }
                // Re-queues itself, so the cycle runs until removeCallbacks stops it.
                mHandler.postDelayed(runnable, 2000);
            }
        };
        // Pivots at half the view's width and height, so the plane turns about its own center: one
        // full turn every 3000 ms, at constant speed, forever.
        planim = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        planim.setInterpolator(new LinearInterpolator());
        planim.setDuration(3000);
        planim.setRepeatCount(Animation.INFINITE);
        plane.startAnimation(planim);


        return dialog;
    }

    @Override
    public void onPause() {
        mHandler.removeCallbacks(runnable);
        super.onPause();
    }
    @Override
    public void onResume() {
        // Removing first keeps a single chain of posts even when onResume runs again without a
        // matching onPause; the first picture then shows at once rather than after two seconds.
        mHandler.removeCallbacks(runnable);
        mHandler.post(runnable);
        super.onResume();
    }
}
