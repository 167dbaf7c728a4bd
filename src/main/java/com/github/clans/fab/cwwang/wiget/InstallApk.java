/*
 * Checks whether the app named in the first entry of an InstallApkBean is installed and, if not,
 * offers to download it. On confirmation it installs a cached APK or downloads one with xUtils to
 * a file named after the URL's hashCode. Progress shows in MdowloadProgressDia, and the system
 * installer opens when the file is ready. The dialog's cancel button calls onProgressCancel, which
 * cancels the request held in mdownloadcancel.
 */
package com.github.clans.fab.cwwang.wiget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.github.clans.fab.cwwang.bean.InstallApkBean;
import com.github.clans.fab.cwwang.uitils.LLog;
import com.github.clans.fab.cwwang.uitils.Utils;
import com.github.clans.fab.cwwang.uitils.WinToast;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class InstallApk implements  Serializable,MdowloadProgressDia.OnProgressCancel {

	public static final int SHAREBY_BROWSER = 1; 
	public static final String BROWSER_DOWLOADMODE= "1";
	public static final String APP_DOWLOADMODE  = "0";
	private int shreType = 1; 
	private String shreTargetUrl = "";
	private String msgText = "";
    private String msgTitle = "";
    private String mImgPath ;
    private int topTabPos = 0;
    private Activity mactivity;
    /**
     * Created on the first onWaiting or onLoading callback and reused for later downloads.
     */
    private MdowloadProgressDia mdownloadDia = null ;
    /**
     * Handle of the running download, cleared when a finishing callback dismisses a showing
     * dialog.
     */
    private Callback.Cancelable mdownloadcancel = null;
    
	public InstallApk(Activity context) {
     mactivity = context;
	}

	void init(Context context) {

	}



	/**
	 * Queries activities that accept ACTION_SEND with an image type and returns one ComponentName
	 * per match. Flags of 0 mean results are not limited to default activities.
	 */
	public List<ComponentName> queryPackage() {
		List<ComponentName> cns = new ArrayList<ComponentName>();
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("image/*");
		//查找分享activity
		List<ResolveInfo> resolveInfo = mactivity.getPackageManager().
				queryIntentActivities(i, 0);
		for(ResolveInfo info:resolveInfo){
			ActivityInfo ac = info.activityInfo;
			ComponentName cn = new ComponentName(ac.packageName, ac.name);
			cns.add(cn);
		}
		return cns;
	}
	public List<ComponentName> queryBroserPackage(){
		List<ComponentName> cns = new ArrayList<ComponentName>();
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("http://"));
		//查找浏览器activity
		List<ResolveInfo> resolveInfo = mactivity.getPackageManager().
				queryIntentActivities(i, 0);
		for(ResolveInfo info:resolveInfo){
			ActivityInfo ac = info.activityInfo;
			ComponentName cn = new ComponentName(ac.packageName, ac.name);
			cns.add(cn);
			LLog.v(ac.packageName+"------------"+ac.name);
		}
		return cns;
	}
	 /**
	  * Scans every installed package and compares names without regard to case.
	  */
	 public boolean isAvilible(Context context, String packageName){
	        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
	        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
	        for (int i = 0; i < pinfo.size(); i++) {
	          if(pinfo.get(i).packageName.equalsIgnoreCase(packageName))
	          return true;
	           }
	        return false;
	    }
/**
 *   检测列表中第一个apk是否已安装，未安装则提示下载
 */
    public void check(InstallApkBean minstallapkbean){
    	try{
		 if(minstallapkbean == null){
			 WinToast.toast(mactivity, "初始化分享信息失败");
		 }else{
		    // Only the first entry is examined, and an empty list does nothing.
		    int i = 0;
		    if(i < minstallapkbean.getApkinfolist().size()){
		     if(isAvilible(mactivity, minstallapkbean.getApkinfolist().get(i).getPkgname())){  //是否安装了此文件
		    	 // For an installed app, the flag "1" stores true through Utils.saveZhshban.
		    	 if(minstallapkbean.getIfinstalltozhshi().equals("1")){
		    		 Utils.saveZhshban(mactivity, true);
		    	 }
		     }else{
		    	 showdownloadDia(minstallapkbean.getApkinfolist().get(i).getDialoagtext(), minstallapkbean.getApkinfolist().get(i).getDownloadurl());
		     }
		    }
		 }
	    }catch(Exception ex){
	    	
	    	ex.printStackTrace();
	    }
    }
    private void showdownloadDia(String mtext ,final String downloadurl) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(mactivity);
		String updateStr = "现在下载";
		builder.setMessage(mtext);
		builder.setCancelable(true);
		builder.setNegativeButton("以后再说",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setTitle("提示");
		
		builder.setPositiveButton(updateStr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 以下载地址的hashCode命名下载文件
				String apk_path = Utils.getFileSaveDirOfFile(mactivity,
						true, null).getAbsolutePath()+"/"+downloadurl.hashCode() + ".apk";
				// The same URL always maps to the same file, so an earlier download can be reused.
				// A negative hashCode such as -123 gives "-123.apk".
				File apk_file = new File(apk_path);    // 检测本地缓存是否可用
				// The cached file is used only if Utils.isTryInstallBrowserFromCache() allows it.
				// Otherwise a new download starts into the same path.
				if(apk_file.exists() && apk_file.isFile() && Utils.isTryInstallBrowserFromCache()){                     // 如果有可用文件 直接安装
				 //已经存在文件直接进行安装
				 installPkg(apk_path);
				}else{
					RequestParams params = new RequestParams(downloadurl);
					params.setAutoResume(true);                                   //设置是否在下载是自动断点续传
					params.setAutoRename(true);
					params.setSaveFilePath(apk_path);
					params.setCancelFast(true);         // 是否可以被立即停止
					// 使用RequestParams对象下载
					mdownloadcancel = x.http().get(params, new Callback.ProgressCallback<File>() {
						@Override
						public void onSuccess(File result) {
							// Each finishing callback dismisses and clears state only while the
							// dialog is showing.
							if(mdownloadDia!=null && mdownloadDia.isShowing())
							{
								mdownloadDia.dismiss();		
								mdownloadcancel = null;
							}
						  LLog.v("total"+result.getName()+"-------------------------------"+result.getPath());
						  installPkg(result.getPath());
						}
		
						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							if(mdownloadDia!=null && mdownloadDia.isShowing())
							{
								mdownloadDia.dismiss();	
								mdownloadcancel = null;
							}
							WinToast.toast(mactivity, "下载失败");
						}
		
						@Override
						public void onCancelled(Callback.CancelledException cex) {
							if(mdownloadDia!=null && mdownloadDia.isShowing())
							{
								mdownloadDia.dismiss();	
								mdownloadcancel = null;
							}
							WinToast.toast(mactivity, "已取消下载");
						}
		
						@Override
						public void onFinished() {
							if(mdownloadDia!=null && mdownloadDia.isShowing())
							{
								mdownloadDia.dismiss();	
								mdownloadcancel = null;
							}
						}
		
						@Override
						public void onWaiting() {
				    		if(mdownloadDia == null){
				    		 mdownloadDia = new MdowloadProgressDia(mactivity);
				    		 mdownloadDia.setMprogressCancel(InstallApk.this);
				    		}
				    		// A placeholder maximum of 20000 with progress 0 is shown until
				    		// onLoading supplies real sizes.
				    		mdownloadDia.setMax(20000);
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
				    		 mdownloadDia.setMprogressCancel(InstallApk.this);
				    		}
				    		// Byte counts are divided by 1024 to match the dialog's "kb" format
				    		// and to fit in an int. For example, 5,242,880 bytes gives a maximum
				    		// of 5120.
				    		mdownloadDia.setMax((int)(total/1024));
					    	mdownloadDia.setProgress((int)(current/1024));
						    if(!mdownloadDia.isShowing()){
						       mdownloadDia.show();
						    }
						}
					}); 
				}         
			}
		});

		builder.create().show();

	}

	@Override
	public void onProgressCancel() {
		// Cancels only when a request exists and is not already cancelled.
		if(mdownloadcancel !=null && !mdownloadcancel.isCancelled())
		 mdownloadcancel.cancel();
	}
	
	private void  installPkg(String mpath){
		try{
	     Intent intent = new Intent(Intent.ACTION_VIEW);  
         // The flag is required to start an activity from a context outside an activity task.
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         // The APK MIME type on a file URI routes the intent to the package installer. A failure
         // to start it is caught and only printed.
         intent.setDataAndType(Uri.parse("file://" + mpath),  
                 "application/vnd.android.package-archive");  
         mactivity.startActivity(intent);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}


	}
