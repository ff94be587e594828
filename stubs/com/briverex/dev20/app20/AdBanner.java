/*
 * Stand-in for the ad network's banner, which is not rebuilt here: it puts a plain placeholder
 * banner into the layout it is given, in place of what the layout held.
 */
package com.briverex.dev20.app20;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briverex.dev20.app20.ads.AdPlacements;

public class AdBanner {

    public static void load(Activity activity, LinearLayout layout, AdPlacements placement) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        layout.removeAllViews();
        layout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
