/*
 * Shows the books under one parent id and downloads a chosen book's data file. onCreate reads the
 * title and id extras, builds a one-column list and posts the id to book/getbooklist, whose
 * entries replace the shared dataList. A tap stores the row index in downloadSrcPos and then
 * checks storage permissions, asking for them when missing and resuming from the permission
 * result. downloadSrc builds the target file and URL, confirms before overwriting an existing
 * file, sends two reports to the server and hands the transfer to SrcDownload. The activity is
 * itself the download listener: success unzips the data, broadcasts FINISHD1 and closes.
 */
package com.github.clans.fab.cwwang;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.github.clans.fab.cwwang.adapter.DownloadAdapter2;
import com.github.clans.fab.cwwang.base.BaseActivity;
import com.github.clans.fab.cwwang.base.BaseRequestCallBack;
import com.github.clans.fab.cwwang.base.BaseRequestParams;
import com.github.clans.fab.cwwang.base.XHttpUtils;
import com.github.clans.fab.cwwang.bean.downloadbookBean;
import com.github.clans.fab.cwwang.bean.ebookZipItem;
import com.github.clans.fab.cwwang.uitils.SharePreferenceUtil;
import com.github.clans.fab.cwwang.uitils.Tools;
import com.github.clans.fab.cwwang.uitils.Utils;
import com.github.clans.fab.cwwang.uitils.WinToast;
import com.github.clans.fab.cwwang.wiget.CheckUnzipSrcFile;
import com.github.clans.fab.cwwang.wiget.SrcDownload;
import com.github.clans.fab.cwwang.wiget.YziFile;
import com.github.fab.sample.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书籍下载列表
 */
public class DownloadActivity2 extends BaseActivity
        implements DownloadAdapter2.OnDownloadClick, SrcDownload.OnDownloadState {
    private RecyclerView rv_list;
    private DownloadAdapter2 madapter_goods;
    /**
     * Backs the adapter directly; getdata clears and refills this same list instance, so the
     * adapter sees new rows after notifyDataSetChanged without being rebuilt.
     */
    private List<downloadbookBean.Data> dataList = new ArrayList<>();
    /**
     * Both start empty and are overwritten from the launching Intent; id is the parentid sent with
     * the list request.
     */
    private String mtitle = "", id = "";
    /**
     * Request code that ties the permission reply in onRequestPermissionsResult to the request
     * made in checkForOpenOrGet.
     */
    private static final int STORAGE_PERMISSIONS = 0x04;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        mtitle = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        setTitleWithBack(mtitle);
        initView();
        getdata();
    }

    /**
     * Index into dataList of the row last tapped; it is -1 until the first tap, and downloadSrc
     * does nothing while it stays negative.
     */
    private int downloadSrcPos = -1;
    private void checkForOpenOrGet() {

        // Both storage permissions must be granted to download at once; if either is missing, both
        // are requested and the download waits for the permission callback.
        if (ContextCompat.checkSelfPermission(mcontext, "android.permission.READ_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(mcontext, "android.permission.WRITE_EXTERNAL_STORAGE")
                        != PackageManager.PERMISSION_GRANTED) {
            //申请READ_EXTERNAL_STORAGE权限
            //  申请WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this, new String[]{
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, STORAGE_PERMISSIONS);
        } else {
            downloadSrc();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == STORAGE_PERMISSIONS) {
            // Only the first result, the read permission, is checked before downloading; an empty
            // results array starts nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadSrc();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void initView() {
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        // A grid with a span count of one lays the rows out as a single vertical column.
        GridLayoutManager mgr = new GridLayoutManager(mcontext, 1);
        rv_list.setLayoutManager(mgr);
        madapter_goods = new DownloadAdapter2(mcontext, dataList);
        // The activity is the click listener, so a row tap arrives in onClick with its position.
        madapter_goods.setOndownloadClick(this);
        rv_list.setAdapter(madapter_goods);
    }


    private void getdata() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("parentid", id);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "book/getbooklist?", mcontext, paramsMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                try {
                    onLoadComplete();
                    downloadbookBean valuebean = Tools.getInstance().getGson().fromJson(result, downloadbookBean.class);
                    // Each ID and ParentId is rewritten through Utils.getnormaoValue and turned
                    // back into a string, so the .src file name and the URL key built later use
                    // this rewritten ID.
                    for (int i = 0; i < valuebean.getData().size(); i++) {
                        valuebean.getData().get(i).setID("" + Utils.getnormaoValue(valuebean.getData().get(i).getID()));
                        valuebean.getData().get(i).setParentId("" + Utils.getnormaoValue(valuebean.getData().get(i).getParentId()));
                    }
                    // Clear then addAll keeps the list object the adapter holds; a reply that Gson
                    // cannot parse, or one with no data list, throws into the catch and leaves the
                    // old rows in place.
                    dataList.clear();
                    dataList.addAll(valuebean.getData());
                    madapter_goods.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /******************************* 书籍下载 **************************************************************************/

    @Override
    public void onClick(int pos) {
        // Storing the position before the permission check lets the asynchronous permission
        // callback know which row to download.
        downloadSrcPos = pos;
        checkForOpenOrGet();
    }

    /**
     * 下载点读内容
     */
    private void downloadSrc() {
        try {
            // Ends the whole process unless the app runs under the expected package name; any
            // exception raised by this check is ignored.
            String pkName = getPackageName();
            if (pkName != null && !pkName.equals("com.cwdwwang.xiaotiancai")) {
                System.exit(-1);
            }
        } catch (Exception e) {
        }
        if (downloadSrcPos < 0) {
            return;
        }
        // An unusable path opens a notice whose two buttons both only close the dialog, and
        // nothing is downloaded.
        final String downloadPath = YziFile.getAvilibleDownloadSub(mcontext, false);
        if (!Utils.isStrCanUse(downloadPath)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
            builder.setTitle("提示");
            builder.setMessage("您的手机可能由于存储空间不足，而造成无法下载；如果您的手机存储室足够的，请将问题反馈给我们，我们会尽快进行处理；谢谢！");
            builder.setPositiveButton("反馈问题", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return;
        }
        final SrcDownload mdownload = new SrcDownload(mcontext);
        mdownload.setmDownloadState(this);
        // The file is named after the book ID, so one book always maps to one path: for the path
        // /sdcard/d and ID 12 it is /sdcard/d/12.src.
        final String filePath = downloadPath + "/" + dataList.get(downloadSrcPos).getID() + ".src";
        File src_file = new File(filePath);
        // An existing regular file triggers a confirm dialog; the row is read again from dataList
        // and downloadSrcPos when the button is pressed, not when the dialog opens.
        if (src_file.exists() && src_file.isFile()) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                builder.setTitle("提示");
                builder.setMessage("检测到您已经下载过该册，是否重新下载？");
                builder.setPositiveButton("重新下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadNumPlus(dataList.get(downloadSrcPos).getID());
                        downloadReport(dataList.get(downloadSrcPos).getID());
                        // The URL template's [key] is replaced by the book ID and [type] is
                        // removed, so a template ending in [key][type].zip with ID 12 ends in
                        // 12.zip.
                        mdownload.donloadSrcFile(filePath, dataList.get(downloadSrcPos).getDownloadurl()
                                .replace("[key]", dataList.get(downloadSrcPos).getID()).replace("[type]", ""));
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Both server reports are sent before the transfer starts and their replies are
            // ignored, so they are counted even if the download later fails or is cancelled.
            downloadNumPlus(dataList.get(downloadSrcPos).getID());
            downloadReport(dataList.get(downloadSrcPos).getID());
            mdownload.donloadSrcFile(filePath, dataList.get(downloadSrcPos).getDownloadurl()
                    .replace("[key]", dataList.get(downloadSrcPos).getID()).replace("[type]", ""));
        }
    }

    @Override
    public void onDownloadCancel() {
        WinToast.toast(mcontext, "下载已取消");
    }

    @Override
    public void onDownloadSucess(File downloadFile) {
        // Unpacking runs inline between the two loading calls, so the FINISHD1 broadcast goes out
        // only after unzipSrcFile returns; the screen then closes.
        onLoading("数据解析中...");
        CheckUnzipSrcFile mchecksrc = new CheckUnzipSrcFile(DownloadActivity2.this);
        // checkGetebooklist is called before getUnziplist, and the list that getUnziplist returns
        // is passed straight to unzipSrcFile.
        mchecksrc.checkGetebooklist(true);
        List<ebookZipItem> unzipList = mchecksrc.getUnziplist();
        mchecksrc.unzipSrcFile(unzipList);
        onLoadComplete();
        WinToast.toast(mcontext, "下载成功，开始点读吧");
        Intent intent = new Intent();
        intent.setAction("FINISHD1");
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onDownloadFaile() {
        WinToast.toast(mcontext, "下载失败");
    }

    private void downloadNumPlus(String bookKey) {
        // Sends a counter increment for the book and does not wait for it; the empty callback
        // discards the reply.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("bookid", bookKey);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "book/downloadNumplus?", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
            }
        });
    }

    /**
     * 下载上报
     */
    private void downloadReport(String bookKey) {
        // Skipped entirely when no usable access id is stored, so such downloads are still counted
        // by downloadNumPlus but are not reported per user.
        String accesid = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");
        if (!Utils.isStrCanUse(accesid)) {
            return;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("accesid", accesid);
        paramsMap.put("downloadbook", bookKey);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "users/reportdownbook?", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
            }
        });
    }
}
