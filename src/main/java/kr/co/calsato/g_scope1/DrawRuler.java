/*
 * Draws measurement rulers (lines, circles, rectangles and angles) over the screen and labels them
 * with real lengths, areas and angles. Each ruler is a RulerAxisValue in axisValuesList, and only
 * the last one is editable. Its handle coordinates live in the mStartX..mEndY1 fields:
 * setRulerType seeds them, selectStart, selectEnd and selectEnd1 move them after a hit test, and
 * pos2Array clamps them, copies them back into the last record and invalidates. onDraw walks every
 * record, then draws handles and guide lines for the current type. setRulerType must run before
 * pos2Array or moveEnd, which read the last list entry, and setUnit supplies the scale the labels
 * need.
 */
package kr.co.calsato.g_scope1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;

public class DrawRuler extends View {
	private static final String TAG = LibClass.getTag();
	private static final boolean DEBUG = false;
	private static final float BASE_SCREEN_HEIGHT = 1080;

	private static final int G_DRAW_NOR = 0;
	private static final int G_DRAW_WAT = 1;
	/**
	 * Chosen by setDrawFormat; onDraw only paints rulers in G_DRAW_NOR, and G_DRAW_WAT leaves the
	 * view blank.
	 */
	private int G_DrawF = G_DRAW_NOR;

	/**
	 * 定数
	 */
	// タッチ位置の補正するための値
	private static final int ANGLE_TOUCH_CALIBRATION_VALUE = 100;
	/**
	 * Radius in pixels of the handle circles. A touch hits a handle when it lies strictly within
	 * 100 pixels of it on both axes, a 200-pixel square wider than these circles.
	 */
	private static final int ANGLE_TOUCH_CALIBRATION_CIRCLE = 50;

	/**
	 * One record per ruler in creation order; the last entry is the one being edited, and
	 * setRulerType, drawUndo and drawClear keep mRulerCount equal to its size.
	 */
	ArrayList<RulerAxisValue> axisValuesList;
	RulerAxisValue mAxisValue;
	Path mPath;
	Context mContext;
	/**
	 * Live handles of the last ruler. For a circle, start is the centre and end a point on the
	 * rim; for an angle, start is the vertex.
	 */
	float mStartX, mStartY;
	float mEndX = -1, mEndY = -1;
	/**
	 * Second arm end, used only by angles; setRulerType zeroes it for other types, and pos2Array
	 * stores it without clamping.
	 */
	float mEndX1, mEndY1;
	int mRulerCount = 0;
	int deviceWidth = 0;

	int mPreviewWidth, mPreviewHeight;

	int mSESelected;
	boolean isDrawMoving;
	/**
	 * True from a successful select call until moveEnd, and only then does XYSE draw guide lines.
	 */
	private boolean mBcanvass;
	/**
	 * Type of the newest ruler; onDraw_Nor uses it to pick which handles to draw.
	 */
	int mRulerType;
	/**
	 * Arc bounds and yellow arc paint, reused by GPrc_onDraw_Angle on every draw.
	 */
	RectF rect;
	Paint pnt;

	/**
	 * Set by setUnit. The label thresholds treat reference pixels times this value as micrometres,
	 * and no label is drawn while it is zero or negative.
	 */
	private double mMeasureUnit;
	/**
	 * Pixel size that coordinates are divided by before being scaled to the 1280 by 720 reference
	 * grid below.
	 */
	private double G_ScreenWidth;
	private double G_ScreenHeight;
	private static final double G_RONI_WIDTH = 1280;
	private static final double G_RONI_HEIGHT = 720;
	int mZoom_base;
	int mFocus_value;

	/**
	 * Last circle position that fit on screen, with mPreB false after a draw had to fall back to
	 * it; GPrc_onDraw_Circle writes these and GPrc_onDraw_Circle_CG reads them.
	 */
	float mPreSx, mPreSy, mPreEx, mPreEy;
	boolean mPreB;
	int mSelectedIndex;
	Paint mPaintStyle;
	Paint mFontStyle;

	public DrawRuler(Context context) {
		super(context);
		mContext = context;
		axisValuesList = new ArrayList<RulerAxisValue>();
		mPaintStyle = new Paint();
		mFontStyle = new Paint();
		mPath = new Path();
		pnt = new Paint();
		rect = new RectF();

		mPaintStyle.setStyle(Paint.Style.STROKE);
		mPaintStyle.setStrokeWidth(8);
		mPaintStyle.setColor(Color.RED);
		mPaintStyle.setAlpha(200);

		mFontStyle.setStyle(Paint.Style.FILL);
		mFontStyle.setTextSize(60);
		mFontStyle.setColor(Color.RED);

		// Read by pos2Array: at 600 dp or less the lower clamp edge is pulled up 80 pixels.
		deviceWidth = getResources().getConfiguration().smallestScreenWidthDp;

		pnt.setStrokeWidth(6);
		pnt.setColor(Color.parseColor("#FFFF00"));
		pnt.setStyle(Paint.Style.STROKE);

	}

	public void setDefaultAngle()
	{
		isDrawMoving = true;
	}

	/**
	 * Moves the start handle to the touch if the touch is inside the box around it. Example:
	 * handle at (500, 300); a touch at (599, 300) hits, one at (600, 300) misses because the
	 * bounds are strict. Returns false without change when there are no rulers.
	 */
	public boolean selectStart(float x, float y, int activePointerId) {
		/* is first event */
		if (0 >= axisValuesList.size()) {
			return false;
		}
		if (!((mStartX + ANGLE_TOUCH_CALIBRATION_VALUE > x)
				&& (mStartX - ANGLE_TOUCH_CALIBRATION_VALUE < x)
				&& (mStartY - ANGLE_TOUCH_CALIBRATION_VALUE < y) && (mStartY + ANGLE_TOUCH_CALIBRATION_VALUE > y))) {
			return false;
		}

		mStartX = x;
		mStartY = y;

		isDrawMoving = true;

		mBcanvass = true;
		// mSESelected: 1 means the start handle, 2 the end handle, and 3 the second end handle of
		// an angle. XYSE uses it to choose which point gets guide lines.
		mSESelected = 1;
		// Always the newest ruler, since only the last record is edited.
		mSelectedIndex = mRulerCount - 1;
		// Clamps the new point and writes it into the last record, which also requests a redraw.
		pos2Array();
		return true;
	}

	/**
	 * Same hit test and update as selectStart, for the end handle.
	 */
	public boolean selectEnd(float x, float y, int activePointerId) {
		/* is first event */
		if (0 >= axisValuesList.size()) {
			return false;
		}
		if (!((mEndX + ANGLE_TOUCH_CALIBRATION_VALUE > x)
				&& (mEndX - ANGLE_TOUCH_CALIBRATION_VALUE < x)
				&& (mEndY - ANGLE_TOUCH_CALIBRATION_VALUE < y) && (mEndY + ANGLE_TOUCH_CALIBRATION_VALUE > y))) {
			return false;
		}

		mEndX = x;
		mEndY = y;

		isDrawMoving = true;
		mBcanvass = true;
		mSESelected = 2;
		mSelectedIndex = mRulerCount - 1;
		pos2Array();
		return true;
	}

	/**
	 * Same hit test and update for the angle's second arm end, marking it as selection 3.
	 */
	public boolean selectEnd1(float x, float y, int activePointerId) {
		/* is first event */
		if (0 >= axisValuesList.size()) {
			return false;
		}
		if (!((mEndX1 + ANGLE_TOUCH_CALIBRATION_VALUE > x)
				&& (mEndX1 - ANGLE_TOUCH_CALIBRATION_VALUE < x)
				&& (mEndY1 - ANGLE_TOUCH_CALIBRATION_VALUE < y) && (mEndY1 + ANGLE_TOUCH_CALIBRATION_VALUE > y))) {
			return false;
		}

		mEndX1 = x;
		mEndY1 = y;

		isDrawMoving = true;

		mBcanvass = true;
		mSESelected = 3;
		mSelectedIndex = mRulerCount - 1;
		pos2Array();
		return true;
	}

	/**
	 * Appends a record for a new ruler, then seeds default handle positions on a 12 by 12 grid of
	 * the display and stores them into that record via pos2Array. The record is first built from
	 * the old field values, but pos2Array overwrites it. Example on 1920 by 1080: cells are 160 by
	 * 90 pixels, so a line runs from (800, 540) to (1120, 540).
	 */
	public void setRulerType(int rulerType) {
		mRulerType = rulerType;
		mAxisValue = new RulerAxisValue(mStartX, mStartY, mEndX, mEndY, mEndX1,
				mEndY1, mRulerType,mValue);
		axisValuesList.add(mRulerCount++, mAxisValue);

		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

		// Integer division happens before the float conversion, so a 1000-pixel side gives cells
		// of 83, not 83.33.
		float viewW = metrics.widthPixels / 12;
		float viewH = metrics.heightPixels / 12;

		// Zeroed here and only set again in the angle case.
		mEndX1 = 0;
		mEndY1 = 0;

		switch (mRulerType) {
		case RulerAxisValue.RULER_TYPE_LINE:
			mStartX = viewW * 5;
			mStartY = viewH * 6;
			mEndX = viewW * 7;
			mEndY = viewH * 6;
			break;
		case RulerAxisValue.RULER_TYPE_CIRCLE:

			mStartX = viewW * 6;
			mStartY = viewH * 6;
			mEndX = viewW * 8;
			mEndY = viewH * 6;
			// Clears the circle's saved fallback position and marks the current one as fitting.
			mPreSx = mPreSy = 0;
			mPreEx = mPreEy = 0;
			mPreB = true;
			break;
		case RulerAxisValue.RULER_TYPE_RECT:
			mStartX = viewW * 5;
			mStartY = viewH * 4;
			mEndX = viewW * 7;
			mEndY = viewH * 8;
			break;
		// Vertex at cell (5, 8) with arms to (5, 4) and (7, 8): one vertical and one horizontal
		// arm, so the new angle reads 90 degrees.
		case RulerAxisValue.RULER_TYPE_ANGLE:
			mStartX = viewW * 5;
			mStartY = viewH * 8;
			mEndX = viewW * 5;
			mEndX1 = viewW * 7;
			mEndY = viewH * 4;
			mEndY1 = viewH * 8;
			break;
		}
		pos2Array();
	}

	/**
	 * Draws dashed guide lines through the selected handle while it is moved.
	 */
	private void XYSE(Canvas canvas) {
		// Skipped unless a handle is being dragged; the lines span the full display in both
		// directions.
		if (!mBcanvass) {
			return;
		}
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

		// This local paint shadows the pnt field, so the yellow arc paint is untouched.
		Paint pnt = new Paint();
		Path pnStart = new Path();
		Path pnEnd = new Path();

		float[] dashWidth = { 5, 5 };
		// 5-pixel dashes and 5-pixel gaps, starting 2 pixels into the pattern.
		DashPathEffect dashPath = new DashPathEffect(dashWidth, 2);
		pnt.setStyle(android.graphics.Paint.Style.STROKE);
		pnt.setAlpha(200);
		pnt.setColor(Color.GREEN);
		pnt.setPathEffect(dashPath);
		pnt.setStrokeWidth(8);

		switch (mSESelected) {
		case 1:
			pnStart.moveTo(0, mStartY);
			pnStart.lineTo(metrics.widthPixels, mStartY);
			pnEnd.moveTo(mStartX, 0);
			pnEnd.lineTo(mStartX, metrics.heightPixels);
			break;
		case 2:
			pnStart.moveTo(0, mEndY);
			pnStart.lineTo(metrics.widthPixels, mEndY);
			pnEnd.moveTo(mEndX, 0);
			pnEnd.lineTo(mEndX, metrics.heightPixels);
			break;
		case 3:
			pnStart.moveTo(0, mEndY1);
			pnStart.lineTo(metrics.widthPixels, mEndY1);
			pnEnd.moveTo(mEndX1, 0);
			pnEnd.lineTo(mEndX1, metrics.heightPixels);
			break;
		}
		canvas.drawPath(pnStart, pnt);
		canvas.drawPath(pnEnd, pnt);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		switch( G_DrawF )
		{
			case G_DRAW_NOR:
				onDraw_Nor(canvas );
				break;
			case G_DRAW_WAT:
				break;
		}

	}
	/**
	 * Paints every stored ruler from its record, then handles for the current ruler from the live
	 * fields. Records hold the end point as EndX1/EndY1 and the angle's second end as EndX2/EndY2.
	 */
	protected void onDraw_Nor(Canvas canvas) {
		int cType;

		float startX;
		float startY;
		float endX;
		float endY;

		float endX1;
		float endY1;

		for (int i = 0; i < axisValuesList.size(); i++) {
			cType = axisValuesList.get(i).getRulerType();
			startX = axisValuesList.get(i).getStartX();
			startY = axisValuesList.get(i).getStartY();
			endX = axisValuesList.get(i).getEndX1();
			endY = axisValuesList.get(i).getEndY1();
			endX1 = axisValuesList.get(i).getEndX2();
			endY1 = axisValuesList.get(i).getEndY2();

			switch (cType) {
			case RulerAxisValue.RULER_TYPE_LINE:
				GPrc_onDraw_Line(canvas, startX, endX, startY, endY);
				break;
			case RulerAxisValue.RULER_TYPE_CIRCLE:
				GPrc_onDraw_Circle(canvas, startX, endX, startY, endY);
				break;
			case RulerAxisValue.RULER_TYPE_RECT:
				GPrc_onDraw_Rect(canvas, startX, endX, startY, endY);
				break;
			case RulerAxisValue.RULER_TYPE_ANGLE:
				GPrc_onDraw_Angle(canvas, startX, endX, startY, endY, endX1,
						endY1);
				break;
			default:
				break;
			}

		}

		if (axisValuesList.size() > 0) // handles of the current ruler
		{
			switch (mRulerType) {
			case RulerAxisValue.RULER_TYPE_LINE:
				GPrc_onDraw_Line_CG(canvas);
				break;
			case RulerAxisValue.RULER_TYPE_CIRCLE:
				GPrc_onDraw_Circle_CG(canvas);
				break;
			case RulerAxisValue.RULER_TYPE_RECT:
				GPrc_onDraw_Rect_CG(canvas);
				break;
			case RulerAxisValue.RULER_TYPE_ANGLE:
				GPrc_onDraw_Angle_CG(canvas);
				break;
			}
		}
	}

	/**
	 * Draw Line
	 * 
	 * @param canvas
	 *            Draw Target
	 * @param startX
	 *            start point X
	 * @param endX
	 *            end point X
	 * @param startY
	 *            start point Y
	 * @param endY
	 *            end point Y
	 */
	protected void GPrc_onDraw_Line(Canvas canvas, float startX, float endX,
			float startY, float endY) {
		canvas.drawLine(startX, startY, endX, endY, mPaintStyle);
		
		double LineSx;
		double LineSy;

		// Pixel deltas are scaled to the 1280 by 720 reference grid, then multiplied by
		// mMeasureUnit. Example: screen size 1920 by 1080 and unit 10; the default line's
		// 320-pixel dx becomes 213.33, giving 2133.3 micrometres, which prints as 2.13 mm.
		LineSx = Math.abs(endX - startX);
		LineSy = Math.abs(endY - startY);

		LineSx = (LineSx / G_ScreenWidth ) * G_RONI_WIDTH;
		LineSy = (LineSy / G_ScreenHeight ) * G_RONI_HEIGHT;

		double LineLength = Math.sqrt(LineSx * LineSx + LineSy * LineSy);
		float x;
		float y;
		
		// Label sits at the segment's midpoint, 25 pixels right and 25 up.
		x   = getTextSx( startX , endX );
		y   = getTextSy( startY , endY );
		
		if (0 < mMeasureUnit) {
			String tmpTxt;
			// Bands: below 1000 prints micrometres, 1000 up to 10000 prints millimetres, and 10000
			// and above prints centimetres (divided by 10000).
			if ((((LineLength * mMeasureUnit) / 1000) < 1)) {
				tmpTxt = String.format("%.2f \u00b5m",
						(LineLength * mMeasureUnit));
			}
			else if ((((LineLength * mMeasureUnit) / 1000) >= 1 && (((LineLength * mMeasureUnit) / 1000) < 10))) {
				tmpTxt = String
						.format("%.2f mm",
								(LineLength * mMeasureUnit / 1000));
			} else {
				tmpTxt = String.format("%.2f cm",
						(LineLength * mMeasureUnit / 1000) / 10);
			}
			tmpTxt = G_fNA(tmpTxt);
			canvas.drawText(tmpTxt, x, y, mFontStyle);
		}

	}

	/**
	 * Guide lines first, so the handle circles are drawn over them.
	 */
	protected void GPrc_onDraw_Line_CG(Canvas canvas) {
		XYSE(canvas);
		canvas.drawCircle(mStartX, mStartY, ANGLE_TOUCH_CALIBRATION_CIRCLE,
				mPaintStyle);
		canvas.drawCircle(mEndX, mEndY, ANGLE_TOUCH_CALIBRATION_CIRCLE,
				mPaintStyle);
	}

	/**
	 * Draws a circle centred on start with its rim through end, plus the radius line, and labels
	 * radius, area and circumference. If the circle's bounding box leaves the 0..G_ScreenWidth by
	 * 0..G_ScreenHeight area, the saved fitting position is drawn instead.
	 */
	protected void GPrc_onDraw_Circle(Canvas canvas, float startX, float endX,
			float startY, float endY) {
		// When the circle leaves the screen, the last position that fit is used
		double x1;
		double x2;

		double y1;
		double y2;
		
		// x1/y1 are the left and top bounds, x2/y2 the right and bottom, each padded by |dx| +
		// |dy|, which is at least the radius.
		x1 = getLimitSx(startX, endX, startY, endY, true);
		x2 = getLimitSx(startX, endX, startY, endY, false);

		y1 = getLimitSy(startY, endY, startX, endX, true);
		y2 = getLimitSy(startY, endY, startX, endX, false);
		
		
		// A bound exactly on 0 matches neither branch, so nothing is saved or restored for that
		// frame.
		if( (0 > x1) || (0 > y1) || (G_ScreenWidth < x2) || (G_ScreenHeight < y2) )
		{
			startX = mPreSx;
			startY = mPreSy;
			endX = mPreEx;
			endY = mPreEy;
			// Tells GPrc_onDraw_Circle_CG to snap the live handles back to the saved position,
			// which the next pos2Array then stores.
			mPreB = false;
		}else if( (0 < x1) && (0 < y1) && (G_ScreenWidth >= x2) && (G_ScreenHeight >= y2) )
		{
			mPreSx = startX ;
			mPreSy = startY ;
			mPreEx = endX   ;
			mPreEy = endY ;
			mPreB = true;
		}

		
		double LineSx2;
		double CircleSx;
		double LineSy2 ;
		double CircleSy;

		// Label radius is measured on the reference grid, while the drawn circle uses the raw
		// pixel radius computed below.
		LineSx2   = (startX / G_ScreenWidth ) * G_RONI_WIDTH;
		CircleSx  = (endX   / G_ScreenWidth ) * G_RONI_WIDTH; 
		LineSy2  = (startY / G_ScreenHeight) * G_RONI_HEIGHT;
		CircleSy  = (endY   / G_ScreenHeight) * G_RONI_HEIGHT; 
		
		LineSx2 = Math.abs(CircleSx - LineSx2);
		LineSy2 = Math.abs(CircleSy - LineSy2);
		
		double LineLength2 = Math.sqrt(LineSx2 * LineSx2 + LineSy2 * LineSy2);



		double LineSx = Math.abs(startX - endX);
		double LineSy = Math.abs(startY - endY);
		double length = Math.sqrt(LineSx * LineSx + LineSy * LineSy);
		
		float cx;
		float cy;
		
		cx   = getTextSx( startX , endX );
		cy   = getTextSy( startY , endY );

		
		canvas.drawCircle(startX, startY, (float) length, mPaintStyle);
		canvas.drawLine(startX, startY, endX, endY, mPaintStyle);

		if (0 < mMeasureUnit) {
			/* radius */
			String tmpTxt;
			if ((((LineLength2 * mMeasureUnit) / 1000) < 1)) {

				tmpTxt = String.format("%.2f \u00b5m",
						(LineLength2 * mMeasureUnit));
			} else if ((((LineLength2 * mMeasureUnit) / 1000) >= 1 && (((LineLength2 * mMeasureUnit) / 1000) < 10))) {
				tmpTxt = String
						.format("%.2f mm",
								(LineLength2 * mMeasureUnit / 1000));
			} else {
				tmpTxt = String.format("%.2f cm",
						(LineLength2 * mMeasureUnit / 1000) / 10);
			}
			tmpTxt = G_fNA(tmpTxt);
			// Area and circumference go 100 and 200 pixels above the radius label; StrPieW prints
			// them as multiples of pi, and a squared sign is appended to the area even when it
			// reads N/A.
			canvas.drawText(tmpTxt, cx, cy, mFontStyle);

			/* area */
			canvas.drawText(StrPieW(LineLength2 * mMeasureUnit, true) + "\u00b2", cx,
					cy - 100, mFontStyle);

			/* circumference */
			canvas.drawText(StrPieW(LineLength2 * mMeasureUnit,false), cx,
					cy - 200, mFontStyle);

		}
	}

	/**
	 * onDraw_Nor calls this after the records are drawn, so mPreB reflects this frame's fit check
	 * before the live handles are restored.
	 */
	protected void GPrc_onDraw_Circle_CG(Canvas canvas) {
		if( !mPreB )
		{
			mStartX = mPreSx;
			mStartY = mPreSy;

			mEndX	= mPreEx;
			mEndY = mPreEy;
		}
		XYSE(canvas);

		canvas.drawCircle(mStartX, mStartY, ANGLE_TOUCH_CALIBRATION_CIRCLE,
				mPaintStyle);
		canvas.drawCircle(mEndX, mEndY, ANGLE_TOUCH_CALIBRATION_CIRCLE,
				mPaintStyle);

	}

	/**
	 * @param d
	 *            radius
	 * @param b
	 *            true - area, false - circumference
	 * @return formatted value in multiples of pi
	 */
	private String StrPieW(double d, boolean b) {
		// Squares the radius for area or doubles it for circumference; pi stays a symbol in the
		// output.
		double tmpD;
		if (b) {
			tmpD = d * d;
		} else {
			tmpD = d + d;
		}
		// Both modes use the same bands: below 1,000,000 prints the raw value, below 10,000,000
		// prints it divided by 1e6, otherwise divided by 1e8. Example: area with radius 2000 gives
		// 4,000,000, printed as 4.00 πmm.
		double tmpM = tmpD / 1000000;

		if (1 > tmpM) {
			return G_fNA(String.format("%.2f \u03c0\u00b5m", tmpD));
		} else if (1 <= tmpM && 10 > tmpM) {
			return G_fNA(String.format("%.2f \u03c0mm", tmpM));
		} else {
			return G_fNA(String.format("%.2f \u03c0cm", tmpD / 100000000));
		}

	}

	/**
	 * Draws the rectangle with start and end as opposite corners and labels its area and both side
	 * lengths. Example: the default rectangle on 1920 by 1080 with unit 10 has sides 213.33 by 240
	 * reference pixels, so 2133.3 by 2400 micrometres and an area of 5,120,000, printed as 5.12
	 * mm².
	 */
	protected void GPrc_onDraw_Rect(Canvas canvas, float startX, float endX,
			float startY, float endY) {
		double x1 = (startX / G_ScreenWidth ) * G_RONI_WIDTH;
		double x2 = (endX   / G_ScreenWidth ) * G_RONI_WIDTH;
		double y1 = (startY / G_ScreenHeight) * G_RONI_HEIGHT;
		double y2 = (endY   / G_ScreenHeight) * G_RONI_HEIGHT;
		
		x1 = Math.abs(x2 - x1);
		y1 = Math.abs(y2 - y1);
		
		double Square;
		double LineX_Length;
		double LineY_Length;
		
		// Each side is converted before multiplying, so the area scales with the unit squared.
		Square        = (x1 * mMeasureUnit) * (y1 * mMeasureUnit);// area
		LineX_Length  = x1 * mMeasureUnit;// X side length
		LineY_Length  = y1 * mMeasureUnit;// Y side length
		
		float LineZX = Math.abs(startX - endX);
		float LineZY = Math.abs(startY - endY);
		float x;
		float y;
		
		x   = getTextSx( startX , endX );
		y   = getTextSy( startY , endY );
		
		// Canvas.drawRect gets the smaller x and y first, whichever corner the user dragged.
		if( (endX < startX) && (endY < startY) )
			canvas.drawRect(endX, endY, startX, startY, mPaintStyle);
		else if( endY < startY )
			canvas.drawRect(startX, endY, endX, startY, mPaintStyle);
		else if( endX < startX )
			canvas.drawRect(endX, startY, startX, endY, mPaintStyle);
		else
			canvas.drawRect(startX, startY, endX, endY, mPaintStyle);
		
		if (0 < mMeasureUnit) {
			String tmpTxt;
			// Area bands: under 1e6 prints square micrometres, under 1e7 mm² (divided by 1e6),
			// otherwise cm² (divided by 1e8).
			if (((Square / 1000000) < 1)) 
			{
				tmpTxt = String.format("%.2f \u00b5m\u00b2",
						Square);
			} else if (((Square / 1000000) >= 1 && (Square / 1000000) < 10)) {
				tmpTxt = String.format("%.2f mm\u00b2",
						(Square / 1000000));
			} else {
				tmpTxt = String.format("%.2f cm\u00b2", Square / 100000000);
			}
			canvas.drawText(G_fNA(tmpTxt), x, y, mFontStyle);

			if (((LineX_Length) / 1000) < 1)
			{
				tmpTxt = String.format("%.2f \u00b5m", (LineX_Length));
			}
			else if ((((LineX_Length) / 1000) >= 1 && (((LineX_Length) / 1000) < 10))) {
				tmpTxt = String.format("%.2f mm", ((LineX_Length / 1000)));
			} else
			{
				tmpTxt = String.format("%.2f cm", (((LineX_Length / 1000) / 10)));
			}
			String lineXTxt = G_fNA(tmpTxt);

			if (((LineY_Length) / 1000) < 1) {
				tmpTxt = String.format("%.2f \u00b5m", (LineY_Length));
			}
			else if ((((LineY_Length) / 1000) >= 1 && (((LineY_Length) / 1000) < 10))) {
				tmpTxt = String.format("%.2f mm", ((LineY_Length) / 1000));
			} else
			{
				tmpTxt = String.format("%.2f cm", (((LineY_Length) / 1000) / 10));
			}
			tmpTxt = G_fNA(tmpTxt);

			// Height label goes beside the start edge, width label just above the end edge.
			canvas.drawText(tmpTxt, startX, y - 100, mFontStyle);
			canvas.drawText(lineXTxt, x, endY - 10, mFontStyle);
		}

	}

	 /**
	  * Replaces any measurement text with N/A while LibClass.bDistant is set and otherwise returns
	  * it unchanged.
	  */
	 private String G_fNA( String str )
	 {
		 if( LibClass.bDistant )
		 {
			 str = "N/A";
		 }
		 return str;
	 }
	
	
	protected void GPrc_onDraw_Rect_CG(Canvas canvas) {
		XYSE(canvas);

		canvas.drawCircle(mStartX, mStartY, ANGLE_TOUCH_CALIBRATION_CIRCLE,
				mPaintStyle);
		canvas.drawCircle(mEndX, mEndY, ANGLE_TOUCH_CALIBRATION_CIRCLE,
				mPaintStyle);
	}

	/**
	 * Draws both arms from the vertex, labels each arm's length near its tip, and draws a
	 * 100-pixel arc plus the smaller angle between the arms in degrees.
	 */
	protected void GPrc_onDraw_Angle(Canvas canvas, float startX, float endX,
			float startY, float endY, float endX1, float endY1) {
		float vector1X = endX - startX;
		float vector1Y = endY - startY;
		float vector2X = endX1 - startX;
		float vector2Y = endY1 - startY;

		// atan2 on screen coordinates, where y grows downward, so angles run clockwise from 3
		// o'clock, the same convention Canvas.drawArc uses.
		float angle1 = (float) Math.atan2(vector1Y, vector1X);
		angle1 = (float) Math.toDegrees(angle1);

		// normalize to 0..360
		if (angle1 < 0) {
			angle1 = 360 + angle1;
		}

		float angle2 = (float) Math.atan2(vector2Y, vector2X);
		angle2 = (float) Math.toDegrees(angle2);

		// normalize to 0..360
		if (angle2 < 0) {
			angle2 = 360 + angle2;
		}

		// Clockwise sweep from arm 1 to arm 2. Example: the default angle has arm 1 at 270 and arm
		// 2 at 0, so the gap is -270, normalized to 90.
		float gapAngle = angle2 - angle1;
		if (gapAngle < 0) {
			gapAngle = 360 + gapAngle;
		}

		// the smaller of the two angles between the lines
		float drawAngle = gapAngle > 180.0f ? 360 - gapAngle : gapAngle;

		canvas.drawLine(startX, startY, endX, endY, mPaintStyle);
		canvas.drawLine(startX, startY, endX1, endY1, mPaintStyle);

		double LineSx1;
		double LineSy1;
		float x;
		float y;

		LineSx1 = Math.abs(endX - startX);
		LineSy1 = Math.abs(endY - startY);

		LineSx1 = (LineSx1 / G_ScreenWidth ) * G_RONI_WIDTH;
		LineSy1 = (LineSy1 / G_ScreenHeight) * G_RONI_HEIGHT;
		double LineLength1 = Math.sqrt(LineSx1 * LineSx1 + LineSy1 * LineSy1);

		if (0 < mMeasureUnit) {
			String tmpTxt;
			if ((((LineLength1 * mMeasureUnit) / 1000) < 1)) {

				tmpTxt = String.format("%.2f \u00b5m",
						(LineLength1 * mMeasureUnit));
			} else if ((((LineLength1 * mMeasureUnit) / 1000) >= 1 && (((LineLength1 * mMeasureUnit) / 1000) < 10))) {
				tmpTxt = String
						.format("%.2f mm",
								(LineLength1 * mMeasureUnit / 1000));
			} else {
				tmpTxt = String.format("%.2f cm",
						(LineLength1 * mMeasureUnit / 1000) / 10);
			}
			tmpTxt = G_fNA(tmpTxt);

			float fontWidth = getStringWidth(tmpTxt, mFontStyle.getTextSize());
			float fontHeight = getStringHeight(tmpTxt, mFontStyle.getTextSize());
			double len = Math.sqrt(vector1X * vector1X + vector1Y
					* vector1Y);
			float pie = (float) (angle1 / 180.0 * Math.PI);

			// An arm at least twice the text width gets text ending just inside its tip, toward
			// the vertex; a shorter arm gets text starting past the tip and extending outward. The
			// angle test decides whether the text extends left or right of its anchor.
			if (!(((angle1 < 90) || (angle1 > 270)))) {
				if (len < fontWidth * 2) {
					x = (int) (startX + (len + fontHeight) * Math.cos(pie) - fontWidth - 10);
				} else {
					x = (int) (startX + (len - fontHeight - 10)
							* Math.cos(pie));
				}
			} else {
				if (len < fontWidth * 2) {
					x = (int) (startX + (len + fontHeight) * Math.cos(pie));
				} else {
					x = (int) (startX + (len - fontHeight - 10)
							* Math.cos(pie) - fontWidth - 10);
				}
			}

			// Arms pointing up on screen (above 180 degrees) or exactly right get the baseline 10
			// pixels above the anchor; others are moved down by the text height so the text hangs
			// below it.
			if ((((((int) angle1) == 0))
					|| (((angle1 > 180) && (angle1 < 360))))) {
				y = (int) (startY + (len - fontHeight - 10) * Math.sin(pie) - 10);
			} else {
				y = (int) (startY + (len - fontHeight - 10) * Math.sin(pie) + fontHeight);
			}
			canvas.drawText(tmpTxt, x, y, mFontStyle);
		}

		// Same length and label logic for the second arm.
		LineSx1 = Math.abs(endX1 - startX);
		LineSy1 = Math.abs(endY1 - startY);

		LineSx1 = (LineSx1 / G_ScreenWidth) * G_RONI_WIDTH;
		LineSy1 = (LineSy1 / G_ScreenHeight) * G_RONI_HEIGHT;
		LineLength1 = Math.sqrt(LineSx1 * LineSx1 + LineSy1 * LineSy1);

		if (0 < mMeasureUnit) {
			String tmpTxt;
			if ((((LineLength1 * mMeasureUnit) / 1000) < 1)) {

				tmpTxt = String.format("%.2f \u00b5m",
						(LineLength1 * mMeasureUnit));
			} else if ((((LineLength1 * mMeasureUnit) / 1000) >= 1 && (((LineLength1 * mMeasureUnit) / 1000) < 10))) {
				tmpTxt = String
						.format("%.2f mm",
								(LineLength1 * mMeasureUnit / 1000));
			} else {
				tmpTxt = String.format("%.2f cm",
						(LineLength1 * mMeasureUnit / 1000) / 10);
			}
			tmpTxt = G_fNA(tmpTxt);

			float fontWidth = getStringWidth(tmpTxt, mFontStyle.getTextSize());
			float fontHeight = getStringHeight(tmpTxt, mFontStyle.getTextSize());
			double len = Math.sqrt(vector2X * vector2X
					+ vector2Y * vector2Y);
			float pie = (float) (angle2 / 180.0 * Math.PI);

			if (!(((angle2 < 90) || (angle2 > 270)))) {
				if (len < fontWidth * 2) {
					x = (int) (startX + (len + fontHeight) * Math.cos(pie) - fontWidth - 10);
				} else {
					x = (int) (startX + (len - fontHeight - 10)
							* Math.cos(pie));
				}
			} else {
				if (len < fontWidth * 2) {
					x = (int) (startX + (len + fontHeight) * Math.cos(pie));
				} else {
					x = (int) (startX + (len - fontHeight - 10)
							* Math.cos(pie) - fontWidth - 10);
				}
			}

			if ((((((int) angle2 == 0))) || (((angle2 > 180) && (angle2 < 360))))) {
				y = (int) (startY + (len - fontHeight - 10) * Math.sin(pie) - 10);
			} else {
				y = (int) (startY + (len - fontHeight - 10) * Math.sin(pie) + fontHeight);
			}
			canvas.drawText(tmpTxt, x, y, mFontStyle);
		}

		// --------------------------------------------------------------------
		// Arc between the two lines
		// --------------------------------------------------------------------
		int radius = 100;

		// The arc starts at whichever arm begins the smaller sweep, so it lies inside the smaller
		// angle. Example: gap 90 starts at arm 1 (270) and sweeps to 360.
		rect.set((startX - radius), (startY - radius), startX + radius,
				radius + startY);

		if (gapAngle <= 180) {
			canvas.drawArc(rect, angle1, drawAngle, false, pnt);
		} else {
			canvas.drawArc(rect, angle2, drawAngle, false, pnt);
		}

		// --------------------------------------------------------------------
		// Angle text
		// --------------------------------------------------------------------
		String tmpTxt = String.format("A-%.2f \u00b0", drawAngle);
		int fontHeight = (int) getStringHeight(tmpTxt, mFontStyle.getTextSize());
		int fontWidth = (int) getStringWidth(tmpTxt, mFontStyle.getTextSize());

		// Angle text sits 140 pixels from the vertex along the arc's bisector and is shifted left
		// by its width when the bisector points left. Example: the default angle's bisector is 270
		// + 45 = 315 degrees.
		int r = 140;
		float base_angle;
		if (gapAngle <= 180) {
			base_angle = angle1 + (drawAngle / 2);
		} else {
			base_angle = angle2 + (drawAngle / 2);
		}

		// Arm angles are below 360 and the half sweep is at most 90, so one subtraction suffices.
		if (base_angle > 360) {
			base_angle -= 360;
		}

		float tempPie = (float) Math.toRadians(base_angle);
		float txtOccurrencePointX = (int) (startX + (r * Math.cos(tempPie)));

		if (base_angle > 90 && base_angle < 270) {
			txtOccurrencePointX = (txtOccurrencePointX - fontWidth);
		}
		int txtOccurrencePointY = (int) (startY + (r * Math.sin(tempPie)));

		canvas.drawText(tmpTxt, txtOccurrencePointX, txtOccurrencePointY,
				mFontStyle);

	}

	/**
	 * Guide lines drawn last here, over the handle circles.
	 */
	protected void GPrc_onDraw_Angle_CG(Canvas canvas) {
		canvas.drawCircle(mStartX, mStartY, ANGLE_TOUCH_CALIBRATION_CIRCLE,
				mPaintStyle);
		canvas.drawCircle(mEndX, mEndY, ANGLE_TOUCH_CALIBRATION_CIRCLE,
				mPaintStyle);
		canvas.drawCircle(mEndX1, mEndY1, ANGLE_TOUCH_CALIBRATION_CIRCLE,
				mPaintStyle);
		XYSE(canvas);
	}

	public void setPreviewSize(int width, int height) {
		mPreviewWidth = width;
		mPreviewHeight = height;
	}

	/**
	 * Removes the newest ruler and loads the one before it into the live fields and type, making
	 * it editable again. The loop exits at once, leaving the index at the last remaining entry, or
	 * -1 when the list is now empty, in which case the live fields keep the removed ruler's
	 * values.
	 */
	public void drawUndo() {
		int reDrawCount = 0;
		if (0 >= mRulerCount) {
			return;
		}

		mRulerCount--;
		axisValuesList.remove(mRulerCount);
		for (reDrawCount = axisValuesList.size() - 1; 0 <= reDrawCount; reDrawCount--) {
			break;
		}

		if (0 <= reDrawCount) {
			mRulerType = axisValuesList.get(reDrawCount).getRulerType();
			mStartX = axisValuesList.get(reDrawCount).getStartX();
			mStartY = axisValuesList.get(reDrawCount).getStartY();
			mEndX = axisValuesList.get(reDrawCount).getEndX1();
			mEndY = axisValuesList.get(reDrawCount).getEndY1();
			mEndX1 = axisValuesList.get(reDrawCount).getEndX2();
			mEndY1 = axisValuesList.get(reDrawCount).getEndY2();
		}
	}

	/**
	 * Empties the list and sets the type to NONE, so onDraw draws nothing until setRulerType runs.
	 */
	public void drawClear() {
		axisValuesList.clear();
		mRulerCount = 0;
		mRulerType = RulerAxisValue.RULER_TYPE_NONE;

		mStartX = mStartY = mEndX = mEndY = 0;
	}

	/**
	 * Midpoint of the two x values plus 25 pixels. Example: 800 and 1120 give 985.
	 */
	private float getTextSx(float stX, float endX) {
		float x;

		if (stX > endX) {
			x   = endX + ((Math.abs(stX - endX)) / 2) + 25;
		} else {
			x   = stX  + ((Math.abs(stX - endX)) / 2) + 25;
		}
		return x ;

	}

	/**
	 * Midpoint of the two x values with no offset; bF does not change the result.
	 */
	private float getTextSx( float stX, float endX, boolean bF ) {
		float x;
		float Sleng;
		Sleng = Math.abs(stX - endX);
		if( stX >= endX )
		{
			if( bF )
			{
				x = endX + ( Sleng / 2 );
			}else{
				x = endX + ( Sleng / 2 );
			}
		}else
		{
			x = stX  + ( Sleng / 2 );
		}
		return x ;

	}

	/**
	 * bF = true gives the left bound used by the circle check, and false gives the right bound.
	 * The left bound offsets the smaller x, and the right bound the centre stX, by the absolute dx
	 * and dy, so the bounds enclose the circle.
	 */
	private float getLimitSx( float stX,float endX,float stY,float endY, boolean bF ) {
		float x;
		if( bF) {
			if( stX > endX ) {
				x = endX - Math.abs(stX - endX) - Math.abs(stY - endY);
			} else {
				x = stX - Math.abs(stX - endX) - Math.abs(stY - endY);
			}
			return x;
		}

		x = stX + Math.abs(stX - endX) + Math.abs(stY - endY);

		return x ;

	}

	/**
	 * Midpoint of the two y values minus 25, lifting the label above the line. Example: 360 and
	 * 720 give 515.
	 */
	private float getTextSy(float stY, float endY) {
		float y;
		
		if( stY >= endY )
		{
			y = endY + Math.abs(stY - endY) / 2 - 25;
		}else
		{
			y = stY + Math.abs(stY - endY) / 2 - 25;
		}
		
		return y;
	}
	
	/**
	 * Midpoint minus 25, except 70 below the midpoint when stY >= endY and bF is true.
	 */
	private float getTextSy( float stY,float endY, boolean bF ) {
		float y;
		
		if( stY >= endY )
		{
			if( bF)
			{
				y = endY + Math.abs(stY - endY) / 2 + 70;
			}else
			{
				y = endY + Math.abs(stY - endY) / 2 - 25;
			}
		}else
		{
			y = stY + Math.abs(stY - endY) / 2 - 25;
		}
		
		return y;
	}

	/**
	 * bF = true gives the top bound used by the circle check, and false gives the bottom bound.
	 * Both offset the centre stY by the absolute dy and dx, so the bounds enclose the circle.
	 */
	private float getLimitSy(float stY, float endY, float stX, float endX,
			boolean bF) {
		float y;
		
		if( bF) {
			y = stY - Math.abs(stY - endY) - Math.abs(stX - endX);
			return y;
		}
		
		y = stY + Math.abs(stY - endY) + Math.abs(stX - endX);
		
		return y;
	}

	/**
	 * Measures with a fresh TextPaint of the given size, so mFontStyle's other settings do not
	 * affect it; returns the tight ink bounds, not the advance width.
	 */
	private float getStringWidth(String strCurrent, float textSize) {
		Rect bounds = new Rect();
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(textSize);
		textPaint.getTextBounds(strCurrent, 0, strCurrent.length(), bounds);
		float fontWidth = bounds.width();
		return fontWidth;
	}

	/**
	 * Height of the same tight bounds for this string and size.
	 */
	private float getStringHeight(String strCurrent, float textSize) {
		Rect bounds = new Rect();
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(textSize);
		textPaint.getTextBounds(strCurrent, 0, strCurrent.length(), bounds);
		float fontHeight = bounds.height();
		return fontHeight;
	}

	/**
	 * Must run before labels appear: it supplies mMeasureUnit and the screen size used to map
	 * pixels onto the 1280 by 720 grid.
	 */
	public void setUnit(double unit, double szWidth, double szHeight,
			int Focus, int Zoom) {
		mMeasureUnit = unit;
		G_ScreenWidth  = szWidth;
		G_ScreenHeight = szHeight;
		mFocus_value = Focus;
		mZoom_base = Zoom;
	}

	// setDrawFormat
	public void setDrawFormat(int formatType) {
		// Format 1 blanks the ruler layer; any other value restores normal drawing. Either way the
		// view is redrawn.
		switch (formatType) {
		case 1:
			G_DrawF = G_DRAW_WAT;
			break;
		default:
			G_DrawF = G_DRAW_NOR;
			break;
		}
		invalidate();
	}

	// getDrawType
	public int getDrawType() {
		return mRulerType;
	}

	/**
	 * Ends a drag: hides the guide lines and stores the final handle positions. Needs at least one
	 * ruler, since pos2Array reads the last record.
	 */
	public void moveEnd() {
		mBcanvass = false;
		pos2Array();
	}

	/**
	 * Clamps start and end to the display, then copies every live field into the last record.
	 * Example: on a 1080-pixel-high phone at 600 dp or less, a y of 1050 becomes 1000. Requires a
	 * non-empty list, since get(size - 1) throws otherwise.
	 */
	public void pos2Array() {
		int height;
		int width;
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

		height = metrics.heightPixels;
		width = metrics.widthPixels;

		if (mStartX < 0) {
			mStartX = 0;
		}
		if (mStartY < 0) {
			mStartY = 0;
		}

		if (mStartX > width) {
			mStartX = width;
		}
		// 7/10 inch tablets use the full height
		if( deviceWidth > 600 )
		{
			if (mStartY > height) {
				mStartY = height;
			}
		}else
			{
				height  -= 80;
				if (mStartY > height) {
					mStartY = height;
				}
			}

		if (mEndX < 0) {
			mEndX = 0;
		}
		if (mEndY < 0) {
			mEndY = 0;
		}

		if (mEndX > width) {
			mEndX = width;
		}
		if (mEndY > height) {
			mEndY = height;
		}

		invalidate();

		// Updates the existing last record and sets it back at the same index.
		mAxisValue = axisValuesList.get(axisValuesList.size() - 1);
		mAxisValue.setRulerType(mRulerType);
		mAxisValue.setStartX(mStartX);
		mAxisValue.setStartY(mStartY);
		mAxisValue.setEndX1(mEndX);
		mAxisValue.setEndY1(mEndY);
		mAxisValue.setEndX2(mEndX1);
		mAxisValue.setEndY2(mEndY1);

		axisValuesList.set(axisValuesList.size() - 1, mAxisValue);
	}

	public float getStartX() {
		return mStartX;
	}

	public float getStartY() {
		return mStartY;
	}

	public float getEndX() {
		return mEndX;
	}

	public float getEndY() {
		return mEndY;
	}

	/**
	 * Passed into every new RulerAxisValue built by setRulerType.
	 */
	double mValue;
}
