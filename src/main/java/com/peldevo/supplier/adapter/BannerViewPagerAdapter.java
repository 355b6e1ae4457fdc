/*
 * Feeds a ViewPager a seemingly endless run of banner images. getCount reports Integer.MAX_VALUE
 * whenever at least one banner exists, and each page position maps back to a banner by modulo.
 * Each page is a new ImageView that Glide loads. It is added to the container on instantiate and
 * removed on destroy, and the view itself serves as the page key.
 */
package com.peldevo.supplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.peldevo.supplier.R;
import com.peldevo.supplier.model.Banner;

import java.util.List;

public class BannerViewPagerAdapter extends PagerAdapter {

    private List<Banner> datalist;
    private Context context;

    public BannerViewPagerAdapter(Context mContext, List<Banner> datalist) {
        this.datalist = datalist;
        this.context = mContext;
    }

    public void setDates(List<Banner> datalist) {
        this.datalist = datalist;
    }

    @Override
    public int getCount() {
        // Reports zero pages for a null or empty list, which keeps instantiateItem from taking a
        // modulo by zero.
        return datalist != null && !datalist.isEmpty() ? Integer.MAX_VALUE : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // With 3 banners, page position 7 shows banner 7 % 3 = 1.
        final Banner data = datalist.get(position % datalist.size());
        ImageView v = new ImageView(context);
        // The page position, not the banner index, becomes the view id.
        v.setId(position);
        Glide.with(context).load(data.getUrl()).centerCrop().placeholder(R.mipmap.ic_empty_state_picture).into(v);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Returns the real banner count, because getCount is inflated to Integer.MAX_VALUE.
     */
    public int getDatasSize() {
        return datalist == null ? 0 : datalist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity comparison is enough.
        return view == object;
    }
}
