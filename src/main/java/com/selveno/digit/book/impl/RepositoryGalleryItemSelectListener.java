package com.selveno.digit.book.impl;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telravan.book.book.bean.ImageSetInfo;

/**
 * Follows the page shown in an image set's gallery: keeps it on the set, so a rebound row reopens
 * there, and shows its number and title.
 */
public class RepositoryGalleryItemSelectListener implements AdapterView.OnItemSelectedListener {

	private ImageSetInfo imageSetInfo;
	private TextView tvCurrentPage;
	private TextView tvImageTitle;

	public RepositoryGalleryItemSelectListener(ImageSetInfo imageSetInfo, AdapterView<?> gallery,
			TextView tvCurrentPage, TextView tvImageTitle) {
		this.imageSetInfo = imageSetInfo;
		this.tvCurrentPage = tvCurrentPage;
		this.tvImageTitle = tvImageTitle;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		imageSetInfo.currentPos = position;
		tvCurrentPage.setText(String.valueOf(position + 1));
		tvImageTitle.setText(imageSetInfo.imageInfos.get(position).titles);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
