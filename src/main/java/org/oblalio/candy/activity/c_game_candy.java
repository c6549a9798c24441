/*
 * Sets up sharing, logs the player in to the SDK as a guest, and opens the SDK once login
 * succeeds. A static instance lets the native game reach the activity through static methods. The
 * guest id is created once and kept in preferences, so every later launch logs in as the same
 * player. oneKeySocial passes on to the share helper built in onCreate, and getRoundedCornerBitmap
 * is a separate image helper.
 */
package org.oblalio.candy.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.sdk.external.Weme_Interface;
import com.oblalio.sdk.external.Weme_LoginBean;

/**
 * Stands in for the game's screen: the game's cocos2d-x activity and native code are not in this
 * tree. It does for the SDK and the game's Java classes what the game's activity does: sets up
 * sharing, logs the player into the SDK and opens the SDK once logged in.
 */
public class c_game_candy extends Activity {
	/**
	 * Set in onCreate and never cleared in this class, so the static methods reach the activity
	 * created most recently.
	 */
	private static c_game_candy instance;
	/**
	 * 分享状态, 原生游戏读取: 2 = 分享开始
	 */
	private static int oneKeySocial_ing;
	/**
	 * Built in onCreate; oneKeySocial reaches it through instance, so onCreate must have run
	 * before any share.
	 */
	private c_activity_social social;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// init binds the share handler to this (the main) thread.
		social = new c_activity_social(this);
		social.init();

		// 游客id: 游戏第一次启动时生成并保存, 以后一直用它登录
		String gameId = c_preference.get(this, "guest_user_id");
		if (gameId.equals("")) {
			gameId = c_helper.c_fun.uuid_create();
			c_preference.set(this, "guest_user_id", gameId);
		}
		// The display name is 游客 followed by the first four characters of the id, e.g. an id
		// starting "3f9a" gives "游客3f9a"; substring(0, 4) needs an id at least four characters
		// long.
		Weme_Interface.loginSDK(this, new Weme_LoginBean(gameId, "游客" + gameId.substring(0, 4), null, null),
				new Weme_Interface.Weme_LoginCallback() {

					@Override
					public void onSucceed() {
						// The SDK is opened only from the success callback, never straight after
						// the login call.
						Weme_Interface.openSDK(c_game_candy.this);
					}

					@Override
					public void onFailed() {
						// The SDK shows the reason.
					}
				});
	}

	public static c_game_candy getintance() {
		return instance;
	}

	public static void setOneKeySocial_ing(int state) {
		oneKeySocial_ing = state;
	}

	/**
	 * 原生游戏调用: 分享游戏截图, 交给 onCreate 里初始化好的分享
	 */
	public static void oneKeySocial(String cocos2d_img_url) {
		instance.social.oneKeySocial(cocos2d_img_url);
	}

	/**
	 * A copy of the bitmap with its corners cut round with the given radius; outside them it is
	 * transparent.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		// ARGB_8888 gives the output an alpha channel, so the corners outside the rounded
		// rectangle stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Drawn opaque first, this rounded rectangle then serves as the mask for the next draw.
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// Keeps the bitmap's pixels only where the rounded rectangle was drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The same rect is used as source and destination, so the bitmap is copied at full size
		// without scaling.
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
