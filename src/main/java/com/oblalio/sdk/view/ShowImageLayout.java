/*
 * Lays out a chat message's pictures as a grid of square tiles. showView stores the screen width
 * and the path list; initData then builds the loader options, tile size and a shared click
 * handler, and initViews rebuilds the children from these, so the calls must run in that order. Up
 * to three pictures make one row, four go 2+2, five or six go three then the rest, and seven or
 * more go into rows of three with the remainder in a third row. Each tile's view id is its index,
 * which the click handler passes on with a copy of all the paths.
 */
package com.oblalio.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.EnterActivityHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.listener.ChatHolderImageLoadingListener;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态加载详细聊天记录里的图片列表
 */
public class ShowImageLayout extends LinearLayout{
	private LinearLayout.LayoutParams params;//用于生成ImageView的参数
	/**
	 * Margin in pixels on every side of each tile, taken from 2dp.
	 */
	private int margin;
	private int imageSize = 0;
	/**
	 * May be a fixed-size Arrays.asList view of the caller's array; pathes holds a separate
	 * ArrayList copy for the click handler.
	 */
	private List<String> imagePathList = new ArrayList<String>();
	private ArrayList<String> pathes = new ArrayList<String>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options_image;
	private ChatHolderImageLoadingListener m_simple_lisener = new ChatHolderImageLoadingListener();
	private View.OnClickListener clickListener;
	/**
	 * Side length in pixels of every square tile.
	 */
	private int width;
	private int screenWidth = 0;

	private Context context;
	
	public ShowImageLayout(Context context) {
		super(context);
		this.context = context;
	}
	public ShowImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}


	/**
	 * 对外显示图片的方法
	 * @param imagePathList 图片路径列表
	 */
	public void showView(int screenWidth,List<String> imagePathList){
		this.screenWidth = screenWidth;
		this.imagePathList = imagePathList;
		initData();
		initViews();
	}
	
	/**
	 * 对外显示图片的方法
	 * @param imagePathes 图片路径数组
	 */
	public void showView(int screenWidth,String[] imagePathes){
		this.screenWidth = screenWidth;
		// Arrays.asList wraps the array without copying it, so later changes to the array show
		// through this list.
		imagePathList = Arrays.asList(imagePathes);
		initData();
		initViews();
	}

	
	/**
	 * 对ImageView数据的初始化
	 */
	private void initData() {
		// One colour resource serves the loading, empty-URI and failure states, so a tile without
		// a picture shows only that colour.
		int color_cccccc = ResourceUtils.getResId(context,"color", "weme_color_8d8d8d");
		options_image = new DisplayImageOptions.Builder()
		.showImageOnLoading(color_cccccc) // 加载时显示的图片
		.showImageForEmptyUri(color_cccccc)  // url为空时显示的图片
		.showImageOnFail(color_cccccc)   // 加载失败失败时显示的图片
		.cacheInMemory(true)
		.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		imageLoader = ImageLoader.getInstance();
		// imageSize must be set before the width calculation, which branches on it.
		imageSize = imagePathList.size();
		width = caclulate_chat_window_pic_item();
		margin = PhoneHelper.screenDpToPx(context,2);
		params = new LinearLayout.LayoutParams(width,width);
		params.setMargins(margin, margin, margin, margin);
		pathes = new ArrayList<String>();
		for(String path : imagePathList){
			pathes.add(path);
		}
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserOperationDao.save2DBEX(context, 2312);//保存用户操作记录
				// The cast requires the view to have been created with an Activity context;
				// v.getId() is the tapped tile's index in the list.
				EnterActivityHelper.enter_scan_picture((Activity) context,false,"",false,pathes,v.getId(),"scan_picture");
			}
		};
	}

	/**
	 * 动态添加我们自定义的View在Activity中
	 */
	public void initViews() {
		// Clearing first means that repeated showView calls replace the tiles instead of adding to
		// them.
		removeAllViews();
		if(imageSize == 0) return;
		if(imageSize <= 3){
			setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < imageSize; i++) {
				addView(getOneImageView(imagePathList.get(i),i));
			}
			
		}else if(imageSize >3 && imageSize <= 6){
			setOrientation(LinearLayout.VERTICAL);
			LinearLayout firstLayout = new LinearLayout(context);
			LinearLayout secondLayout = new LinearLayout(context);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			firstLayout.setLayoutParams(layoutParams);
			secondLayout.setLayoutParams(layoutParams);
			firstLayout.setOrientation(LinearLayout.HORIZONTAL);
			secondLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			for (int i = 0; i < imageSize; i++) {
				// Four pictures split 2+2, which fits the two-column width; five or six fill the
				// first row with three.
				if(imageSize == 4){
					if(i < 2){
						firstLayout.addView(getOneImageView(imagePathList.get(i),i));
					}else{
						secondLayout.addView(getOneImageView(imagePathList.get(i),i));
					}
				}else{
					if(i < 3){
						firstLayout.addView(getOneImageView(imagePathList.get(i),i));
					}else{
						secondLayout.addView(getOneImageView(imagePathList.get(i),i));
					}
				}
			}
			addView(firstLayout);addView(secondLayout);
		}else{
			setOrientation(LinearLayout.VERTICAL);
			LinearLayout firstLayout = new LinearLayout(context);
			LinearLayout secondLayout = new LinearLayout(context);
			LinearLayout threeLayout = new LinearLayout(context);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			firstLayout.setLayoutParams(layoutParams);
			secondLayout.setLayoutParams(layoutParams);
			threeLayout.setLayoutParams(layoutParams);
			firstLayout.setOrientation(LinearLayout.HORIZONTAL);
			secondLayout.setOrientation(LinearLayout.HORIZONTAL);
			threeLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			for (int i = 0; i < imageSize; i++) {
				// No row takes more than three tiles except the third: past the ninth picture,
				// every tile goes into that row.
				if(i < 3){
					firstLayout.addView(getOneImageView(imagePathList.get(i),i));
				}else if(i <6){
					secondLayout.addView(getOneImageView(imagePathList.get(i),i));
				}else{
					threeLayout.addView(getOneImageView(imagePathList.get(i),i));
				}
			}
			addView(firstLayout);addView(secondLayout);addView(threeLayout);
		}
	}

	/**
	 * 获取一个对应图片资源的ImageView
	 * @param imagepath 图片路径或网址
	 * @param id 图片在列表中的序号
	 * @return 显示该图片的ImageView
	 */
	private  ImageView getOneImageView(String imagepath,int id){
		ImageView image = new ImageView(context);
		// Every tile shares one params instance, so all tiles get the same size and margins.
		image.setLayoutParams(params);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setId(id);
		if(imagepath != null && imagepath.contains("http")){
			String strPath = CharHelper.convertUrl(imagepath,width,width);
			imageLoader.displayImage(strPath, image, options_image, m_simple_lisener);
		}else{
			imageLoader.displayImage("file:///"+imagepath, image, options_image, m_simple_lisener);
		}
		image.setOnClickListener(clickListener);
		return image;
	}
	
	/**
	 * 详细聊天记录计算每个图片View的大小
	 * @return 每个图片View的宽度
	 */
	private int caclulate_chat_window_pic_item() {
		int iamgeview_total_width = 0;
		int iamgeview_width = 0;
		// Example with screenWidth 1080 and 3 px per dp: three images get (1080 - 420) / 3 = 220
		// px each. One image takes screenWidth minus 132dp as a single tile, and two or four split
		// screenWidth minus 136dp in half.
		if(imageSize == 0){
			return 0;
		}else if(1 == imageSize){
			iamgeview_total_width = screenWidth - PhoneHelper.screenDpToPx(context,132);
			return iamgeview_total_width;
		}else if(2 == imageSize || 4 == imageSize){
			iamgeview_total_width = screenWidth - PhoneHelper.screenDpToPx(context,136);
			iamgeview_width = iamgeview_total_width/2;
			return iamgeview_width;
		}else{
			iamgeview_total_width = screenWidth - PhoneHelper.screenDpToPx(context,140);
			iamgeview_width = iamgeview_total_width/3;
			return iamgeview_width;
		}
	}
	

	
}
