/*
 * Draws a round clock face on an ImageView: a filled circle, a full background ring, a seconds
 * ring drawn as a solid arc or as dashes, the time as HH:mm, a date and the weekday name. The
 * constructor reads style choices from the default shared preferences. initAttrs then takes the
 * radius, stroke width and four colours, and initVariable builds the paints and typeface from
 * them. changeRoundClock later re-reads the preferences and restyles the existing paints, so it
 * needs the paints that initVariable creates. onDraw reads the clock afresh on every pass, and
 * updateView asks for that pass.
 */
package com.syvonia.roundclockwidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.superdroid.roundclockwidget.R;

public class RoundClockView extends ImageView {
	private int mXCenter;
	private int mYCenter;	
	private float mRadius;
	private int mCircleColor;
	private int mRingBackgroundColor;	
	private Typeface fontType;
	private Paint mCirclePaint;
	/**
	 * Full-circle value: onDraw sweeps 360 * mProgress / mTotalProgress degrees, so second 15
	 * gives 90 / 360 and a 90 degree arc.
	 */
	private int mTotalProgress = 360;
	private int mTextColor;
	private float mTxtHeight;
	private float mTxtWidth;
	private String[] WeekDays;
	private Paint mTimeTextPaint, mDateTextPaint;
	private Paint mRingBackgroundPaint;
	private float mRingRadius;
	private float mStrokeWidth;
	private int mRingColor;
	private int mProgress;
	private Paint mRingPaint;
	private RectF oval;
	private int fontNumber = 0;
	private int roundNumber = 0;	
	/**
	 * Y turns the seconds ring on; with secondDot N it is a solid arc, and any other secondDot
	 * value draws dashes.
	 */
	private String secondNumber = "Y";	
	private String secondDot = "N";
	private Time currentTime;
	private SharedPreferences sharedPrefs;
	private Context context;
	/**
	 * Starts equal to Utility.screenWidth, so the text offsets in onDraw are unscaled until
	 * setScreenWidth changes it.
	 */
	private int screenWidth = Utility.screenWidth;
	private int colorStyle;

	public RoundClockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		this.context = context;
		// Read before initAttrs, because roundNumber picks the colour row and fontNumber picks the
		// font, size factors and spacings.
		fontNumber = sharedPrefs.getInt("fontNumber", 0);
		roundNumber = sharedPrefs.getInt("roundNumber", 0);
		secondNumber = sharedPrefs.getString("secondNumber", "Y");
		secondDot = sharedPrefs.getString("secondDot", "N");
		
		initAttrs(context, attrs);
		initVariable();
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.RoundClockView, 0, 0);
		// The radius and the stroke width default to 60 and 4 px when the attribute is absent.
		mRadius = typeArray.getDimension(R.styleable.RoundClockView_radius, 60);
		mStrokeWidth = typeArray.getDimension(R.styleable.RoundClockView_strokeWidth, 4);
		typeArray.recycle();
		// Columns 0 to 3 of the chosen style row hold the circle, ring, ring background and text
		// colours.
		mCircleColor = context.getResources().getColor(Utility.roundStyles[roundNumber][0]);
		mRingColor = context.getResources().getColor(Utility.roundStyles[roundNumber][1]);
		
		mRingBackgroundColor = context.getResources().getColor(Utility.roundStyles[roundNumber][2]);
		
		mTextColor = context.getResources().getColor(Utility.roundStyles[roundNumber][3]);
		
		// The stroke is centred on this radius, so with radius 60 and stroke 4 the ring spans 60
		// to 64 and starts right at the circle's edge.
		mRingRadius = mRadius + mStrokeWidth/2;
	}
	//change the clock round
	public void changeRoundClock() {
		// Radius and stroke width are not re-read here, and nothing is invalidated: the new style
		// appears on the next onDraw.
		fontNumber = sharedPrefs.getInt("fontNumber", 0);
		roundNumber = sharedPrefs.getInt("roundNumber", 0);
		secondNumber = sharedPrefs.getString("secondNumber", "Y");
		secondDot = sharedPrefs.getString("secondDot", "N");
		
		//set circle color
		mCircleColor = context.getResources().getColor(Utility.roundStyles[roundNumber][0]);
		mRingColor = context.getResources().getColor(Utility.roundStyles[roundNumber][1]);
		mRingBackgroundColor = context.getResources().getColor(Utility.roundStyles[roundNumber][2]);
		mTextColor = context.getResources().getColor(Utility.roundStyles[roundNumber][3]);
		
		fontType = Typeface.createFromAsset(context.getAssets(), Utility.fontFiles[fontNumber]);

		mCirclePaint.setColor(mCircleColor);

		mRingPaint.setColor(mRingColor);

		mRingBackgroundPaint.setColor(mRingBackgroundColor);

		// time text
		mTimeTextPaint.setColor(mTextColor);
		mTimeTextPaint.setTextSize((float) (mRadius * Utility.timeSizes[fontNumber]));		
		mTimeTextPaint.setTypeface(fontType);
		
		// date text
		mDateTextPaint.setColor(mTextColor);
		mDateTextPaint.setTextSize((float) (mRadius*Utility.dateSizes[fontNumber]));		
		mDateTextPaint.setTypeface(fontType);
	
		//get the height of the text
		Paint.FontMetrics fm = mTimeTextPaint.getFontMetrics();
		// Ascent is negative, so descent minus ascent is the full line height; onDraw drops the
		// baseline by a quarter of it.
		mTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);
	}
	
	// set the screen width used to scale the text spacing
	public void setScreenWidth(int screenWidth){
		this.screenWidth = screenWidth;
	}
			
	// set variables
	private void initVariable() {
		oval = new RectF();
		currentTime = new Time();
		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);// anti alias
		mCirclePaint.setColor(mCircleColor);
		mCirclePaint.setStyle(Paint.Style.FILL);
		
		//seconds hand color
		mRingPaint = new Paint();
		mRingPaint.setAntiAlias(true);
		mRingPaint.setColor(mRingColor);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(mStrokeWidth);
		
		//background hand color
		mRingBackgroundPaint = new Paint();
		mRingBackgroundPaint.setAntiAlias(true);
		mRingBackgroundPaint.setColor(mRingBackgroundColor);
		mRingBackgroundPaint.setStyle(Paint.Style.STROKE);
		mRingBackgroundPaint.setStrokeWidth(mStrokeWidth);
		
		// get font from assets
		fontType = Typeface.createFromAsset(context.getAssets(), Utility.fontFiles[fontNumber]);
				
		// time text
		mTimeTextPaint = new Paint();
		mTimeTextPaint.setAntiAlias(true);// anti alias
		mTimeTextPaint.setStyle(Paint.Style.FILL);
		mTimeTextPaint.setColor(mTextColor);	
		mTimeTextPaint.setTextSize((float) (mRadius * Utility.timeSizes[fontNumber]));		
		mTimeTextPaint.setTypeface(fontType);
		
		//date text
		mDateTextPaint = new Paint();
		mDateTextPaint.setAntiAlias(true);// anti alias
		mDateTextPaint.setStyle(Paint.Style.FILL);
		mDateTextPaint.setColor(mTextColor);	
		mDateTextPaint.setTextSize((float) (mRadius * Utility.dateSizes[fontNumber]));		
		mDateTextPaint.setTypeface(fontType);
		
		//get text height
		Paint.FontMetrics fm = mTimeTextPaint.getFontMetrics();
		mTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);
		
		//the seconds hand default angle
		mProgress = 360;
		//get all the week days
		WeekDays = context.getResources().getStringArray(R.array.weekdays);		
	}
		
	@Override
	protected void onDraw(Canvas canvas) {
		
		mXCenter = getWidth() / 2;// get the x center
		mYCenter = getHeight() / 2;// get the y center		
		// draw the circle
		canvas.drawCircle(mXCenter, mYCenter, mRadius+1, mCirclePaint);		
		// draw the background of second hand		
		oval.left = mXCenter - mRingRadius;
		oval.top = mYCenter - mRingRadius;
		oval.right =(mXCenter - mRingRadius) + mRingRadius * 2;
		oval.bottom = (mYCenter - mRingRadius) + mRingRadius * 2;

		// drawArc measures angles clockwise from 3 o'clock, so -90 starts at 12 o'clock.
		canvas.drawArc(oval, -90, 360, false, mRingBackgroundPaint);	
		
		currentTime.setToNow();
		int hour = currentTime.hour;
		int min = currentTime.minute;
		int second = currentTime.second;		
		int year = currentTime.year;
		int month = currentTime.month + 1;
		int day = currentTime.monthDay;		
		int weekday = currentTime.weekDay;
		
		// Six degrees per second, e.g. second 45 gives 270; second 0 shows a full ring instead of
		// an empty one.
		mProgress = second*6;
		if (second == 0){
			mProgress = 360;
		}
		
		oval.left = mXCenter - mRingRadius;
		oval.top = mYCenter - mRingRadius;
		oval.right = (mXCenter - mRingRadius) + mRingRadius * 2;
		oval.bottom = (mYCenter - mRingRadius) + mRingRadius * 2;	
		if (secondNumber.equals("Y")){						
			if (secondDot.equals("N")){				
				canvas.drawArc(oval, -90, 360 * (((float)mProgress/ mTotalProgress)), false, mRingPaint);				
			}
			else{				
				// One 3 degree dash per elapsed second: dash i covers 6i-1 to 6i+2 degrees past
				// 12, so second 2 gives dashes at 5-8 and 11-14.
				for(int i =1; i<=mProgress/6; i++){
					int startAngle =i*6 - 1;									
					int sweepAngle = 3;					
					canvas.drawArc(oval, startAngle-90, sweepAngle, false, mRingPaint);
				}
			}
		}		
		
		String timeString = String.format("%02d:%02d", hour, min);
		String dateString = "";
		// The dateformatstyle string sets the argument order for the dateformat pattern: 1 is
		// month-day-year, 2 year-month-day, 3 day-month-year; any other value leaves the date
		// empty.
		if(context.getString(R.string.dateformatstyle).equals("1")){
			dateString = String.format(context.getString(R.string.dateformat),month, day, year);
		}
		if(context.getString(R.string.dateformatstyle).equals("2")){
			dateString = String.format(context.getString(R.string.dateformat), year, month, day);
		}
		if(context.getString(R.string.dateformatstyle).equals("3")){
			dateString = String.format(context.getString(R.string.dateformat), day, month, year);
		}
	
		// draw the time text
		mTxtWidth = mTimeTextPaint.measureText(timeString, 0, timeString.length());
		// Centred across by subtracting half the measured width; the baseline sits a quarter line
		// height below the centre.
		canvas.drawText(timeString, mXCenter - mTxtWidth / 2,mYCenter + mTxtHeight / 4, mTimeTextPaint);		
		
		// draw the date string
		mTxtWidth = mDateTextPaint.measureText(dateString, 0, dateString.length());
		// The date goes below the time by the font's dateSpace, scaled by screenWidth over
		// Utility.screenWidth.
		canvas.drawText(dateString, mXCenter - mTxtWidth / 2,mYCenter + mTxtHeight / 4 + Utility.dateSpace[fontNumber] * screenWidth / Utility.screenWidth, mDateTextPaint);
		
		//draw the week string
		mTxtWidth = mDateTextPaint.measureText(WeekDays[weekday], 0, WeekDays[weekday].length());
		// The weekday goes above the time baseline by the font's weekSpace, scaled the same way as
		// the date.
		canvas.drawText(WeekDays[weekday], mXCenter - mTxtWidth / 2,mYCenter + mTxtHeight / 4 - Utility.weekSpace[fontNumber] * screenWidth / Utility.screenWidth, mDateTextPaint);
		
	}

	//update the view
	public void updateView(){
		// postInvalidate can be called off the UI thread; the resulting onDraw reads the current
		// time.
		postInvalidate();
	}

}
