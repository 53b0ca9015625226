/*
 * Extends the design TabLayout so a tab can carry an icon and a numeric badge. with(position)
 * wraps that tab in a Builder that collects the settings. build() applies them to the tab's custom
 * view, inflating badge_tab the first time.
 */
package io.cyroza.widgets;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.cyroza.R;

/**
 * A TabLayout whose tabs can show an unread badge next to their icon:
 * {@code with(position).badge(true).badgeCount(n).icon(res).build()}.
 */
public class BadgeTabLayout extends TabLayout {

    public BadgeTabLayout(Context context) {
        super(context);
    }

    public BadgeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Builder with(int position) {
        // getTabAt returns null for a position out of range, and the Builder then does nothing on
        // build.
        return new Builder(getTabAt(position));
    }

    public class Builder {
        private final Tab tab;
        private boolean badge;
        private int badgeCount;
        private int icon;

        Builder(Tab tab) {
            this.tab = tab;
        }

        public Builder badge(boolean badge) {
            this.badge = badge;
            return this;
        }

        public Builder badgeCount(int badgeCount) {
            this.badgeCount = badgeCount;
            return this;
        }

        public Builder icon(@DrawableRes int icon) {
            this.icon = icon;
            return this;
        }

        public void build() {
            if (tab == null) {
                return;
            }
            View view = tab.getCustomView();
            if (view == null) {
                // Inflating only when no custom view exists lets repeated builds reuse one view
                // instead of making new ones.
                view = LayoutInflater.from(getContext()).inflate(R.layout.badge_tab, BadgeTabLayout.this, false);
                tab.setCustomView(view);
            }
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_tab_icon);
            TextView tvBadge = (TextView) view.findViewById(R.id.tv_tab_badge);
            // Zero, the default, keeps the icon already shown, so a later build without icon()
            // leaves the earlier icon in place.
            if (icon != 0) {
                ivIcon.setImageResource(icon);
            }
            tvBadge.setText(String.valueOf(badgeCount));
            // Shown only when badge is on and the count is above zero, so
            // badge(true).badgeCount(0) hides it, as does badge(false).badgeCount(3).
            tvBadge.setVisibility(badge && badgeCount > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
