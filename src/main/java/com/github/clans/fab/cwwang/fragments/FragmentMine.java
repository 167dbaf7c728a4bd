/*
 * Builds the personal-center screen: on each resume it reads the stored login fields from shared
 * preferences and switches between a logged-in layout (account, nickname and points, logout row)
 * and a logged-out layout (login/register row). Click handlers bound through xUtils @Event open
 * login, password change, nickname editing, an about page and a share dialog. Logout clears the
 * stored credentials and login JSON, then opens the login screen and finishes the host activity.
 * The nickname read in initView is kept in a field so the nickname editor receives it.
 */
package com.github.clans.fab.cwwang.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.andexert.library.RippleView;
import com.github.clans.fab.cwwang.ChangeUserPsdActivity;
import com.github.clans.fab.cwwang.LoginActivity2;
import com.github.clans.fab.cwwang.MainHtmlActivity;
import com.github.clans.fab.cwwang.NichengActivity;
import com.github.clans.fab.cwwang.base.BaseFragment;
import com.github.clans.fab.cwwang.bean.RegBean;
import com.github.clans.fab.cwwang.bean.UpdateShareBean;
import com.github.clans.fab.cwwang.uitils.Constants;
import com.github.clans.fab.cwwang.uitils.NetworkUtil;
import com.github.clans.fab.cwwang.uitils.SharePreferenceUtil;
import com.github.clans.fab.cwwang.uitils.Tools;
import com.github.clans.fab.cwwang.uitils.Utils;
import com.github.clans.fab.cwwang.uitils.WinToast;
import com.github.clans.fab.cwwang.wiget.AndroidShare;
import com.github.fab.sample.R;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_mine)
public class FragmentMine extends BaseFragment {
    /**
     * Rows come as a LinearLayout plus a RippleView with the same suffix; initView shows or hides
     * the f0 (login) pair and the f3 (logout) pair together, as opposites.
     */
    @ViewInject(R.id.line_f0)
    public LinearLayout line_f0;//登录注册
    @ViewInject(R.id.line_f1)
    public LinearLayout line_f1;//分享
    @ViewInject(R.id.line_f2)
    public LinearLayout line_f2;//修改密码
    @ViewInject(R.id.line_f3)
    public LinearLayout line_f3;//退出
    @ViewInject(R.id.rv_f0)
    public RippleView rv_f0;//登录注册
    @ViewInject(R.id.rv_f1)
    public RippleView rv_f1;//分享
    @ViewInject(R.id.rv_f2)
    public RippleView rv_f2;//修改密码
    @ViewInject(R.id.rv_f3)
    public RippleView rv_f3;//退出
    @ViewInject(R.id.tv_ncheng)
    public TextView tv_ncheng;//昵称
    @ViewInject(R.id.tv_zhhao)
    public TextView tv_zhhao;//账号
    @ViewInject(R.id.tv_common_title)
    public TextView tv_common_title;
    /**
     * Nickname taken from the stored login JSON; it stays empty when the bean has no usable
     * nickname and is what the nickname editor receives.
     */
    private String nichengMine="";
    /**
     * Factory that attaches an empty argument bundle; nothing in this fragment reads arguments.
     */
    public static FragmentMine newInstance() {
        Bundle args = new Bundle();
        FragmentMine fragment = new FragmentMine();
        fragment.setArguments(args);
        return fragment;
    }

    private View view;
    private static final int CAMERA_PERMISSIONS = 1;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int STORAGE_AND_CAMERA_PERMISSIONS = 2;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view=view;
        // Only the title is set here; the login-dependent texts and rows are filled by initView
        // from onResume.
        tv_common_title.setText("个人中心");
    }
    /**
     * Runs on every onResume, so a login, logout or nickname change made in another activity shows
     * up when the user returns. Logged in means both access_id and phone pass Utils.isStrCanUse.
     * Any exception, such as malformed login JSON or a bean whose data is null, is printed and
     * leaves the views as they were.
     */
    protected void initView(){
        try{
            String access_id= SharePreferenceUtil.getSharedStringData(mcontext,"access_id");
            String username= SharePreferenceUtil.getSharedStringData(mcontext,"phone");
            if(Utils.isStrCanUse(access_id)&&Utils.isStrCanUse(username)){
                line_f3.setVisibility(View.VISIBLE);
                rv_f3.setVisibility(View.VISIBLE);
                line_f0.setVisibility(View.GONE);
                rv_f0.setVisibility(View.GONE);

                String login_jsonstr = SharePreferenceUtil.getSharedStringData(mcontext, Constants.LOGIN_USER_STR);
                if(Utils.isStrCanUse(login_jsonstr)){
                    RegBean bean = Tools.getInstance().getGson().fromJson(login_jsonstr, RegBean.class);
                    if(bean!=null){
                        // Example: point 120 with nickname Tom gives "昵称：Tom | 积分：120"; with no
                        // usable nickname it gives "昵称 | 积分：120".
                        String nichengStr="积分："+bean.getData().getPoint();
                        if (!Utils.isStrCanUse(bean.getData().getNicheng())) {
                            nichengStr = "昵称 | "+nichengStr;
                        } else {
                            nichengMine=bean.getData().getNicheng();
                            nichengStr = "昵称：" + bean.getData().getNicheng()+" | "+nichengStr;
                        }
                        tv_zhhao.setText("账号："+username);
                        tv_ncheng.setText(nichengStr);
                    }
                }
            }else{
                tv_zhhao.setText("登录/注册");
                tv_ncheng.setText("昵称");
                line_f3.setVisibility(View.GONE);
                rv_f3.setVisibility(View.GONE);
                line_f0.setVisibility(View.VISIBLE);
                rv_f0.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initView();
    }

    /**
     * The account text acts as a login shortcut only while logged out; when logged in the tap does
     * nothing.
     */
    @Event(value = R.id.tv_zhhao, type = View.OnClickListener.class)
    private void onzhhaoClick(View v) {
        String access_id= SharePreferenceUtil.getSharedStringData(mcontext,"access_id");
        String username= SharePreferenceUtil.getSharedStringData(mcontext,"phone");
        if(!Utils.isStrCanUse(access_id)||!Utils.isStrCanUse(username)) {
            //到登陆页面
            Intent intent = new Intent(mcontext, LoginActivity2.class);
            // With CLEAR_TOP, if the login activity is already in the task, the activities above
            // it are removed and that instance is brought forward instead of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Login/register row, which initView shows only while logged out.
     */
    @Event(value = R.id.rv_f0, type = View.OnClickListener.class)
    private void onrv_f0Click(View v) {
        //到登陆页面
        Intent intent = new Intent(mcontext, LoginActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    /**
     * Opens the password change screen without checking login state; initView never hides this
     * row.
     */
    @Event(value = R.id.rv_f2, type = View.OnClickListener.class)
    private void onrv_f2Click(View v) {
        //修改密码
        Intent intent = new Intent(mcontext, ChangeUserPsdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 检查权限，有权限则打开反馈页面，否则申请权限
     */

    private void checkForOpenOrGet() {
        //声明需要申请的权限
        if (ContextCompat.checkSelfPermission(mcontext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mcontext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                ) {
            //有权限
            //设置反馈自定义消息
            JSONObject jsonObject = new JSONObject();
            // The username extra is set only when access_id is usable; the feedback page opens
            // either way, and a JSON error only skips the extra.
            try {
                if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext.getApplicationContext(), "access_id"))) {
                    jsonObject.put("username", SharePreferenceUtil.getSharedStringData(mcontext.getApplicationContext(), "access_id"));
                    FeedbackAPI.setAppExtInfo(jsonObject);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            //打开反馈 Activity
            FeedbackAPI.openFeedbackActivity();
        } else {//不是有权限，则申请权限
            // Calling requestPermissions on the fragment delivers the answer to this fragment's
            // onRequestPermissionsResult with code STORAGE_AND_CAMERA_PERMISSIONS.
            requestPermissions(
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_AND_CAMERA_PERMISSIONS);//自定义的code
        }
    }

    /**
     * Results follow the order requested, so grantResults[0] is the camera grant; an empty array,
     * as when the request is interrupted, skips the feedback page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_AND_CAMERA_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //有权限
                    //设置反馈自定义消息
                    JSONObject jsonObject = new JSONObject();
                    try {
                        if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext.getApplicationContext(), "access_id"))) {
                            jsonObject.put("username", SharePreferenceUtil.getSharedStringData(mcontext.getApplicationContext(), "access_id"));
                            FeedbackAPI.setAppExtInfo(jsonObject);
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    //打开反馈 Activity
                    FeedbackAPI.openFeedbackActivity();
                }
                break;
        }
        // Forwarded to the superclass for every request code, including unmatched ones.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Without a network only a toast is shown. Otherwise the share link and message come from the
     * cached config JSON under Constants.CONFIG_STR; a missing, empty or unparsable config leaves
     * sharbean null and selects the built-in text and link.
     */
    @Event(value = R.id.rv_f1, type = View.OnClickListener.class)
    private void onrv_f1Click(View v) {
        if (!NetworkUtil.isConnectedOrConnecting(mcontext)) {
            WinToast.toast(mcontext, "网络未连接");
        }else{
            String jsonstr = SharePreferenceUtil.getSharedStringData(mcontext, Constants.CONFIG_STR);
            UpdateShareBean sharbean=null;
            try{
                if(Utils.isStrCanUse(jsonstr))
                    sharbean = Tools.getInstance().getGson().fromJson(jsonstr, UpdateShareBean.class);
            }catch (Exception e){
                e.printStackTrace();
                sharbean=null;
            }
            try {
                if (sharbean != null) {
                    AndroidShare as = new AndroidShare(mcontext);
                    as.setShareInfo(getResources().getString(R.string.app_name), getResources().getString(R.string.app_name), null, 0, sharbean.getData().getShareTargetUrl(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true);
                    as.setIntentstitle(sharbean.getData().getShareMsg());
                    as.show();
                } else {
                    AndroidShare as = new AndroidShare(mcontext);
                    as.setShareInfo(getResources().getString(R.string.app_name), getResources().getString(R.string.app_name), null, 0, "https://download.example/app", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true);
                    as.setIntentstitle("孩子很喜欢的一个英语点读软件,点击下面链接下载");
                    as.show();
                }
            }catch (Exception e){
                // An error while building the dialog, such as config whose data is null, is
                // printed and no share dialog appears.
                e.printStackTrace();
            }
        }
    }



    /**
     * Logout asks for confirmation first; only the positive button changes stored state.
     */
    @Event(value = R.id.rv_f3, type = View.OnClickListener.class)
    private void onrv_f3Click(View v) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        builder.setTitle("提示");
        builder.setMessage("您确定退出么？");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Clears access_id, password and the login JSON but leaves phone stored; since
                // initView needs both access_id and phone, the empty access_id alone is enough to
                // show the logged-out layout.
                SharePreferenceUtil.setSharedStringData(mcontext.getApplicationContext(), "access_id", "");
                SharePreferenceUtil.setSharedStringData(mcontext.getApplicationContext(), "password", "");
                SharePreferenceUtil.setSharedStringData(mcontext.getApplicationContext(), Constants.LOGIN_USER_STR, "");
                //到登陆页面
                Intent intent = new Intent(mcontext, LoginActivity2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing the host activity keeps the logged-in screen from staying underneath
                // the login screen.
                getActivity().finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * Logged out, the nickname text leads to login; logged in, it opens the nickname editor with
     * the current nickname under the "nichengStr" extra, empty if none was stored.
     */
    @Event(value = R.id.tv_ncheng, type = View.OnClickListener.class)
    private void ontv_nchengClick(View v) {
        String access_id= SharePreferenceUtil.getSharedStringData(mcontext,"access_id");
        String username= SharePreferenceUtil.getSharedStringData(mcontext,"phone");
        if(!Utils.isStrCanUse(access_id)||!Utils.isStrCanUse(username)) {
            //到登陆页面
            Intent intent = new Intent(mcontext, LoginActivity2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else{
            Intent intent = new Intent(mcontext, NichengActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("nichengStr",nichengMine);
            startActivity(intent);
        }
    }

    /**
     * About row: opens the HTML page activity with title "关于我们" and htmltype 0.
     */
    @Event(value = R.id.rv_f5, type = View.OnClickListener.class)
    private void onrv_f5Click(View v) {
        //关于我们
        Intent intent = new Intent(mcontext, MainHtmlActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("title", "关于我们");
        intent.putExtra("htmltype", 0);
        startActivity(intent);
    }

}
