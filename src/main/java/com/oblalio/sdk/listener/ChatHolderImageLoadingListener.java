/*
 * On each successful image load, fades the image in only the first time its URI is seen, using the
 * shared synchronized displayedImages list. It then picks the view's layer type: software
 * rendering when either bitmap side exceeds the device's maximum texture size, otherwise hardware.
 * The cast assumes the target view is an ImageView.
 */
package com.oblalio.sdk.listener;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.sdk.helper.PhoneHelper;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ChatHolderImageLoadingListener extends SimpleImageLoadingListener {
	public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@SuppressLint("NewApi")
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if(loadedImage != null){
			ImageView imageView = (ImageView) view;
			int MAXTEXTURESIZE = PhoneHelper.getMaxTextureSize();
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {	
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}

			if(Build.VERSION.SDK_INT > 11){
				if(loadedImage.getWidth() > MAXTEXTURESIZE || loadedImage.getHeight() > MAXTEXTURESIZE){
					imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}else{
					imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				}
			}
		}
	}
}
