/*
 * A ViewPager that decides on each move whether it or its parent handles the drag.
 * onInterceptTouchEvent simply returns the intert flag, which setIntert can also set. onTouchEvent
 * records the down point, then on each move updates intert and calls
 * requestDisallowInterceptTouchEvent. This hands swipes past the first or last page, or starting
 * near the left edge, back to the parent.
 */
package com.velvorix.eshow.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomPager extends ViewPager {
    CustomPager viewpager;
    private int size=-1;
    private boolean intert=true;

    /**
     * Touch point of the last ACTION_DOWN; each move measures from here.
     */
    private PointF sp=new PointF();

    public CustomPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntert(boolean b){
        intert=b;
    }
    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent event) {
      return intert;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                sp=new PointF(event.getX(),event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                PointF ep=new PointF(event.getX(),event.getY());
                // move_x is start minus current, so a negative value means the finger moved right,
                // toward the previous page.
                float move_x=sp.x-ep.x;
                float moveY=sp.y-ep.y;
                // Dragging right on the first page releases the gesture to the parent.
                if((move_x<0&&getCurrentItem()==0)||getParent()==null){
                    intert=false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    System.out.println("=====>23"+move_x+" "+sp.x);
                    return super.onTouchEvent(event);
                }

                // Dragging left on the last page also releases the gesture; this needs an adapter
                // to be set.
                if(move_x>0&&getCurrentItem()==getAdapter().getCount()-1){
                    intert=false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    System.out.println("=====>23"+move_x+" "+sp.x);
                    return super.onTouchEvent(event);
                }
                // A drag that starts at x = 200 and moves to 190 gives move_x = 10, so the pager
                // keeps the gesture and blocks the parent. A drag that starts at x = 30 goes to
                // the parent.
                if(sp.x>50&&Math.abs(move_x)>0){//左右滑动

                    intert=true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    System.out.println("=====>12:"+move_x+" "+sp.x);
                }else{
                   intert=false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    System.out.println("=====>23"+move_x+" "+sp.x);
                     return super.onTouchEvent(event);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
