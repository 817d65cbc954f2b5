package com.bigkoo.convenientbanner.listener;

/**
 * Stand-in for ConvenientBanner's OnItemClickListener (not served here): told the position in the
 * data of the page tapped.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
