/*
 * Downloads a file from a URL to a given save path with xUtils. A MdowloadProgressDia shows
 * progress while bytes arrive, and an optional OnDownloadState listener is told of success,
 * failure or cancellation. donloadSrcFile starts the request and keeps its Cancelable. The
 * callbacks create the dialog lazily, and through onProgressCancel the dialog can cancel that same
 * request. The dialog and the handle are shared fields, so one instance tracks one download at a
 * time.
 */
package com.github.clans.fab.cwwang.wiget;

import android.app.Activity;
import android.content.Context;

import com.github.clans.fab.cwwang.uitils.LLog;

import java.io.File;
import java.io.Serializable;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SrcDownload implements Serializable,MdowloadProgressDia.OnProgressCancel{
	private MdowloadProgressDia mdownloadDia = null;
	/**
	 * Handle of the request in flight; donloadSrcFile sets it, and a callback clears it when it
	 * dismisses a showing dialog.
	 */
	private Callback.Cancelable mdownloadcancel = null;
	private OnDownloadState mDownloadState =null;
	private Activity mactivity ;
	/**
	 * Each method is called from the matching xUtils callback, and a null listener is simply
	 * skipped.
	 */
	public interface OnDownloadState{
		void onDownloadSucess(File mfile);
		void onDownloadFaile();
		void onDownloadCancel();
	}
	public SrcDownload(Activity context) {
		mactivity  = context;
	}
	public OnDownloadState getmDownloadState() {
		return mDownloadState;
	}
	public void setmDownloadState(OnDownloadState mDownloadState) {
		this.mDownloadState = mDownloadState;
	}
	void init(Context context){
	}
	public void donloadSrcFile(String savepath,String downloadUrl){
		File apk_file = new File(savepath);
		if( apk_file.exists() && apk_file.isFile() ){
			try {
				apk_file.deleteOnExit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		RequestParams params = new RequestParams(downloadUrl);
        params.setHeader("Referer","--------------Referer-----------test");
		// Auto-resume continues from a partial file already at the save path, and with auto-rename
		// off the result lands exactly at savepath.
		params.setAutoResume(true);
		params.setAutoRename(false);
		params.setSaveFilePath(savepath);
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
		    		if(mDownloadState != null)
		    			mDownloadState.onDownloadSucess(result);
		        }
		        @Override
		        public void onError(Throwable ex, boolean isOnCallback) {
		        	if(mdownloadDia != null && mdownloadDia.isShowing()){
	        			mdownloadDia.dismiss();
	        			mdownloadcancel = null;
		        	}
                    if(mDownloadState != null) {
                        mDownloadState.onDownloadFaile();
                    }
                }
		        @Override
		        public void onCancelled(CancelledException cex) {
		        	if(mdownloadDia != null && mdownloadDia.isShowing()){
	        			mdownloadDia.dismiss();
	        			mdownloadcancel = null;
		        	}
                    if(mDownloadState != null) {
                        mDownloadState.onDownloadCancel();
                    }
		        }
		        @Override
		        public void onFinished() {
		        	// Runs after success, error or cancellation, so the dialog is dismissed here
		        	// too if it is still showing.
		        	if(mdownloadDia != null && mdownloadDia.isShowing()){
	        			mdownloadDia.dismiss();
	        			mdownloadcancel = null;
		        	}
		        }
		
		        @Override
		        public void onWaiting() {
		        	if(mdownloadDia == null){
	                	mdownloadDia = new MdowloadProgressDia(mactivity);
	                	mdownloadDia.setMprogressCancel(SrcDownload.this);
	                }
	                // Before any byte counts exist, the dialog opens at zero with a fixed maximum;
	                // onLoading replaces both values.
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
	                	mdownloadDia.setMprogressCancel(SrcDownload.this);
	                }
	                // Sizes are shown in KiB, truncated and cast to int: total 5,242,880 and
	                // current 1,048,576 bytes give max 5120 and progress 1024.
	                mdownloadDia.setMax((int)(total/1024));
	                mdownloadDia.setProgress((int)(current/1024));
	                if(!mdownloadDia.isShowing()){
		                mdownloadDia.show();
	                }
		        }
		 });
		
	}

	@Override
	public void onProgressCancel() {
		if(mdownloadcancel!=null && !mdownloadcancel.isCancelled()){
			mdownloadcancel.cancel();
		}
	}
}
