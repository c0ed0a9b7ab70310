/*
 * Draws a bitmap or frame sequence centred on a point, advancing one tick per logic() call and
 * optionally moving in a straight line. It finishes after a fixed tick count or, when untimed,
 * once the last frame has shown.
 */
package com.daldavel.landlords;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Sprite {
	private float _startX = 0;
	private float _startY = 0;
	private float _stepX = 0;
	private float _stepY = 0;
	private float _endX = 0;
	private float _endY = 0;
	
	private float _curX = 0;
	private float _curY = 0;
	
	private int _updateTimes = 0;
	private int _curUpdateTimes = 0;
	
	private int _curImageIndex = 0;
	private int _imageSpaceTime = 0;
	private boolean _isFinish = false;
	private Bitmap[] _bitmaps = null;
	
	public Sprite(Bitmap bmp, float time) {
		Bitmap[] bmps = new Bitmap[1];
		bmps[0] = bmp;
		initSprite(bmps, time);
	}
	
	public Sprite(Bitmap[] bmps) {
		initSprite(bmps, 0);
	}
	
	private void initSprite(Bitmap[] bmps, float time) {
		_imageSpaceTime = 2;
		_isFinish = false;
		_bitmaps = bmps;
		if(time > 0) {
			// Converts the duration into a tick count as time times CanvasThread.MAX_FPS,
			// truncated.
			_updateTimes = (int)(time * CanvasThread.MAX_FPS);
		}
		_curX = DDZ.SCREEN_WIDTH/2;
		_curY = DDZ.SCREEN_HEIGHT/2;
	}
	
	public boolean isFinish() {
		return _isFinish;
	}
	
	public void logic() {
		if(_isFinish) {
			return;
		}
		
		//定长精灵
		if(_updateTimes > 0 && _curUpdateTimes >= _updateTimes) {
			_isFinish = true;
			return;
		}
		_curUpdateTimes++;
		
		if(_stepX != 0) {
			_curX += _stepX;
		}
		if(_stepY != 0) {
			_curY += _stepY;
		}
		
		// Frames change every second tick; for example, three untimed frames show frame 1 at tick
		// 2 and frame 2 at tick 4, then finish at tick 6.
		if(_curUpdateTimes % _imageSpaceTime == 0) {
			if(_curImageIndex < _bitmaps.length - 1) {
				_curImageIndex++;
			}else {
				if(_updateTimes > 0) {
					_curImageIndex = 0;
				}else {
					_isFinish = true;
				}
			}
		}
	}
	
	public void setMove(int startX, int startY, int endX, int endY, float time) {
		_updateTimes = (int)(time * CanvasThread.MAX_FPS);
		
		_startX = startX;
		_startY = startY;
		_endX = endX;
		_endY = endY;
		
		_curX = _startX;
		_curY = _startY;
		
		if(_updateTimes > 0) {
			if(_startX != _endX) {
				// Step per tick; for example, moving from 0 to 100 over 50 ticks advances 2 per
				// tick.
				_stepX = (_endX - _startX) / _updateTimes;
			}
			if(_startY != _endY) {
				_stepY = (_endY - _startY) / _updateTimes;
			}
		}
	}
	
	public void setPosition(int x, int y) {
		_curX = x;
		_curY = y;
	}
	
	public void paint(Canvas canvas) {
		Bitmap bmp = _bitmaps[_curImageIndex];
		canvas.drawBitmap(bmp, _curX - bmp.getWidth()/2, _curY - bmp.getHeight()/2, null);
	}
}
