/*
 * Self-update flow. load_url posts the channel to an update endpoint, and a reply holding
 * "down_url" starts downloading the APK into the game's picture directory, with a progress dialog.
 * When the download finishes, installFile checks that the archive has the installed app's package
 * name and signatures. Only then does it open the system installer; otherwise it deletes the file.
 */
package org.oblalio.candy.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.oblalio.library.helper.c_http_client_ex;
import com.oblalio.library.interface_ex.i_http_client_download_file_ok_ex;
import com.oblalio.library.interface_ex.i_http_client_post_ok;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblalio.candy.R;
import org.oblalio.candy.util.CppCallJava;

public class c_app_update
{
	public static ProgressDialog mpDialog = null;

	public static void showDialog()
	{
		mpDialog = new ProgressDialog(c_game_candy.getintance());
		// Style 1 is ProgressDialog.STYLE_HORIZONTAL, a bar filled against a maximum.
		mpDialog.setProgressStyle(1);
		mpDialog.setTitle("更新提示:");
		mpDialog.setIcon(R.drawable.icon);
		mpDialog.setMessage("正在下载中，请稍后...");
		mpDialog.setIndeterminate(false);
		mpDialog.setProgress(0);
		mpDialog.incrementProgressBy(1);
		mpDialog.setCancelable(false);
	}

	public static void loadAPK(String apk_load_url)
	{
		String save_path = CppCallJava.getCandyPicDir()+"/candy.apk";
		c_http_client_ex.hc_down_file(apk_load_url, save_path, new i_http_client_download_file_ok_ex()
		{
			@Override
			public void donwload_error()
			{
			}
			@Override
			public boolean download_kill_me()
			{
				return(false);
			}
			@Override
			public void download_ok()
			{
				mpDialog.dismiss();
				installFile();
			}
			// The dialog is shown on the first progress callback, and the long sizes are cast to
			// int for the bar.
			@Override
			public void download_progress(long l_current, long l_total)
			{
				mpDialog.show();
				mpDialog.setMax((int)l_total);
				mpDialog.setProgress((int)l_current);
			}
		});
	}

	public static void load_url()
	{
		File file = new File(CppCallJava.getCandyPicDir()+"/candy.apk");
		if(file.exists())
		{
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("channel", "00000000");
		String url = "http://downloads.example/download.php";
		c_http_client_ex.hc_post(url, map, new i_http_client_post_ok()
		{
			@Override
			public void hcpo_error()
			{
			}

			@Override
			public void hcpo_ok(String str_ok)
			{
				// A null or empty reply, or one containing the error marker, ends the flow with no
				// dialog.
				if (str_ok == null || str_ok.length() == 0 || str_ok.contains("{\"down_url\":\"error\"}"))
				{
					return;
				}
				// getString throws if "down_url" is missing. The exception is printed, no download
				// starts, and the dialog built here is never shown.
				showDialog();
				JSONObject json = null;
				try
				{
					json = new JSONObject(str_ok);
					String down_url = json.getString("down_url");
					loadAPK(down_url);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns true only when the archive parses, has at least one signature, names this app's
	 * package, and its signature array equals the installed one element by element in order. Any
	 * exception gives false.
	 */
	private static boolean isSignedAsInstalledApp(String apk_path)
	{
		try
		{
			Context ctx = c_game_candy.getintance();
			PackageManager pm = ctx.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk_path, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !ctx.getPackageName().equals(archive.packageName))
			{
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public static void installFile()
	{
		String apk_path = CppCallJava.getCandyPicDir() + "/candy.apk";
		if (!isSignedAsInstalledApp(apk_path))
		{
			new File(apk_path).delete();
			return;
		}
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + CppCallJava.getCandyPicDir() + "/candy.apk"), "application/vnd.android.package-archive");
		// Request code 8989 comes back to the activity with the installer's result.
		c_game_candy.getintance().startActivityForResult(intent, 8989);
	}

	/**
	 * Asks the system to uninstall the package named in the URI.
	 */
	public void unInstallFile()
	{
		//移除应用
		Uri uri = Uri.parse("package:org.oblalio.candy");
		Intent intent = new Intent(Intent.ACTION_DELETE, uri);
		c_game_candy.getintance().startActivity(intent);
	}
}
