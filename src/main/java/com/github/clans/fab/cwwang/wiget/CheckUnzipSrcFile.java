/*
 * Scans download folders on internal flash and SD storage for ".src" archives. It picks the ones
 * to unpack by comparing each archive's key name and version code with folders already in the data
 * folders, then unpacks them with ZipUtil. It also lists the valid unpacked ebooks found in those
 * data folders. getUnziplist fills the shared unzipList with candidates for unzipSrcFile, and
 * checkGetebooklist reads back what ended up in the data folders. Scanning deletes stray files and
 * folders it meets, so even the listing calls change the disk. A storage whose path fails
 * Utils.isStrCanUse is skipped.
 */
package com.github.clans.fab.cwwang.wiget;

import android.app.Activity;
import android.util.Xml;

import com.github.clans.fab.cwwang.bean.ebookZipItem;
import com.github.clans.fab.cwwang.uitils.LLog;
import com.github.clans.fab.cwwang.uitils.Utils;
import com.github.clans.fab.cwwang.uitils.WinToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.zeroturnaround.zip.ZipUtil;

public class CheckUnzipSrcFile {
	
	/**
	 *  描述：API 检测 download 文件夹内是否有src文件，有的话就检测是否是目录或是否有效
	 *   检测是否有效：  先预检测已有版本（在sub里有对应的版本文件，且版号差大于等于10）
	 */
	private List<ebookZipItem> unzipList = new ArrayList<ebookZipItem>();
	private List<ebookZipItem> zipedList = new ArrayList<ebookZipItem>();
	private Activity mactivity = null;
	
	public CheckUnzipSrcFile(Activity activity){
		mactivity = activity;
	}
	
	/**
	 * 删除已解压了的  原解压文件
	 * 
	 */
	public void deleteSrcFile(String ebookIntStr){
		// Clearing the shared list also empties any list a caller got from getUnziplist, because
		// that method returns this same object.
		unzipList.clear();
		try{
 		  // Flash is handled before SD, and each folder is scanned on its own with the same key.
 		  String flashDownloadSub = YziFile.getFlashDownloadSub(mactivity);
		  String sdDownloadSub  = YziFile.getSdDownloadSub(mactivity);
		  if(Utils.isStrCanUse(flashDownloadSub)){
			  deleteZipSrc(flashDownloadSub,ebookIntStr);
		  }
		  if(Utils.isStrCanUse(sdDownloadSub)){
			  deleteZipSrc(sdDownloadSub,ebookIntStr);
		  }
		}catch(Exception e){
			e.printStackTrace();
		}
	
		
		
	}
	/**
	 *  删除已经解压过的ebook的原src文件
	 */
	public void deleteZipSrc(String subName ,String ebookIntStr){
		// Deletes a ".src" file only when its parsed key equals ebookIntStr, so other archives
		// stay for later. Every other entry whose name is longer than three characters is deleted,
		// folders included.
		File dir_data = new File(subName);
		// 如果文件对象存在
		if (dir_data.exists()) {
			// 获取文件清单
			File files[] = dir_data.listFiles();
		for (File fOrd : files) {
			LLog.v(" --Srcname----------------------" + fOrd.getName()+ebookIntStr); 
		  if(!fOrd.isDirectory() && fOrd.getName().length()>2 && fOrd.getName().contains(".src")){
			String ebookName = getZipFIleUtil.GetebookOriName(getZipFIleUtil.GetunzipFileName(subName, fOrd.getName()));
			// A name that cannot be parsed gives an empty key, which never matches, so such files
			// are kept.
			if(!ebookName.equals("") && ebookName.equals(ebookIntStr)){
				YziFile.DeleteFile(fOrd);  // 删除src文件
				LLog.v(" --yesyes-----delete--deleteZipSrc---------------" + fOrd.getName()+ebookIntStr);
			}
		   }else
			if(fOrd.getName().length()>3){
				 YziFile.DeleteFile(fOrd);// 删除非src文件或文件夹
			}
		  }
		}
	}
	/**	 
	 *  将列表中的src文件解压到flash或sd的data目录
	 */
	public void unzipSrcFile(List<ebookZipItem> unziplist){
	  // A null or empty list returns at once without reading storage paths.
	  if(unziplist==null || unziplist.size()==0)
		  return;
	  String flashDataSub = YziFile.getFlashDataSub(mactivity);
	  String sdDataSub = YziFile.getSdDdataSub(mactivity);
	  for(int i = 0 ; i< unziplist.size();i++){
	    // Free space is read again for each archive, so once flash falls to 300 or below, later
	    // archives go to SD if it has more than 120. An archive that fits neither gets its own
	    // toast.
	    if(Utils.isStrCanUse(flashDataSub) && (YziFile.getSysMb()>300)){   
		    LLog.v(unziplist.get(i).getSrcPath()+ File.separator +unziplist.get(i).getSrcFileName() +"----->" +flashDataSub);
		    // The archive path is rebuilt from srcPath and srcFileName, which checkSubUnziplist
		    // set.
		    ZipUtil.unpack(new File(unziplist.get(i).getSrcPath()+ File.separator +unziplist.get(i).getSrcFileName()) ,new File(flashDataSub));
	    }else
		    if(Utils.isStrCanUse(sdDataSub) && (YziFile.getSDavbleMb()>120)){    // sd卡 大于120M
			    LLog.v(unziplist.get(i).getSrcPath()+ File.separator +unziplist.get(i).getSrcFileName()  +"----->" +sdDataSub);
			    ZipUtil.unpack(new File(unziplist.get(i).getSrcPath()+ File.separator +unziplist.get(i).getSrcFileName()) ,new File(sdDataSub));
		    }else{
		    	WinToast.toast(mactivity, "您的存储空间不足");
		    }
	   }	  
	}
	/*
	 * 负责检测 解压后的写到dataSub的文件夹有哪些书 有哪些是有效的ebook，
	 */
	public List<ebookZipItem> checkGetebooklist(boolean isdeletErrorSub){
		List<ebookZipItem> mebookList = new ArrayList<ebookZipItem>();
		try{
		 String flashDataSub = YziFile.getFlashDataSub(mactivity);
		 String sdDataSub = YziFile.getSdDdataSub(mactivity);
		 List<ebookZipItem> flashebooklist = new ArrayList<ebookZipItem>();
		 List<ebookZipItem> sdebooklist = new ArrayList<ebookZipItem>();
		 // Flash entries go in first, so when both storages hold the same key the flash copy wins.
		 // For example, flash keys 1204 and 1205 plus SD keys 1205 and 1300 give 1204, 1205
		 // (flash) and 1300.
		 flashebooklist = checkebooklist(flashDataSub, isdeletErrorSub);
		 sdebooklist = checkebooklist(sdDataSub, isdeletErrorSub);
		 mebookList.clear();
		 mebookList.addAll(flashebooklist);
		 for(int i = 0 ; i < sdebooklist.size();i++){
			 boolean ishaveadd = false ;
			 for(int j = 0 ; j < mebookList.size();j++){
				 if(mebookList.get(j).getKeyName().equals(sdebooklist.get(i).getKeyName())){
					 ishaveadd = true ;break;
				 }
			 }
			 if(!ishaveadd){
				 mebookList.add(sdebooklist.get(i));
			 }
		 }
		}catch(Exception e){
			// After an exception the entries merged so far are still returned.
			e.printStackTrace();
		}
		return mebookList;		
	}
	/**
	 * Each subfolder whose name is longer than two characters becomes a candidate, with its
	 * version and key parsed from the folder name. It counts as valid only if some child has a
	 * "photo" folder, and the last such child decides the result and the ebook name. With
	 * isdeletErrorSub, that child must also hold at least 10 entries. Invalid folders are deleted
	 * and valid ones returned.
	 */
	private List<ebookZipItem> checkebooklist(String ebookdataSub , boolean isdeletErrorSub){
		List<ebookZipItem> ebookList = new ArrayList<ebookZipItem>(); ;
		try{
		  // An unusable path yields an empty list instead of touching the file system.
		  if(!Utils.isStrCanUse(ebookdataSub)){
			  return ebookList;
		  }
  		File dir_data = new File(ebookdataSub);
		// 如果文件对象存在
		if (dir_data.exists() && dir_data.listFiles()!=null) {
			// 获取文件清单
			File files[] = dir_data.listFiles();
			for (File fOrd : files) {
			try{ 
			 if(fOrd.isDirectory() && fOrd.getName().length()>2){
				boolean isNormalSub = false ;
				ebookZipItem tem_bkinfo = new ebookZipItem();
				tem_bkinfo.setUnzipPath(fOrd.getPath());   // 设置 解压后的Photo环境路径
				String foderName = fOrd.getName() ;
				if(foderName.endsWith("/")){
					foderName = foderName.substring(0, foderName.length()-1);   //去除末尾的/符号
				}
				tem_bkinfo.setUnzipFolderName(foderName);  //设置解压后的文件夹名称
				tem_bkinfo.setEbookversion(getZipFIleUtil.GetunVersionCode(foderName));
				tem_bkinfo.setKeyName(getZipFIleUtil.GetebookOriName(foderName)); //	设置解压后环境的检测码唯一性书本ID
				
				File files2[] = fOrd.listFiles();
				for (File fOrd2 : files2) {// fOrd2为每个拿到的实际文件
				  File tmp_photFile = new File(fOrd2.getPath() + File.separator+"photo");
				  File tmp_photnewFile = new File(fOrd2.getPath() + File.separator+"photo_new");
				  if(tmp_photFile.exists() && tmp_photFile.isDirectory()){   // 有photo文件夹
						isNormalSub = true ;
						tem_bkinfo.setEbookname(fOrd2.getName());
					  if(isdeletErrorSub){
					    File dirphoto_data = null ;
					    // For key "1205" the entries of photo_new are counted instead. If
					    // photo_new is absent, listFiles gives null, and the catch below deletes
					    // the whole book folder.
					    if(tem_bkinfo.getKeyName().equals("1205")){
					    	dirphoto_data = tmp_photnewFile ;  // 1205 检测文件夹下的photo_new
					    }else{
					    	dirphoto_data = tmp_photFile ;
					    }
						File[] filesphoto = dirphoto_data.listFiles();
				     	// For example, a photo folder with 9 entries marks the book broken, and
				     	// the folder is deleted further down.
				     	if(filesphoto.length < 10) //文件总数不足10,标记此文件
				     		isNormalSub = false ;	
					  }
				}
				// The Chinese display name comes from any child whose name contains "chName.xml".
				if(fOrd2.getName().contains("chName.xml")){
					tem_bkinfo.setEbookChname(getEbookCHName(fOrd2));
				}
			}
			// Only the else branch acts: a negative version or an unusable key makes the folder
			// invalid even when a photo folder was found.
			if(!(tem_bkinfo.getEbookversion() < 0 || !Utils.isStrCanUse(tem_bkinfo.getKeyName()))){  // 检测 版本号合不合理 环境名字是否正规			   
				
			}else{
				isNormalSub = false ;
			}
			/****  3.判断上面的ebook文件是否有错误，有photo这个环境文件夹就算有效，再判断环境完整性
			 * 4.如果错误则 删除此文件夹
			 * 5.如果无错误，则算做可用book
			 * ****/
			if(!isNormalSub){
				YziFile.DeleteFile(fOrd);
			}else{
				ebookList.add(tem_bkinfo);
			}
		   }
			// Plain files at the top of the data folder are always removed, so only checked book
			// folders remain.
			if(!fOrd.isDirectory())
				YziFile.DeleteFile(fOrd);
	    	}catch(Exception e){
				e.printStackTrace();
				// Any failure while inspecting one entry deletes that entry and moves on to the
				// next.
				YziFile.DeleteFile(fOrd);
			}
		  }
      }
		}catch(Exception e){
			
		}
		return ebookList;
	}
	/**
	 * Pull-parses the file as UTF-8 and returns the text of the last <name> element. It returns ""
	 * when there is none, and a parse error ends the scan with whatever was read so far.
	 */
	private String getEbookCHName(File fOrd2){
		String name = "";
		InputStream inputStream = null;
		try{
			inputStream = new FileInputStream(fOrd2);
        // 创建一个XmlPullParser解析
        XmlPullParser parser = Xml.newPullParser();
        // 开始解析
        parser.setInput(inputStream, "UTF-8");
        // 获取当前事件类型
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("name".equals(parser.getName())) {
                        name = parser.nextText();
                        LLog.v(" -get ebbook chinese name----------------------" + name);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            // 获取下一个事件
            eventType = parser.next();
        }
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// 关闭流
			try{ if(inputStream != null) inputStream.close(); }catch(Exception e){ e.printStackTrace(); }
		}
		return name;
		
	}
	/*
	 * 获取所需要解压的ebook 的src sub名字 及SRC名字 及是由sd卡获取 还是由flash中获取
	 */
	public List<ebookZipItem> getUnziplist(){
		// Flash candidates come before SD ones. The returned list is the shared field, not a copy.
		unzipList.clear();
		try{
 		  String flashDownloadSub = YziFile.getFlashDownloadSub(mactivity);
		  String sdDownloadSub  = YziFile.getSdDownloadSub(mactivity);
		  if(Utils.isStrCanUse(flashDownloadSub)){
			  unzipList.addAll(checkSubUnziplist(flashDownloadSub));
		  }
		  if(Utils.isStrCanUse(sdDownloadSub)){
			  unzipList.addAll(checkSubUnziplist(sdDownloadSub));
		  }
		}catch(Exception e){
			e.printStackTrace();
		}	
		return unzipList;
	}
	
	/**
	 * For each parseable ".src" file, the flash data folder is checked first. A result of 0 there
	 * skips the archive. Otherwise, when SD data is usable, the SD result replaces it, and only a
	 * positive final result queues the archive. For example, flash 2 with SD 0 is skipped, while
	 * flash 1 with SD 2 is queued. If SD is unusable, the flash result alone decides.
	 */
	private List<ebookZipItem> checkSubUnziplist(String downloadSub){
		List<ebookZipItem> munzipList = new ArrayList<ebookZipItem>();
		if(Utils.isStrCanUse(downloadSub)){
			try{
		String flashDataSub = YziFile.getFlashDataSub(mactivity);
	    String sdDataSub = YziFile.getSdDdataSub(mactivity);
	    boolean sd_datasub_avilible = false ;
	    if(Utils.isStrCanUse(sdDataSub))
	    	sd_datasub_avilible =true ;
		File dir_data = new File(downloadSub);
		// 如果文件对象存在
		int checkresult = 0;
		if (dir_data.exists() && dir_data.listFiles()!=null) {
			// 获取文件清单
			File files[] = dir_data.listFiles();
			for (File fOrd : files) {
			   ebookZipItem ebookzipitem = new ebookZipItem();
			   if(!fOrd.isDirectory() && fOrd.getName().length()>2 && fOrd.getName().contains(".src")){
				   String ebookName = getZipFIleUtil.GetunzipFileName(downloadSub, fOrd.getName());
				// Names that do not parse are skipped and left in place.
				if(ebookName==null || ebookName.equals(""))
					continue;
				else{
					ebookzipitem.setSrcFileName(fOrd.getName());
					ebookzipitem.setKeyName(getZipFIleUtil.GetebookOriName(ebookName));  // 设置原ebook的Keyname ，exp: 1204
					ebookzipitem.setEbookversion(getZipFIleUtil.GetunVersionCode(ebookName));  // 设置原ebook的版本号，exp:1210041112
				}
		     checkresult =  checkSd_Flash_DataSub(flashDataSub, ebookzipitem);
 		     if(checkresult != 0){    // 检测flash的 sub文件夹，0为有需保留的相似版本，不需要解压
		    	if(sd_datasub_avilible)  // 查看sd是否可用 如果可用继续检测 
				 checkresult =  checkSd_Flash_DataSub(sdDataSub, ebookzipitem);
		    	 
	  	       if(checkresult > 0){  // >0 为需要解压
			     // The download folder is stored so unzipSrcFile can build the full archive path.
			     ebookzipitem.setSrcPath(downloadSub);	   //  设置原src路径 ,sd或flash
			     LLog.v("------srcpath------"+ebookzipitem.getSrcPath() +"------SrcFileName---"+ebookzipitem.getSrcFileName()+"----srcKeyName--" +ebookzipitem.getKeyName() + "----srcEbookversion--" + ebookzipitem.getEbookversion()); 
			     munzipList.add(ebookzipitem);
				}
		      }
			  }else
				  if(fOrd.getName().length()>3){
					  // Non-".src" entries with names longer than three characters, folders
					  // included, are removed.
					  YziFile.DeleteFile(fOrd);  // 删除名字3位以上的非src文件或文件夹
				  }
		    }
		  }
	   }catch(Exception e){
		   
	   }
	 }	
		return munzipList;
	}
	/*
	 *  dataSub下 的同类相似版本处理
	 *  -1 包名或版本号无效，或目录不可用
	 *  0 有相似版本且版本差小于10，不需要解压
	 *  1 有相似版本且版本差大于等于10，已删除data下的旧版本，需要解压
	 *  2 没有相似版本，需要解压
	 *  命名类型：1205   1205021114
	 *  sub下类型：1205021113
	 *  ebook原包类型：1204
	 *  */
	static int checkSd_Flash_DataSub(String sd_or_flashdata_sub ,ebookZipItem ebookzipitem ){
		// Starts at -1. With a non-empty key, a version of 0 or more and a listable folder, it
		// becomes 2. Each folder containing "llddvn_<key>_ver" sets it to 0, or to 1 when the
		// archive version exceeds that folder's by at least 10, and that folder is then deleted.
		// For example, archive 1205021114 against folder version 1205021100 differs by 14, giving
		// 1 and a deletion, while 1205021110 gives 0. The last matching folder sets the result.
		int retrn_int = -1 ;
		String zip_orgebookName = ebookzipitem.getKeyName();
		int zip_VersionCode = ebookzipitem.getEbookversion();
		if(!zip_orgebookName.equals("") && zip_VersionCode >= 0){
			
			File dir_dataFile = new File(sd_or_flashdata_sub);
			String fileNameStr = null;
			if(dir_dataFile.exists() && dir_dataFile.listFiles()!=null){
			 File[] files = dir_dataFile.listFiles();
			 retrn_int = 2;
			 for(File fOrd:files){
				if(fOrd.isDirectory()){
					 fileNameStr= fOrd.getName();
				    if(fileNameStr.contains("llddvn_"+zip_orgebookName+"_ver")){    // data下的文件夹名 含有解压文件包名 llddvn_<包名>_ver
					   retrn_int = 0;
					   int subVersionCode = getZipFIleUtil.GetunVersionCode(fileNameStr);
					   if((zip_VersionCode - subVersionCode) >= 10){
						 YziFile.DeleteFile(new File(sd_or_flashdata_sub+ "/"+fileNameStr));  // 相似版差过大，需要先删除data下的旧的原文件
						 retrn_int = 1;
					   } 
					
				    }else
					if(fileNameStr.length()<8 && fileNameStr.length() >2){    // 数据库的小文件夹
					  YziFile.DeleteFile(fOrd);
				    }
			    }
			  }
			}
		}else{
			retrn_int = -1;
		}
        return retrn_int;	
	}

}
