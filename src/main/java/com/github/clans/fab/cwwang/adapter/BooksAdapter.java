/*
 * Binds a list of ebookZipItem entries to a RecyclerView of book tiles, and the final list entry
 * is always shown as a "download more" tile instead of a book. onBindViewHolder shows one of two
 * sub-layouts of item_book depending on position and sets up three click paths. The download tile
 * opens Download1Activity unless the book count has reached Constants.MAXDOWNLOADBOOK. A book tile
 * raises a stored open counter and then either sends the user to LoginActivity2 or passes the
 * book's unzip path to JNIgetvaluehelper and starts AppActivity. The delete icon sends the
 * position to the ItemInterfice listener.
 */
package com.github.clans.fab.cwwang.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.clans.fab.cwwang.Download1Activity;
import com.github.clans.fab.cwwang.LoginActivity2;
import com.github.clans.fab.cwwang.bean.ebookZipItem;
import com.github.clans.fab.cwwang.uitils.Constants;
import com.github.clans.fab.cwwang.uitils.LLog;
import com.github.clans.fab.cwwang.uitils.SharePreferenceUtil;
import com.github.clans.fab.cwwang.uitils.Utils;
import com.github.fab.sample.R;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.JNIgetvaluehelper;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BooksAdapter extends RecyclerView.Adapter<BooksAdapter.NewLearnAdapterHolder> {

    private LayoutInflater mInflater;
    private Activity mContext;//上下文
    private List<ebookZipItem> mdatalist;


    /**
     * Passed to JNIgetvaluehelper.init before each book launch; its handleMessage only calls the
     * base Handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message mes) {
            super.handleMessage(mes);
        }
    };


    /**
     * Optional delete listener; while it is null the delete icon does nothing.
     */
    private ItemInterfice mIteminterfice;

    public BooksAdapter(Activity context, List<ebookZipItem> datalist) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mdatalist = datalist;

        // Built once and reused for every bind: covers are requested at 80x120 dp, center-cropped
        // and fading in, and book_default is shown when loading fails.
        imageOptions= new ImageOptions.Builder().setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(120)).setAutoRotate(true).setFadeIn(true)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setFailureDrawableId(R.drawable.book_default).build();


    }


    public ItemInterfice getmIteminterfice() {
        return mIteminterfice;
    }

    public void setmIteminterfice(ItemInterfice mIteminterfice) {
        this.mIteminterfice = mIteminterfice;
    }

    @Override
    public NewLearnAdapterHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_book, viewGroup, false);
        NewLearnAdapterHolder holder = new NewLearnAdapterHolder(view);
        return holder;
    }

    /**
     * Each listener captures the bind-time position i. Because one layout holds both tiles, every
     * bind sets the visibility of both, so a recycled view never shows the wrong tile.
     */
    @Override
    public void onBindViewHolder(NewLearnAdapterHolder newLearnAdapterHolder, final int i) {
        newLearnAdapterHolder.lt_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The last entry is the download placeholder, so size minus one is the book count.
                // For example, a list of 4 entries counts 3 books, and the dialog appears once
                // that count is at least Constants.MAXDOWNLOADBOOK.
                int mmmDatalist = mdatalist.size() - 1;
                if (mmmDatalist >= Constants.MAXDOWNLOADBOOK) {

                    // At the limit only an informational dialog with one dismiss button is shown,
                    // and no activity starts.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示");
                    builder.setMessage("您下载的书本已经超过最大数目，请联系管理员(QQ:123456789)后继续下载！");

                    builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();

                } else {

                    Intent intent = new Intent(mContext, Download1Activity.class);
                    ActivityCompat.startActivity(mContext, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(mContext).toBundle());

                }

            }
        });
        newLearnAdapterHolder.rt_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Counts book opens in shared preferences under Constants.LONGIN_LIMIT_TIME_NAME.
                // A non-positive stored value restarts at 1, otherwise it goes up by one (5
                // becomes 6). The new value is saved before the check, so taps that get redirected
                // to login also count.
                int usenum = SharePreferenceUtil.getSharedIntData(mContext.getApplicationContext(), Constants.LONGIN_LIMIT_TIME_NAME);
                if (usenum <= 0) {

                    usenum = 1;

                } else {

                    usenum = usenum + 1;
                }
                SharePreferenceUtil.setSharedIntData(mContext.getApplicationContext(), Constants.LONGIN_LIMIT_TIME_NAME, usenum);
                // Login is required only when the count exceeds Constants.LONGIN_LIMIT_TIME and no
                // usable access_id is stored; if either condition fails, the book opens.
                if (usenum > Constants.LONGIN_LIMIT_TIME && !Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mContext.getApplicationContext(), "access_id"))) {

                    Intent intent = new Intent(mContext, LoginActivity2.class);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing LoginActivity2 in the task and
                    // clears the activities above it, instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);

                } else {
                    /*java调用c++代码*/
                    JNIgetvaluehelper.init(mHandler);

                    // The unzip path reaches AppActivity only through
                    // JNIgetvaluehelper.setPackageName, which is called before the activity
                    // starts; the intent itself carries just isshowAd=false.
                    String path = mdatalist.get(i).getUnzipPath();
                    LLog.v("----------pathpathpathpath--------------------------" + path);
                    JNIgetvaluehelper.setPackageName(path);
                    Intent intent = new Intent(mContext, AppActivity.class);
                    intent.putExtra("isshowAd", false);
                    mContext.startActivity(intent);
                }
            }
        });
        newLearnAdapterHolder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the position; removing the item and notifying the adapter are up to
                // the listener.
                if (BooksAdapter.this.mIteminterfice != null) {
                    BooksAdapter.this.mIteminterfice.onItemDelete(i);
                }
            }
        });
        if (i == mdatalist.size() - 1) {
            //下载更多
            newLearnAdapterHolder.lt_down.setVisibility(View.VISIBLE);
            newLearnAdapterHolder.rt_book.setVisibility(View.GONE);

        } else {
            //加载的书本
            newLearnAdapterHolder.rt_book.setVisibility(View.VISIBLE);
            newLearnAdapterHolder.lt_down.setVisibility(View.GONE);
            newLearnAdapterHolder.goods_name.setText(mdatalist.get(i).getEbookChname());

            // The cover URL is the stored Constants.BOOKIMGBEFORE_STR prefix plus the item's key
            // name plus .jpg. When Utils.isStrCanUse rejects the prefix, no image request is made.
            String imgberforeStr = SharePreferenceUtil.getSharedStringData(mContext, Constants.BOOKIMGBEFORE_STR);
            if (Utils.isStrCanUse(imgberforeStr)) {

                x.image().bind(newLearnAdapterHolder.iv_icon, imgberforeStr + mdatalist.get(i).getKeyName() + ".jpg", imageOptions);

            }


        }
    }

    @Override
    public int getItemCount() {

        // The count includes the trailing download-more entry, so an empty list shows no tiles at
        // all, not even the download tile.
        return mdatalist.size();
    }

    public ImageOptions imageOptions;

    /**
     * Caches the view lookups from item_book; iv_icon maps to the goods_img view id.
     */
    static class NewLearnAdapterHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rt_book;
        public LinearLayout lt_down;
        public TextView goods_name;
        public ImageView iv_del, iv_icon;

        public NewLearnAdapterHolder(View itemView) {
            super(itemView);

            rt_book = (RelativeLayout) itemView.findViewById(R.id.rt_book);
            lt_down = (LinearLayout) itemView.findViewById(R.id.lt_down);
            goods_name = (TextView) itemView.findViewById(R.id.goods_name);
            iv_del = (ImageView) itemView.findViewById(R.id.iv_del);
            iv_icon = (ImageView) itemView.findViewById(R.id.goods_img);
        }
    }


    /**
     * Callback for the delete icon; it receives the adapter position captured at bind time.
     */
    public interface ItemInterfice {

        void onItemDelete(int postion);
    }
}
