/*
 * Lists downloadbookBean.Data entries as rows from item_download1, each showing its Chinese name.
 * Tapping a row's RippleView opens DownloadActivity2 with a scene transition. The intent carries
 * the item's ID and a title made from the adapter's subtitle and the item's name, so setSubtitle
 * should be called before any row is tapped.
 */
package com.github.clans.fab.cwwang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.github.clans.fab.cwwang.DownloadActivity2;
import com.github.clans.fab.cwwang.bean.downloadbookBean;
import com.github.fab.sample.R;

import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.NewLearnAdapterHolder> {

    private LayoutInflater mInflater;
    private Activity mContext;//上下文
    private List<downloadbookBean.Data> mdatalist;
    /**
     * Prefix for the title sent to DownloadActivity2; if it is never set, string concatenation
     * gives a title that starts with "null-".
     */
    private String subtitle;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public DownloadAdapter(Activity context, List<downloadbookBean.Data> datalist) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mdatalist = datalist;

    }



    @Override
    public NewLearnAdapterHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view= mInflater.inflate(R.layout.item_download1,viewGroup,false);
        NewLearnAdapterHolder holder=new NewLearnAdapterHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(NewLearnAdapterHolder newLearnAdapterHolder, final int i) {
        // The click uses the bind-time position i. For example, subtitle "A" and name "B" give the
        // title extra "A-B", and the id extra comes from getID.
        newLearnAdapterHolder.rv_item.setOnClickListener(new View.OnClickListener() {
                                                             @Override
                                                             public void onClick(View v) {
                                                                 Intent intent = new Intent(mContext, DownloadActivity2.class);
                                                                 intent.putExtra("title",subtitle+"-"+mdatalist.get(i).getNamech());
                                                                 intent.putExtra("id",mdatalist.get(i).getID());

                                                                 ActivityCompat.startActivity(mContext,intent, ActivityOptionsCompat.makeSceneTransitionAnimation(mContext).toBundle());
                                                             }
                                                         });
        newLearnAdapterHolder.tv_name.setText(mdatalist.get(i).getNamech());

    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the list passed to the constructor, which the adapter
        // holds by reference.
        return mdatalist.size();
    }

    /**
     * Holds the clickable RippleView wrapper and the name label from item_download1.
     */
    static class NewLearnAdapterHolder extends RecyclerView.ViewHolder{
        public RippleView rv_item;
        public TextView tv_name;

        public NewLearnAdapterHolder(View itemView) {
            super(itemView);

            rv_item= (RippleView) itemView.findViewById(R.id.rv_item);
            tv_name= (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

}
