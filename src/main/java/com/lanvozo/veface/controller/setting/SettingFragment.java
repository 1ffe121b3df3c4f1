/*
 * Inflates the settings layout, finds its two entries and gives each one a click listener that
 * opens the matching settings activity from the hosting activity.
 */
package com.lanvozo.veface.controller.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvozo.veface.R;

/**
 * Setting tab: entries to the domain binding and image ad screens.
 */
public class SettingFragment extends Fragment {

	View mItemDomain;
	View mItemImageAd;

	public static Fragment newInstance(){
		return new SettingFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, container,false);
		mItemDomain = view.findViewById(R.id.itemDomain);
		mItemImageAd = view.findViewById(R.id.itemImageAd);
		// Runs after both findViewById calls because the listeners are set on those fields; a
		// layout without either id would leave that field null here.
		initComponents();
		return view;
	}

	private void initComponents() {

		/**域名绑定*/
		mItemDomain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DomainSettingActivity.start(getActivity());
			}
		});

		/**图片广告*/
		mItemImageAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageAdSettingListActivity.start(getActivity());
			}
		});
	}

}
