package com.melletor.speaker.view;

/**
 * A tap on the "more" button of a list row.
 */
public interface OnMoreClickListener {
    void onMoreClick(int position);
}
