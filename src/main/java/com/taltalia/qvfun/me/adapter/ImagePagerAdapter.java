/*
 * Inflates one item_image_pager page per ImageItem, adds it to the container in instantiateItem
 * and removes it in destroyItem. The page view itself is the key object, and isViewFromObject
 * compares it by identity. A picture is decoded through PhotoAdapter.decode each time its page is
 * built. A video keeps its play icon, and a tap on that icon goes to the listener. The list is
 * held as given, so the caller's changes show after notifyDataSetChanged.
 */
package com.taltalia.qvfun.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.me.entity.ImageItem;

import java.util.List;

/**
 * One full-screen page per album item: the picture, or for a video a play button that hands the
 * item to the listener.
 */
public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Target size for PhotoAdapter.decode. A 4000x3000 picture is halved once, to 2000x1500,
     * because a second halving would bring the width to 1000, below 1080.
     */
    private static final int PICTURE_SIZE = 1080;

    public interface OnVideoClickListener {
        void onVideoClick(ImageItem item);
    }

    private final Context context;
    private final List<ImageItem> images;
    private OnVideoClickListener listener;

    public ImagePagerAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
    }

    public void setListener(OnVideoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_pager, container, false);
        ImageItem item = images.get(position);
        View play = view.findViewById(R.id.iv_video);
        if (item.isVideo()) {
            play.setOnClickListener(v -> {
                // The listener is read at tap time, so one set after the page was built still
                // receives the tap.
                if (listener != null) {
                    listener.onVideoClick(item);
                }
            });
        } else {
            play.setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.iv_photo)).setImageBitmap(PhotoAdapter.decode(item.getPath(), PICTURE_SIZE));
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page is rebuilt after a change, so after a delete the same index shows the next item.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
