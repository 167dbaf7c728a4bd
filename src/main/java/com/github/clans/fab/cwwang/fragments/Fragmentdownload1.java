/*
 * Shows a one-column list of downloadable books for one subject tab chosen by the "pos" argument:
 * 0 for English, any other value for Chinese. onViewCreated reads the tab, builds the RecyclerView
 * and adapter over dataList, then posts the request. The success callback rewrites the IDs,
 * replaces the list contents and notifies the adapter. The host activity's loading indicator is
 * shown before the request and hidden once a result arrives.
 */
package com.github.clans.fab.cwwang.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.clans.fab.cwwang.adapter.DownloadAdapter;
import com.github.clans.fab.cwwang.base.BaseFragment;
import com.github.clans.fab.cwwang.base.BaseFragmentActivity;
import com.github.clans.fab.cwwang.base.BaseRequestCallBack;
import com.github.clans.fab.cwwang.base.BaseRequestParams;
import com.github.clans.fab.cwwang.base.XHttpUtils;
import com.github.clans.fab.cwwang.bean.downloadbookBean;
import com.github.clans.fab.cwwang.uitils.Tools;
import com.github.clans.fab.cwwang.uitils.Utils;
import com.github.fab.sample.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_download1)
public class Fragmentdownload1 extends BaseFragment {
    /**
     * args must not be null, because onViewCreated calls getArguments().getInt.
     */
    public static Fragmentdownload1 newInstance(Bundle args) {
        Fragmentdownload1 fragment = new Fragmentdownload1();
        fragment.setArguments(args);
        return fragment;
    }

    private View view;
    private int positonTab=0;//0表示英语，否则表示语文
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view=view;
        positonTab=getArguments().getInt("pos",0);
        // initView has to run before getdata so madapter_goods exists when the callback notifies
        // it.
        initView();
        getdata();
    }

    private RecyclerView rv_list;
    private DownloadAdapter madapter_goods;
    protected void initView(){
        rv_list=(RecyclerView)view.findViewById(R.id.rv_list);
        // A span count of 1 lays the items out as a single column.
        GridLayoutManager mgr=new GridLayoutManager(mcontext,1);
        rv_list.setLayoutManager(mgr);
        madapter_goods =new DownloadAdapter(mcontext,dataList);
        if(positonTab==0) {
            madapter_goods.setSubtitle("英语");
        }else{
            madapter_goods.setSubtitle("语文");
        }
        rv_list.setAdapter(madapter_goods);
    }
    private List<downloadbookBean.Data> dataList=new ArrayList<>();
    @Override
    public void onResume() {
        super.onResume();
    }

    private void getdata(){
        Map<String, Object> paramsMap = new HashMap<>();
        // typeid is "0" for the English tab and "1" for any other position.
        if(positonTab==0) {
            paramsMap.put("typeid", "0");
        }else{
            paramsMap.put("typeid", "1");
        }
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl +"book/getbooktypelist?", mcontext, paramsMap);
        ((BaseFragmentActivity)getActivity()).onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                try{
                    ((BaseFragmentActivity)getActivity()).onLoadComplete();
                    downloadbookBean valuebean = Tools.getInstance().getGson().fromJson(result, downloadbookBean.class);
                    for(int i=0;i<valuebean.getData().size();i++){
                        // ID and ParentId are each passed through Utils.getnormaoValue and stored
                        // back as strings before the list is shown.
                        valuebean.getData().get(i).setID(""+Utils.getnormaoValue(valuebean.getData().get(i).getID()));
                        valuebean.getData().get(i).setParentId(""+Utils.getnormaoValue(valuebean.getData().get(i).getParentId()));
                    }
                    // Clearing before addAll replaces the contents, so a repeated request does not
                    // duplicate books.
                    dataList.clear();
                    dataList.addAll(valuebean.getData());
                    madapter_goods.notifyDataSetChanged();
                }catch (Exception ex){
                    // A parse failure or null data list leaves the previous items on screen.
                    ex.printStackTrace();
                }
            }
        });
    }
}
