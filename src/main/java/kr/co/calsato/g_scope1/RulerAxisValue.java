/*
 * Holds one ruler drawn over the image: a start point, up to two end points, a type code from the
 * RULER_TYPE constants and a numeric value. The fields are plain mutable state. Callers build an
 * instance through the package-private constructor and then move its points with the setters. The
 * DEFAULT constants give starting coordinates per ruler type: two points each for line, rectangle
 * and circle, and three for angle.
 */
package kr.co.calsato.g_scope1;

public class RulerAxisValue
{
  private float mStartX;
  private float mStartY;
  /**
   * Second end point; only the angle type has defaults for it, while the other types define a
   * single end each.
   */
  private float mEndX1;
  private float mEndY1;
  private float mEndX2;
  private float mEndY2;
  private int mRulerType;
  /**
   * Kept as a double but read and written as float: setRulerValue widens its float argument and
   * getRulerValue narrows it back, so callers never see precision beyond float.
   */
  private double mPixelValue;

  public static final int RULER_TYPE_NONE  = 0;
  public static final int RULER_TYPE_LINE  = 1;
  public static final int RULER_TYPE_CIRCLE  = 2;
  public static final int RULER_TYPE_RECT = 3;
  public static final int RULER_TYPE_ANGLE = 4;

  /**
   * The default line runs horizontally from (250, 200) to (500, 200), 250 units long.
   */
  public static final int DEFAULT_LINE_START_X = 250;
  public static final int DEFAULT_LINE_START_Y = 200;
  public static final int DEFAULT_LINE_END_X = 500;
  public static final int DEFAULT_LINE_END_Y = 200;

  /**
   * The default rectangle corners span 400 across (250 to 650) and 350 down (500 to 850).
   */
  public static final int DEFAULT_RECT_START_X = 250;
  public static final int DEFAULT_RECT_START_Y = 500;
  public static final int DEFAULT_RECT_END_X = 650;
  public static final int DEFAULT_RECT_END_Y = 850;

  /**
   * The default circle points lie on one row, 250 apart, from (1250, 400) to (1500, 400).
   */
  public static final int DEFAULT_CIRCLE_START_X = 1250;
  public static final int DEFAULT_CIRCLE_START_Y = 400;
  public static final int DEFAULT_CIRCLE_END_X = 1500;
  public static final int DEFAULT_CIRCLE_END_Y = 400;

  /**
   * In the angle defaults, end 1 sits 200 above start and end 2 sits 250 to its right, so start is
   * the shared point of two perpendicular segments.
   */
  public static final int DEFAULT_ANGLE_START_X = 1250;
  public static final int DEFAULT_ANGLE_START_Y = 800;
  public static final int DEFAULT_ANGLE_END1_X = 1250;
  public static final int DEFAULT_ANGLE_END1_Y = 600;
  public static final int DEFAULT_ANGLE_END2_X = 1500;
  public static final int DEFAULT_ANGLE_END2_Y = 800;

  /**
   * All four coordinates of the none type are the same value, -100, which is below zero on both
   * axes.
   */
  public static final int DEFAULT_NONE_START_X = -100;
  public static final int DEFAULT_NONE_START_Y = -100;
  public static final int DEFAULT_NONE_END_X = -100;
  public static final int DEFAULT_NONE_END_Y = -100;

  RulerAxisValue(float startX, float startY, float endX1, float endY1, float endX2, float endY2, int rulerType, double rulerValue)
  {
    this.mStartX = startX;
    this.mStartY = startY;
    this.mEndX1 = endX1;
    this.mEndY1 = endY1;
    this.mEndX2 = endX2;
    this.mEndY2 = endY2;
    this.mRulerType = rulerType;
    this.mPixelValue = rulerValue;
  }

  public void setRulerType(int rulerType)
  {
    this.mRulerType = rulerType;
  }
  public void setStartX(float startX)
  {
    this.mStartX = startX;
  }
  public void setStartY(float startY)
  {
    this.mStartY = startY;
  }
  public void setEndX1(float endX1)
  {
    this.mEndX1 = endX1;
  }
  public void setEndY1(float endY1)
  {
    this.mEndY1 = endY1;
  }
  public void setEndX2(float endX2)
  {
    this.mEndX2 = endX2;
  }
  public void setEndY2(float endY2)
  {
    this.mEndY2 = endY2;
  }

  public void setRulerValue(float rulerValue)
  {
    this.mPixelValue = rulerValue;
  }

  public int getRulerType()
  {
    return this.mRulerType;
  }
  public float getStartX()
  {
    return this.mStartX;
  }
  public float getStartY()
  {
    return this.mStartY;
  }
  public float getEndX1()
  {
    return this.mEndX1;
  }
  public float getEndY1()
  {
    return this.mEndY1;
  }
  public float getEndX2()
  {
    return this.mEndX2;
  }
  public float getEndY2()
  {
    return this.mEndY2;
  }
  public float getRulerValue()
  {
    return (float)this.mPixelValue;
  }
}
