/*
 * Compares the installed version code with a server-supplied UpdateShareBean and shows either an
 * update dialog or a latest-version notice. Which one appears depends on the forced-update list
 * and on whether the check was started in the background. Accepting the update either hands the
 * APK URL to an ACTION_VIEW intent, or downloads the APK with xUtils into a cached file with
 * MdowloadProgressDia progress and then launches the package installer. The bean, the progress
 * dialog and the request handle are kept in fields so the dialog callbacks and onProgressCancel
 * work on the same download.
 */
package com.github.clans.fab.cwwang.wiget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.github.clans.fab.cwwang.bean.UpdateShareBean;
import com.github.clans.fab.cwwang.uitils.LLog;
import com.github.clans.fab.cwwang.uitils.Utils;
import com.github.clans.fab.cwwang.uitils.WinToast;

import java.io.File;
import java.io.Serializable;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Update implements Serializable,MdowloadProgressDia.OnProgressCancel{
	public static final String UTF8 = "UTF-8";
	public static final String NODE_ROOT = "oschina";
	/**
	 * Download modes matched against the bean's apk download mode; only the browser value is
	 * tested, and any other value takes the in-app download path.
	 */
	public static final String APP_DOWLOADMODE = "0";
	public static final String BROWSER_DOWLOADMODE = "1";
	private int versionCode = 0;
	private UpdateShareBean mappbean;
	private MdowloadProgressDia mdownloadDia = null;
	private Callback.Cancelable mdownloadcancel = null;
	private Activity mactivity = null;
	public Update(Activity context) {
		mactivity = context;
	}

	/**
	 * isbackcheck marks a background check: it suppresses the no-update notice, and it lets the
	 * optional dialog appear only when the tips flag is "1" and the message has not been shown
	 * yet.
	 */
	public void checkUpdate(UpdateShareBean appbean,boolean isbackcheck) {
		if (appbean == null) {
			return;
		}
		if(appbean.getData().getIsShowupdateTips() == null){
			return;
		}
		mappbean = appbean;
		int mappVersion = getVersionCode();
		boolean ismustUpdate = false;
		boolean isShowupdate = false;
		if(mappbean.getData().getIsShowupdateTips().equals("1")){
			isShowupdate = true;
		}
			// An update exists only when the server code is strictly greater; equal codes fall to
			// the no-update branch.
			if (mappbean.getData().getNowVersionCode() > mappVersion) { 
				//有新版本
				if(Utils.isStrCanUse(mappbean.getData().getMustUpdateVersion())){
					// getMustUpdateVersion is a comma-separated list of installed codes that must
					// update; with installed code 12 and list "10,12" the loop finds 12 and the
					// forced dialog is chosen. Each entry must parse as an integer, or
					// Integer.valueOf throws.
					String[] muastupdateArray = Utils.convertStrToArray(mappbean.getData().getMustUpdateVersion(), ",");
					if(muastupdateArray != null && muastupdateArray.length >0){
						for(int i=0;i<muastupdateArray.length;i++){
							if( Integer.valueOf(muastupdateArray[i]).intValue() == mappVersion){
								ismustUpdate = true;
								break;
							}
						}
					}
				}
					if(ismustUpdate){
						showupdateDialog(true);
					}else{
						if((isShowupdate && !mappbean.getData().ishashowUpdateMsg()) || !isbackcheck){
							showupdateDialog(false);
							// Recording that the message was shown keeps later background checks
							// on the same bean from repeating it.
							mappbean.getData().setIshashowUpdateMsg(true);
						}
					}
			}else{
				if(!isbackcheck){
					showNoneedupdateDialog();
				}
			}
	}

	private void showupdateDialog(boolean ismustUpdate) {
		//检查存储跟权限
		Utils.verifyStoragePermissions(mactivity);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mactivity); 
		String updateStr = "现在下载";
		// A forced update shows the mandatory log, cannot be cancelled and gets no negative
		// button, so downloading is the only choice.
		if(ismustUpdate){
			builder.setMessage(mappbean.getData().getMustUpdateLog()); 
			builder.setCancelable(false); 
			updateStr = "下载";
		}else{
			builder.setMessage(mappbean.getData().getChangeLog()); 
			builder.setCancelable(true); 
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int i) { 
				// 点击返回。 
				dialog.dismiss(); 
			} 
		}); 
		}
		builder.setTitle("版本更新");
		builder.setPositiveButton(updateStr, new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int i) { 
					dialog.dismiss(); 
					if (mappbean.getData().getApkDownLoadMode().equals(BROWSER_DOWLOADMODE)) {
						Uri uri = Uri.parse(mappbean.getData().getApkUrl());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						mactivity.startActivity(it);
					}else{
						// The file name is the URL's hashCode plus the target version code, so the
						// same URL and version always map to the same cached APK.
						String apk_path = Utils.getFileSaveDirOfFile(mactivity,true, null).getAbsolutePath()+"/"+mappbean.getData().getApkUrl().hashCode()+"_"+mappbean.getData().getNowVersionCode()+".apk";
						File apk_file = new File(apk_path);
						// A cached file is installed directly only when isTryInstallYzbaoFromCache
						// allows it; otherwise the download runs.
						if( apk_file.exists() && apk_file.isFile() && Utils.isTryInstallYzbaoFromCache()){
							installPkg(apk_path);
						}else{
							try {
								apk_file.deleteOnExit();
							} catch (Exception e) {
								e.printStackTrace();
							}
							RequestParams params = new RequestParams(mappbean.getData().getApkUrl());
							params.setAutoResume(true);
							params.setAutoRename(false);
							params.setSaveFilePath(apk_path);
							params.setCancelFast(true);
							mdownloadcancel = x.http().get(params,
									new Callback.ProgressCallback<File>() {
										@Override
										public void onSuccess(File result) {
											if(mdownloadDia != null && mdownloadDia.isShowing()){
												mdownloadDia.dismiss();
												mdownloadcancel = null;
											}
											LLog.v("total"+result.getName()+"-------------------------------"+result.getPath());
											// Installs from the path xUtils reports, which is
											// apk_path because auto-rename is off.
											installPkg(result.getPath());
										}
										@Override
										public void onError(Throwable ex, boolean isOnCallback) {
											if(mdownloadDia != null && mdownloadDia.isShowing()){
												mdownloadDia.dismiss();
												mdownloadcancel = null;
											}
											WinToast.toast(mactivity, "下载失败");
										}
										@Override
										public void onCancelled(CancelledException cex) {
											if(mdownloadDia != null && mdownloadDia.isShowing()){
												mdownloadDia.dismiss();
												mdownloadcancel = null;
											}
											WinToast.toast(mactivity, "已取消下载");
										}
										@Override
										public void onFinished() {
											if(mdownloadDia != null && mdownloadDia.isShowing()){
												mdownloadDia.dismiss();
												mdownloadcancel = null;
											}
										}
										
										@Override
										public void onWaiting() {
											if(mdownloadDia == null){
												mdownloadDia = new MdowloadProgressDia(mactivity);
												mdownloadDia.setMprogressCancel(Update.this);
											}
											// Opens the dialog at zero with a fixed maximum;
											// onLoading later sets real sizes in KiB.
											mdownloadDia.setMax(4000);
											mdownloadDia.setProgress(0);
											if(!mdownloadDia.isShowing()){
												mdownloadDia.show();
											}
										}
										
										@Override
										public void onStarted() {
										}
										
										@Override
										public void onLoading(long total, long current, boolean isDownloading) {
											LLog.v("total"+current+"-------------------------------"+total);
											if(mdownloadDia == null){
												mdownloadDia = new MdowloadProgressDia(mactivity);
												mdownloadDia.setMprogressCancel(Update.this);
											}
											// Same KiB scaling as in SrcDownload: bytes divided by
											// 1024 and cast to int.
											mdownloadDia.setMax((int)(total/1024));
											mdownloadDia.setProgress((int)(current/1024));
											if(!mdownloadDia.isShowing()){
												mdownloadDia.show();
											}
										}
									});
						}
					}
				} 
			}); 
		builder.create().show(); 
	}

	private void installPkg(String mpath) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + mpath),"application/vnd.android.package-archive");
			mactivity.startActivity(intent);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showNoneedupdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mactivity); 
			builder.setTitle("提示"); 
			builder.setMessage("亲，当前版本已经是最新版本啦"); 
			builder.setCancelable(false); //dialog不能取消
			builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() 
			{ 
				public void onClick (DialogInterface dialog, int which) 
				{
					dialog.cancel();
				} 
			});
			builder.create().show(); 
	}
	
	/**
	 * 取当前APK版本号
	 * 
	 * @return
	 */
	public String getVersionName() {
		return getPackageInfo(mactivity).versionName;
	}

	/**
	 * 获得版本号
	 * 
	 * @return
	 */
	public int getVersionCode() {
		// Reads the installed versionCode from PackageManager on each call; checkUpdate compares
		// it with the server code.
		LLog.v("------------versionCode----------"+getPackageInfo(mactivity).versionCode);
		return getPackageInfo(mactivity).versionCode;
	}

	/**
	 * Looks up this app's own package; any exception is printed and null is returned.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return pi;
	}

	@Override
	public void onProgressCancel() {
		if(mdownloadcancel!=null && !mdownloadcancel.isCancelled()){
			mdownloadcancel.cancel();
		}
		
	}
	

}
