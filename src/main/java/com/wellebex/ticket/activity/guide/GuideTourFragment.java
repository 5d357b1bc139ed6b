/*
 * Builds one tour page. newInstance stores a layout id and a raw image id in the fragment
 * arguments. onCreateView inflates that layout and fills its fragment_guide_tour_bg ImageView with
 * the decoded image, stretched to fit. Every layout passed in must contain that ImageView.
 */
package com.wellebex.ticket.activity.guide;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.utils.ImagesUtils;

public class GuideTourFragment extends Fragment {

	static final String LAYOUT_ID = "layoutid";
	static final String RAW_IMG_ID = "rawimgid";

	/**
	 * Arguments are used instead of constructor fields because the framework recreates fragments
	 * through the no-argument constructor and restores their arguments.
	 */
	public static GuideTourFragment newInstance(int layoutId, int rawimgid) {

		GuideTourFragment pane = new GuideTourFragment();
		Bundle args = new Bundle();

		args.putInt(LAYOUT_ID, layoutId);
		args.putInt(RAW_IMG_ID, rawimgid);

		pane.setArguments(args);
		return pane;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Falls back to -1 only when the argument is missing, and newInstance always sets it.
		ViewGroup rootView = (ViewGroup) inflater.inflate(getArguments().getInt(LAYOUT_ID, -1), container, false);
		ImageView background = (ImageView) rootView.findViewById(R.id.fragment_guide_tour_bg);
		background.setScaleType(ImageView.ScaleType.FIT_XY);
		// Asks for RGB_565, which stores 2 bytes per pixel instead of the 4 of ARGB_8888. A
		// 1080x1920 image then takes 4,147,200 bytes instead of 8,294,400.
		Bitmap bitMap = ImagesUtils.readBitMap(getActivity().getApplicationContext(), getArguments().getInt(RAW_IMG_ID,
				-1), 0, Bitmap.Config.RGB_565);
		background.setImageBitmap(bitMap);
		return rootView;
	}
}
