/*
 * Fills a grid with one ImageView per drawable id in the array. Each cell is the item size plus 8
 * dp, with padding of a quarter of the item width. Pads use CENTER_CROP and other devices
 * FIT_CENTER. Call setItemWH before views are created, because recycled views keep the size and
 * padding set when they were first made.
 */
package com.oblalio.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblalio.sdk.helper.ApkHelper;
import com.oblalio.sdk.helper.PhoneHelper;

public class SmileImageAdapter extends BaseAdapter {
	private Context mContext;
	private int[] mImageIds;
	private int mItemW = 44;
	private int mItemH = 44;
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;

	public SmileImageAdapter(Context c, int[] imgArr) {
		mContext = c;
		if(ApkHelper.isPad(c)){
			mScaleType = ImageView.ScaleType.CENTER_CROP;
		}
		mImageIds = imgArr;
	}
	public void setItemWH(int w,int h){
		mItemW = w;
		mItemH = h;
	}

	@Override
	public int getCount() {
		return mImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the drawable id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int addDP =PhoneHelper.screenDpToPx(mContext, 8);

		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(mItemW+addDP,mItemH+addDP);

		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			// 上下左右内边距
			imageView.setPadding(mItemW / 4, mItemW / 4, mItemW / 4, mItemW / 4);
			imageView.setLayoutParams(layoutParams);
			// 设置ImageView对象的缩放类型
			imageView.setScaleType(mScaleType);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setImageResource(mImageIds[position]);

		return imageView;
	}

}
