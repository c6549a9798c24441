/* Stand-in for ShareSDK's one-key share (see cn.sharesdk.framework.Platform): called as a share starts. */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
