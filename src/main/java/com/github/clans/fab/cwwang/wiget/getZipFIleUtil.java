/*
 * Reads archive entry names that start with "llddvn_", and splits such names into the part before
 * "_ver" and the version number after it.
 */
package com.github.clans.fab.cwwang.wiget;

import com.github.clans.fab.cwwang.uitils.LLog;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class getZipFIleUtil {
	private static final String TAG="getZipFIleUtil";	
	/**
	 * 获得单个压缩文件的名字
	 * @param zipFilePath 压缩文件的路径
	 * @param zipFileName  压缩文件的名字 **.zip **.epub
	 * @return 返回解压文件的相对一级目录名字
	 */
	static public String GetunzipFileName(String zipFilePath,String zipFileName){
		// Returns the first entry whose name starts with "llddvn_", minus a trailing slash, or ""
		// when none matches. If the archive cannot be read, it is deleted and "" is returned.
		String retn_str = "";
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipFilePath+"/"+zipFileName);
			Enumeration<?> zipEntries = zipFile.entries();
			while(zipEntries.hasMoreElements()){
				ZipEntry zipEntry = (ZipEntry)zipEntries.nextElement();
				String fileName = zipEntry.getName();
				if(fileName.startsWith("llddvn_")){
					retn_str = fileName;
					if(retn_str.endsWith("/"))
						retn_str= retn_str.substring(0, retn_str.length()-1);
					break;
				}	
			}
		} catch (Exception e) {
			LLog.v("IOException Exception  GetunzipFileName---");
			YziFile.DeleteFile(new File(zipFilePath+"/"+zipFileName));
			e.printStackTrace();
			retn_str = "";
		} finally {
			try { if (zipFile != null) zipFile.close(); } catch (Exception e) { e.printStackTrace(); }
		}
		LLog.v("GetunzipFileName is -----"+retn_str);
		return  retn_str;
	}
	static public int GetunVersionCode(String ebookNameStr){
	  // For "llddvn_book_ver12", "_ver" is at index 11, so parsing starts at 15 and returns 12;
	  // any parse failure yields -1.
	  int retn_int = -1;
		try{
		    int versionPos = ebookNameStr.indexOf("_ver");
		    versionPos+=4;
		    String versionStr = ebookNameStr.substring(versionPos);
		    retn_int = Integer.parseInt(versionStr);
		  }catch (Exception e) {
				e.printStackTrace();
		   }
		  return retn_int;
		}
	static public String GetebookOriName(String ebookNameStr){
		  // Takes the text between the 7-character prefix and "_ver": "llddvn_book_ver12" gives
		  // "book". Without "_ver" the substring call throws and "" is returned.
		  String orgName = "";
			try{
			    int versionPos = ebookNameStr.indexOf("_ver");
			    // skip the "llddvn_" prefix
			    orgName = ebookNameStr.substring(7,versionPos);
			}catch (Exception e) {
			    	e.printStackTrace();
			}
		 return orgName;
		}
}
