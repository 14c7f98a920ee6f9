// Stand-in for youth banner 1.4.x (not served): called with the position of the tapped page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
