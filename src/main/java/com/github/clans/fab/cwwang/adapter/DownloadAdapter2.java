/*
 * Shows downloadable books as rows from item_download2, each with a name, a download count in
 * units of ten thousand and a cover image loaded by xUtils. The row's download button starts
 * nothing itself. It reports the bind-time position to an optional OnDownloadClick listener, and
 * the caller carries out the download.
 */
package com.github.clans.fab.cwwang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.clans.fab.cwwang.bean.downloadbookBean;
import com.github.clans.fab.cwwang.uitils.Utils;
import com.github.fab.sample.R;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DownloadAdapter2 extends RecyclerView.Adapter<DownloadAdapter2.NewLearnAdapterHolder> {

    private LayoutInflater mInflater;
    private Context mContext;//上下文
    private List<downloadbookBean.Data> mdatalist;
    /**
     * Covers are requested at 80x120 dp, center-cropped and fading in, and icon_book is shown when
     * loading fails.
     */
    public ImageOptions imageOptions;
    public DownloadAdapter2(Context context, List<downloadbookBean.Data> datalist) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mdatalist = datalist;

        imageOptions= new ImageOptions.Builder().setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(120)).setAutoRotate(true).setFadeIn(true)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setFailureDrawableId(R.drawable.icon_book).build();
    }
    /**
     * Stays null until setOndownloadClick is called; while it is null, button taps are ignored.
     */
    private OnDownloadClick ondownloadClick = null;

    public OnDownloadClick getOndownloadClick() {
        return ondownloadClick;
    }

    public void setOndownloadClick(OnDownloadClick ondownloadClick) {
        this.ondownloadClick = ondownloadClick;
    }

    @Override
    public NewLearnAdapterHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view= mInflater.inflate(R.layout.item_download2,viewGroup,false);
        NewLearnAdapterHolder holder=new NewLearnAdapterHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(NewLearnAdapterHolder newLearnAdapterHolder, final int i) {
        newLearnAdapterHolder.bn_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (DownloadAdapter2.this.ondownloadClick != null) {
                    DownloadAdapter2.this.ondownloadClick.onClick(i);
                }

            }
        });

        newLearnAdapterHolder.tv_name.setText(mdatalist.get(i).getNamech());

        // When the count is zero or negative, no count is shown.
        if (mdatalist.get(i).getDownloadnum()>0) {

            // Dividing by 10000.0 uses floating-point division, so a count of 25000 becomes 2.5
            // rather than 2; Utils.get2Dec then formats it and the 万 suffix is added.
            newLearnAdapterHolder.tv_downloadnum.setText("下载次数："+ Utils.get2Dec(mdatalist.get(i).getDownloadnum()/10000.0)+"万");

        } else {
            // Clearing the text matters because a recycled holder would otherwise keep the
            // previous row's count.
            newLearnAdapterHolder.tv_downloadnum.setText("");
        }
        // The image URL comes directly from the item, and the request is made on every bind,
        // including for recycled holders.
        x.image().bind(newLearnAdapterHolder.iv_icon,mdatalist.get(i).getImageurl(),imageOptions);

    }

    @Override
    public int getItemCount() {
        return mdatalist.size();
    }

    static class NewLearnAdapterHolder extends RecyclerView.ViewHolder{
        public TextView tv_name,tv_downloadnum;
        public ImageView iv_icon;
        public Button bn_down;

        public NewLearnAdapterHolder(View itemView) {
            super(itemView);

            tv_name= (TextView) itemView.findViewById(R.id.tv_name);
            tv_downloadnum= (TextView) itemView.findViewById(R.id.tv_downloadnum);
            iv_icon= (ImageView) itemView.findViewById(R.id.iv_icon);
            bn_down= (Button) itemView.findViewById(R.id.bn_down);
        }
    }

    /**
     * Receives the adapter position of the tapped download button.
     */
    public interface OnDownloadClick {

        void onClick(int position);
    }
}
