/*
 * Shows the user's unpacked reading books in a two-column grid that always ends with one
 * full-width placeholder item, and lets the user delete a book, share the app or open a feedback
 * screen. On the first resume it checks storage permissions and then runs CheckUnzipSrcFile to
 * unpack source archives. Every resume then rebuilds dataList from CheckUnzipSrcFile and stores
 * the real book count in shared preferences. The ischeckSrcFile flag decides whether a permission
 * grant leads to unpacking or to feedback, so it must be set before the permission check starts.
 */
package com.github.clans.fab.cwwang.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.github.clans.fab.cwwang.adapter.BooksAdapter;
import com.github.clans.fab.cwwang.base.BaseFragment;
import com.github.clans.fab.cwwang.base.BaseFragmentActivity;
import com.github.clans.fab.cwwang.bean.UpdateShareBean;
import com.github.clans.fab.cwwang.bean.ebookZipItem;
import com.github.clans.fab.cwwang.uitils.Constants;
import com.github.clans.fab.cwwang.uitils.NetworkUtil;
import com.github.clans.fab.cwwang.uitils.SharePreferenceUtil;
import com.github.clans.fab.cwwang.uitils.Tools;
import com.github.clans.fab.cwwang.wiget.YziFile;
import com.github.clans.fab.cwwang.uitils.Utils;
import com.github.clans.fab.cwwang.uitils.WinToast;
import com.github.clans.fab.cwwang.wiget.AndroidShare;
import com.github.clans.fab.cwwang.wiget.CheckUnzipSrcFile;
import com.github.fab.sample.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragmentlist)
public class FragmentBooklist extends BaseFragment implements BooksAdapter.ItemInterfice {
    @ViewInject(R.id.tv_common_title)
    public TextView tv_common_title;
    @ViewInject(R.id.tv_righttitle)
    public TextView tv_righttitle;
    private RecyclerView rv_list;
    private BooksAdapter madapter_goods;
    /**
     * The last entry is always an empty placeholder item added after the real books, and both the
     * span lookup and the stored count rely on this.
     */
    private List<ebookZipItem> dataList = new ArrayList<>();
    private View view;
    /**
     * Set on the first resume so unpacking runs once, and cleared when permission is denied so the
     * next resume asks again.
     */
    private boolean isHasinit = false;
    /**
     * Request codes for requestPermissions, and onRequestPermissionsResult handles both of them
     * the same way.
     */
    private static final int STORAGE_PERMISSIONS = 3;
    private static final int STORAGE_AND_CAMERA_PERMISSIONS = 4;

    /**
     * When true, a storage grant triggers unpacking, and when false it opens the feedback screen
     * instead.
     */
    private boolean ischeckSrcFile = true;
    public static FragmentBooklist newInstance(){
        Bundle args = new Bundle();

        FragmentBooklist fragment = new FragmentBooklist();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        tv_common_title.setText("我的点读");
        tv_righttitle.setText("问题反馈");
        tv_righttitle.setVisibility(View.GONE);
        initView();
    }
    /**
     * Needs both read and write storage permission. If either is missing it requests them, and the
     * outcome arrives later in onRequestPermissionsResult.
     */
    private void checkForOpenOrGet() {
        if (ContextCompat.checkSelfPermission(mcontext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if(ischeckSrcFile) {
                check_unzip_srcfile();
            }else{
                // The stored access_id is attached as the username only when it is usable. A
                // failure here is printed, and the feedback screen still opens.
                JSONObject jsonObject = new JSONObject();
                try {
                    if(Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext.getApplicationContext(),"access_id"))) {
                        jsonObject.put("username", SharePreferenceUtil.getSharedStringData(mcontext.getApplicationContext(),"access_id"));
                        FeedbackAPI.setAppExtInfo(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FeedbackAPI.openFeedbackActivity();
            }
        } else {
            // 申请存储权限
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS);
        }
    }

    /**
     * Same feedback path as above, but it also needs the camera permission, and it is reached only
     * from the title click.
     */
    private void checkForOpenOrGet2() {
        if (ContextCompat.checkSelfPermission(mcontext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mcontext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED  ) {
            JSONObject jsonObject = new JSONObject();
            try {
                if(Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext.getApplicationContext(),"access_id"))) {
                    jsonObject.put("username", SharePreferenceUtil.getSharedStringData(mcontext.getApplicationContext(),"access_id"));
                    FeedbackAPI.setAppExtInfo(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            FeedbackAPI.openFeedbackActivity();
    }else {
            // 申请拍照及存储权限
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_AND_CAMERA_PERMISSIONS);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == STORAGE_PERMISSIONS ||requestCode == STORAGE_AND_CAMERA_PERMISSIONS ) {
            // Only grantResults[0] decides success: that is READ_EXTERNAL_STORAGE for code 3 and
            // CAMERA for code 4.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(ischeckSrcFile) {
                    check_unzip_srcfile();
                }else{
                    // On this path no username extra info is set before feedback opens.
                    FeedbackAPI.openFeedbackActivity();
                }
            } else {
                // Clearing the flag makes the next onResume run the permission check again.
                isHasinit = false;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    private void check_unzip_srcfile()
    {
        // Guards the casts below, because a detached fragment has no activity.
        if(getActivity() == null)
        {
            return ;
        }
        ((BaseFragmentActivity) getActivity()).onLoading("加载点读数据中...");
        CheckUnzipSrcFile mchecksrc = new CheckUnzipSrcFile(getActivity());
        // Called for its effect before getUnziplist, and its return value is discarded here.
        mchecksrc.checkGetebooklist(true);
        List<ebookZipItem> unzipList = mchecksrc.getUnziplist();
        mchecksrc.unzipSrcFile(unzipList);
        ((BaseFragmentActivity) getActivity()).onLoadComplete();
    }
    protected void initView()
    {
        rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
        // The grid has two columns, so a span of 2 fills a whole row.
        final GridLayoutManager mgr = new GridLayoutManager(
                mcontext, 2);
        mgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every item but the last spans one column, and the placeholder spans both. For
                // example, with 3 books the size is 4, so positions 0–2 span 1 and position 3
                // spans 2. With no books the size is 1, so position 0 spans 2.
                return (position < dataList.size() - 1) ? 1: 2;
            }
        });

        rv_list.setLayoutManager(mgr);
        // Adds the placeholder so the adapter has its trailing item before the first refresh.
        ebookZipItem tempitem = new ebookZipItem();
        dataList.add(tempitem);
        madapter_goods = new
                BooksAdapter(mcontext, dataList);
        // Registers this fragment to receive onItemDelete callbacks.
        madapter_goods.setmIteminterfice(this);
        rv_list.setAdapter(madapter_goods);
    }
    public void onResume() {
        super.onResume();
        if(!isHasinit){ //首次显示时检查权限并解压点读资源
            isHasinit = true;
            // Reset to true because the feedback click may have left it false.
            ischeckSrcFile = true;
            checkForOpenOrGet();
        }
        // Runs on every resume, after the first-time check.
        refreshBookList();

    }
    /**
     * Reloads the list with checkGetebooklist(false), adds the placeholder back, and redraws the
     * grid.
     */
    private void refreshBookList()
    {
        if(getActivity() == null)
        {
            return ;
        }
        CheckUnzipSrcFile mchecksrc = new CheckUnzipSrcFile(getActivity());
        // Clears and refills the same list instance that the adapter and span lookup hold, rather
        // than replacing it.
        dataList.clear();
        dataList.addAll(mchecksrc.checkGetebooklist(false));
        ebookZipItem tempitem = new ebookZipItem();
        dataList.add(tempitem);
        madapter_goods.notifyDataSetChanged();
        // Stores the count without the placeholder, so 5 books give a size of 6 and a stored value
        // of 5.
        SharePreferenceUtil.setSharedIntData(mcontext, Constants.NDLNUMSTR, dataList.size() - 1);
    }

    @Event(value = {R.id.tv_righttitle}, type = View.OnClickListener.class)
    private void ontv_righttitlelick(View v){
        //打开意见反馈界面
        ischeckSrcFile =false;
        // The flag is false, so if permission is granted through onRequestPermissionsResult the
        // feedback screen opens instead of unpacking.
        checkForOpenOrGet2();
    }
    @Event(value = {R.id.menu_share}, type = View.OnClickListener.class)
    private void onmenu_sharelick(View v){
        do_share();
    }
    /**
     * Needs a network connection. It parses the stored config JSON into UpdateShareBean for the
     * link and message, and uses a fixed link and message when the config is absent or fails to
     * parse.
     */
    private void do_share(){
        if (!NetworkUtil.isConnectedOrConnecting(mcontext)) {
            WinToast.toast(mcontext,"网络未连接");
            return;
        }
        String jsonstr = SharePreferenceUtil.getSharedStringData(mcontext, Constants.CONFIG_STR);

        UpdateShareBean sharbean = null;
        try {
            if(Utils.isStrCanUse(jsonstr)) {
                sharbean = Tools.getInstance().getGson().fromJson(jsonstr, UpdateShareBean.class);
            }
        }catch (Exception e){
            e.printStackTrace();
            // A parse failure falls through to the fixed share content.
            sharbean = null;
        }
        // Any exception while building or showing the share dialog is printed, and nothing is
        // shown. One example is a parsed config with null data.
        try {
            if (sharbean != null) {
                AndroidShare as = new AndroidShare(
                        mcontext);
                as.setShareInfo(getResources().getString(R.string.app_name),
                        getResources().getString(R.string.app_name), null, 0,
                        sharbean.getData().getShareTargetUrl(),
                        BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true);
                as.setIntentstitle(sharbean.getData().getShareMsg());
                as.show();
            } else {
                AndroidShare as = new AndroidShare(
                        mcontext);
                as.setShareInfo(getResources().getString(R.string.app_name),
                        getResources().getString(R.string.app_name), null, 0,
                        "https://www.pgyer.com/example-app",
                        BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true);
                as.setIntentstitle("孩子很喜欢的一个英语点读软件,点击下面链接下载");
                as.show();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemDelete(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        builder.setTitle("提示");
        // The message names the book so the user confirms the right item.
        builder.setMessage("您确定删除 "+dataList.get(pos).getEbookChname()+"吗？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // The fragment may have detached while the dialog was open.
                    if (getActivity() == null) {
                        return;
                    }
                    ((BaseFragmentActivity) getActivity()).onLoading("正在删除...");
                    CheckUnzipSrcFile mchecksrc = new CheckUnzipSrcFile(getActivity());
                    // Removes the record by key name first, then deletes the unpacked folder, and
                    // finally re-reads the list.
                    mchecksrc.deleteSrcFile(dataList.get(pos).getKeyName());
                    YziFile.DeleteFile(new File(dataList.get(pos).getUnzipPath()));
                    ((BaseFragmentActivity) getActivity()).onLoadComplete();
                    refreshBookList();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }});
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
