/*
 * Matches gestures from a GestureDetector against a fixed sequence of single, double and long
 * taps, and calls the listener once the whole sequence has been made in order.
 */
package com.eldalia.app.gotube.fragments;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class TapPatternListener extends GestureDetector.SimpleOnGestureListener {

	public static interface OnPatternTappedListener {
		/**
		 * Called when the specified tap pattern has been tapped
		 */
		public void onPatternTapped();
	}

	public static enum TouchType {
		SINGLE,
		DOUBLE,
		LONG
	}

	/**
	 * Index of the next expected gesture in mSequence, from 0 to length-1; it is read on every
	 * gesture, so the sequence needs at least one entry.
	 */
	private int mPatternStep = 0;
	private TouchType[] mSequence;
	private OnPatternTappedListener mListener;

	public TapPatternListener(TouchType[] sequence, OnPatternTappedListener listener) {
		mSequence = sequence;
		mListener = listener;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (mSequence[mPatternStep] == TouchType.DOUBLE) {
			// Example: for {DOUBLE, SINGLE}, a double tap moves the step to 1 and a confirmed
			// single tap moves it to 2, which fires the listener and resets to 0. A wrong gesture
			// resets to 0 without counting itself as a new first step.
			if (++mPatternStep >= mSequence.length) {
				mListener.onPatternTapped();
				mPatternStep = 0;
			}
		} else {
			mPatternStep = 0;
		}

		return super.onDoubleTap(e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (mSequence[mPatternStep] == TouchType.SINGLE) {
			if (++mPatternStep >= mSequence.length) {
				mListener.onPatternTapped();
				mPatternStep = 0;
			}
		} else {
			mPatternStep = 0;
		}
		return super.onSingleTapConfirmed(e);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (mSequence[mPatternStep] == TouchType.LONG) {
			if (++mPatternStep >= mSequence.length) {
				mListener.onPatternTapped();
				mPatternStep = 0;
			}
		} else {
			mPatternStep = 0;
		}
		super.onLongPress(e);
	}
}
