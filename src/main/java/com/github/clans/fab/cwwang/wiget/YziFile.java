/*
 * Builds the app's working folders and picks one of them by free space. There is a data folder and
 * a download folder under a hidden sub-folder, in both the internal files directory and external
 * storage. The getter methods return a path only when the folder exists after mkdirs, and null
 * otherwise. The getAvilible methods combine those getters with getSysMb, getSDavbleMb and a
 * megabyte threshold, trying the preferred location first. DeleteFile removes a file or a whole
 * tree.
 */
package com.github.clans.fab.cwwang.wiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class YziFile {
	public static final String YEZI_SUB = "/.yzdiandu";
	public static final String DOWNLOAD_SUB = "/lldownload";
	public static final String UNZIP_DATA_SUB = "/data";
	/**
	 * Minimum free megabytes needed for a location to be chosen for downloads or unpacked data,
	 * compared with a strict greater-than.
	 */
	public static final int MIN_DOWNLOAD_VALUE = 80;
	public static final int MIN_UNZIPDATA_VALUE = 100;
	
	/**
	 * Creates the external folders only when the storage is mounted; the internal folders are
	 * always attempted, and any exception is printed and ignored.
	 */
	public static void initEbookSub(Context mcontext ){		
		try{
			String flash_data_sub =     mcontext.getFilesDir().getPath()+YEZI_SUB+UNZIP_DATA_SUB;
			String download_flash_sub = mcontext.getFilesDir().getPath()+YEZI_SUB+DOWNLOAD_SUB;
			if(android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())){				
				String sd_yezi_sub =        android.os.Environment.getExternalStorageDirectory().getPath()+YEZI_SUB;
				String sd_data_sub =        android.os.Environment.getExternalStorageDirectory().getPath()+YEZI_SUB+UNZIP_DATA_SUB;
				String download_sd_sub =    android.os.Environment.getExternalStorageDirectory().getPath()+YEZI_SUB+DOWNLOAD_SUB;
				
				File sd_lldd_sub_file = new File(sd_yezi_sub);
				File sd_data_sub_file = new File(sd_data_sub);
				File download_sd_sub_file = new File(download_sd_sub);
				if(!sd_lldd_sub_file.exists()){sd_lldd_sub_file.mkdirs();}
				if(!download_sd_sub_file.exists()){download_sd_sub_file.mkdirs();}
				if(!sd_data_sub_file.exists()){sd_data_sub_file.mkdirs();}
			}
			File flash_data_sub_file = new File(flash_data_sub);
			File download_flash_sub_file = new File(download_flash_sub);
			if(!flash_data_sub_file.exists()){flash_data_sub_file.mkdirs();}
			if(!download_flash_sub_file.exists()){download_flash_sub_file.mkdirs();}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getFlashDownloadSub(Context mcontext ){
		String downloadSub  = null;
		try{
			downloadSub     =     mcontext.getFilesDir().getPath()+YEZI_SUB+DOWNLOAD_SUB;
			File download_flash_sub_file = new File(downloadSub);
			if(!download_flash_sub_file.exists()){download_flash_sub_file.mkdirs();}
			// Checking again after mkdirs turns a folder that could not be created into a null
			// result.
			if(!download_flash_sub_file.exists()){
				downloadSub = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
            downloadSub = null;
        }
		return downloadSub;
	}
	
	public static String getSdDownloadSub(Context mcontext ){
		try{
			// Returns null when external storage is not mounted, the folder cannot be created or
			// any exception occurs.
			if(android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())){				
				String sd_yezi_sub  =    android.os.Environment.getExternalStorageDirectory().getPath()+YEZI_SUB;
				String downloadSub  =    sd_yezi_sub+DOWNLOAD_SUB;
				
				File download_sd_sub_file = new File(downloadSub);
				if(!download_sd_sub_file.exists()){download_sd_sub_file.mkdirs();}
				if(download_sd_sub_file.exists()){
					return downloadSub;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getSdDdataSub(Context mcontext ){
		try{
			if(android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())){					
				String sd_yezi_sub  =    android.os.Environment.getExternalStorageDirectory().getPath()+YEZI_SUB;
				String dataSub      =    sd_yezi_sub+UNZIP_DATA_SUB;
				File data_sd_sub_file = new File(dataSub);
				if(!data_sd_sub_file.exists()){data_sd_sub_file.mkdirs();}
				if(data_sd_sub_file.exists()){
					return dataSub;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getFlashDataSub(Context mcontext ){
		String dataSub = null;
		try{
			dataSub =     mcontext.getFilesDir().getPath()+YEZI_SUB+UNZIP_DATA_SUB;
			File data_flash_sub_file = new File(dataSub);
			if(!data_flash_sub_file.exists()){data_flash_sub_file.mkdirs();}
			if(!data_flash_sub_file.exists()){
				dataSub = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
            dataSub = null;
        }
		return dataSub;
	}
	/**
	 * With isflashFirst true and 90 MB free internally, 90 is not above 100, so the external data
	 * folder is returned if it exists and has more than 100 MB free, else null.
	 */
	public static String getAvilibleDataSub(Context mcontext,boolean isflashFirst ) {
		String avilblePathSd = getSdDdataSub(mcontext);
		String avilblePathFlash = getFlashDataSub(mcontext);
		if(isflashFirst){
			if(avilblePathFlash!=null && getSysMb()>MIN_UNZIPDATA_VALUE){
				return avilblePathFlash;
			}else if(avilblePathSd!=null && getSDavbleMb()>MIN_UNZIPDATA_VALUE){
				return avilblePathSd;
			}else{
				return null;
			}
		}else{
			if(avilblePathSd!=null && getSDavbleMb()>MIN_UNZIPDATA_VALUE){
				return avilblePathSd;
			}else if(avilblePathFlash!=null && getSysMb()>MIN_UNZIPDATA_VALUE){
				return avilblePathFlash;
			}else{
				return null;
			}
		}
	}
	/**
	 * Same order as getAvilibleDataSub but with the lower 80 MB limit, so 90 MB free internally is
	 * enough here.
	 */
	public static String getAvilibleDownloadSub(Context mcontext,boolean isflashFirst ) {
		String avilblePathSd = getSdDownloadSub(mcontext);
		String avilblePathFlash = getFlashDownloadSub(mcontext);
		if(isflashFirst){
			if(avilblePathFlash!=null && getSysMb()>MIN_DOWNLOAD_VALUE){
				return avilblePathFlash;
			}else if(avilblePathSd!=null && getSDavbleMb()>MIN_DOWNLOAD_VALUE){
				return avilblePathSd;
			}else{
				return null;
			}
		}else{
			if(avilblePathSd!=null && getSDavbleMb()>MIN_DOWNLOAD_VALUE){
				return avilblePathSd;
			}else if(avilblePathFlash!=null && getSysMb()>MIN_DOWNLOAD_VALUE){
				return avilblePathFlash;
			}else{
				return null;
			}
		}
	}
	/**
	 * Free external space in whole MB, or 0 if not mounted: 262,144 free blocks of 4096 bytes give
	 * 1,073,741,824 bytes, which is 1024 MB after truncating division.
	 */
	@SuppressLint("NewApi")
	public static int getSDavbleMb(){
		String state = Environment.getExternalStorageState();
		int mb = 0;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			// The product is computed in long, so sizes above 2 GB do not wrap before the
			// division.
			long avilableMb =(availCount * blockSize)/(1024*1024);
			Log.d("", "sd卡剩余空间:"+avilableMb+"MB");// 剩余空间
			mb = (int)avilableMb;
		}
		return mb;
	}
	@SuppressLint("NewApi")
	public static int getSysMb(){
		File root = Environment.getDataDirectory();   // 应用的 files 目录所在分区
		StatFs sf = new StatFs(root.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		long avilableMb =(availCount * blockSize)/(1024*1024);
		Log.d("", "内部flash剩余空间:"+avilableMb+"MB");// 剩余空间
		return (int)avilableMb;
	}
	/**
	 * Deletes depth-first: files directly, and directories after their children, with a null
	 * listFiles result treated as empty. Delete results are not checked, and a missing path does
	 * nothing.
	 */
	public static void DeleteFile(File file) {
		Log.i("DeleteFile","deiete----------------"+file.getPath());
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				if(files == null ||files.length == 0){
					file.delete();
				}else{
					for(File f:files){
						DeleteFile(f);
					}
					file.delete();
				}	
			}
		}
	}
	
}
