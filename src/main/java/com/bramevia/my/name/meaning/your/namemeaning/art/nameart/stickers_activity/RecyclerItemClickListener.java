/*
 * Turns single taps on RecyclerView rows into item-click callbacks. Each touch event the
 * RecyclerView offers for interception goes to a GestureDetector whose listener reacts only to
 * single-tap-ups, and a true result hands the tapped child view and its adapter position to the
 * callback.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart.stickers_activity;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    GestureDetector detector;
    public RecyclerItemClickListener(Context context,  OnItemClickListener mListener )
    {
        listener = mListener;
        detector = new GestureDetector(context,new TapGestureListener());
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Because of short-circuit order, events that land outside any child, or arrive with no
        // listener set, are never fed to the detector.
        if (child != null && listener != null && detector.onTouchEvent(e)) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        // Returning false never claims the gesture, so the RecyclerView keeps handling scrolling
        // itself.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Returning true here makes detector.onTouchEvent report true on the up event that
            // ends a single tap.
            return true;
        }

    }
}
