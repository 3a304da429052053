/*
 * Turns touches on an ImageZoomView into pan and zoom changes on a shared ImageZoomState, and
 * calls notifyObservers after each change. An optional GestureDetector sees every event first and
 * ends handling when it consumes one. One finger pans only while the zoom is above 1, and two
 * fingers scale by the change in their spacing. setZoomState must be called before touches arrive,
 * because onTouch reads the state without a null check.
 */
package com.sohu.newsclientgossip.pics;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.sohu.newsclientgossip.comm.ExpressLog;

public class SimpleImageZoomListener implements View.OnTouchListener{
    private ImageZoomState mState;
    
    /**
     * sX and sY are the current pan anchor, sX01 and sY01 are the point of the last down, and
     * sDistance is the finger spacing from the previous event.
     */
    private float sX, sY, sX01, sY01, sDistance;
    
    private GestureDetector gestureDetector;
    
    public void setGestureDetector(GestureDetector gestureDetector){
    	this.gestureDetector=gestureDetector;
	}
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//多点触摸中点击事件的处理
		if(gestureDetector!=null){
			if(gestureDetector.onTouchEvent(event)){
				return true;
			}
		}
		
		int action=event.getAction();
		int pointNum=event.getPointerCount();
		//单手指拖动
		if(pointNum==1&&mState.getmZoom()>1){
			float mX=event.getX();
			float mY=event.getY();
			switch(action){
			case MotionEvent.ACTION_MOVE:
				// Offsets are fractions of the view size: dragging 100px across a 500px-wide view
				// gives 0.2, which is subtracted so the image follows the finger. The anchor only
				// moves when canCalcImage accepts the new pan, so a rejected drag keeps adding to
				// the next delta.
				float dX = (mX - sX)/v.getWidth();
				float dY = (mY - sY)/v.getHeight();
				if(((ImageZoomView) v).canCalcImage(mState.getmPanX()-dX, mState.getmPanY()-dY)){
					mState.setmPanX(mState.getmPanX() - dX);
					mState.setmPanY(mState.getmPanY() - dY);
					mState.notifyObservers();
					sX = mX;
					sY = mY;
				}else{
					ExpressLog.out("Tag", "pic is out of view!!!!!");
				}
				break;
			case MotionEvent.ACTION_DOWN:
				sX01=mX;
				sY01=mY;
				sX=mX;
				sY=mY;
				return false;
			case MotionEvent.ACTION_UP:
				// An up at the exact down point returns false so the tap is left to other
				// handlers. Any other up falls through to default and ends with true.
				if(event.getX()==sX01 && event.getY()==sY01){
		    		return false;
		    	}
			default:
				break;
			}
		}
		
		//两指缩放
		if(pointNum==2){
			float mX0=event.getX(0);
			float mY0=event.getY(0);
			float mX1=event.getX(1);
			float mY1=event.getY(1);
			float distance=getDistance(mX0,mY0,mX1,mY1);
			//手势对控件的缩放
			switch(action){
			//多点触摸
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_2_DOWN:
				sDistance=distance;
				break;
			//多点移开后，就剩下一个点了
			case MotionEvent.ACTION_POINTER_UP:
				// When a finger lifts, one pointer's coordinates become the pan anchor, so the
				// next one-finger move continues from there instead of jumping.
				sX=mX1;
				sY=mY1;
				break;
			case MotionEvent.ACTION_POINTER_2_UP:
				sX=mX0;
				sY=mY0;
				break;
			//移动两个手指
			case MotionEvent.ACTION_MOVE:
				// Zoom is multiplied by 5 raised to the relative change in spacing: going from
				// 100px to 120px gives dZoom 0.2 and a factor of about 1.38. Updating sDistance
				// afterwards makes each move count only its own change.
				float dZoom=(distance-sDistance)/sDistance;
				mState.setmZoom(mState.getmZoom()*(float)Math.pow(5, dZoom));
				mState.notifyObservers();
				sDistance=distance;
				break;
			default:
				break;
			}
		}
		return true;
	}

	private float getDistance(float mX0,float mY0,float mX1,float mY1){
		// Straight-line distance between the two pointers, taken as the square root of the sum of
		// squared differences.
		return (float)Math.pow((Math.pow((mX0-mX1), 2)+Math.pow((mY0-mY1), 2)),0.5);
	}
	
	public void setZoomState(ImageZoomState state) {
		mState = state;
	}	
}
