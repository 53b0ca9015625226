/*
 * Feeds a ViewPager one ImageView per drawable resource id, building each page on demand and
 * removing it when the pager drops it. The ImageView itself is the page key, which is why
 * isViewFromObject compares identity.
 */
package io.cyroza.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import io.cyroza.R;
import io.cyroza.controllers.activities.WalletActivity;

/**
 * The home's banners, one image a page; the wallet banner opens the wallet.
 */
public class DashImageAdapter extends PagerAdapter {
    private final Context context;
    private final List<Integer> drawables;

    public DashImageAdapter(Context context, List<Integer> drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    @Override
    public int getCount() {
        return drawables.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(drawables.get(position));
        // Only the page whose resource id equals banner_wallet gets a tap handler; the Integer is
        // unboxed, so the ids are compared by value.
        if (drawables.get(position) == R.drawable.banner_wallet) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No FLAG_ACTIVITY_NEW_TASK is added, so context must be able to start an
                    // activity directly.
                    context.startActivity(new Intent(context, WalletActivity.class));
                }
            });
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
