/*
 * Horizontal ProgressDialog that shows "current kb/max kb" and cannot be closed by touching
 * outside it. In the single-argument constructor, its negative button forwards to an
 * OnProgressCancel listener, which InstallApk uses to cancel a download.
 */
package com.github.clans.fab.cwwang.wiget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MdowloadProgressDia extends ProgressDialog {
    private String mtitle = "下载中请等待";
    private OnProgressCancel mprogressCancel = null;
	public MdowloadProgressDia(Context context, int theme) {
		super(context, theme);
		setTitle(mtitle);
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);       /* 设置横向进度条和提示信息 */
        setCanceledOnTouchOutside(false); 
        // The two placeholders are filled with the current progress and the maximum.
        setProgressNumberFormat("%1d kb/%2d kb");
        setButton2("取消", new DialogInterface.OnClickListener() {  
             public void onClick(DialogInterface dialog, int whichButton) {  
            }  
        }); 
	}

	public MdowloadProgressDia(Context context) {
		super(context);
		setTitle(mtitle);
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);       
        setCanceledOnTouchOutside(false); 
        setProgressNumberFormat("%1d kb/%2d kb");
        setButton2("取消", new DialogInterface.OnClickListener() {  
             public void onClick(DialogInterface dialog, int whichButton) {  
               // The listener is read at click time, so it may be set after construction, as
               // InstallApk does.
               if(mprogressCancel !=null){
          		mprogressCancel.onProgressCancel();
            	}
             }  
        }); 
	}
	public OnProgressCancel getMprogressCancel() {
		return mprogressCancel;
	}

	public void setMprogressCancel(OnProgressCancel mprogressCancel) {
		this.mprogressCancel = mprogressCancel;
	}

	public String getMtitle() {
		return mtitle;
	}

	/**
	 * Only the field changes: the title was applied in the constructor, so a built dialog keeps
	 * its old title.
	 */
	public void setMtitle(String mtitle) {
		this.mtitle = mtitle;
	}


	public interface OnProgressCancel{
		public void onProgressCancel();
	}
     
}
