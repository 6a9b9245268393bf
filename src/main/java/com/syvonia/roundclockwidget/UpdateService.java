package com.syvonia.roundclockwidget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.superdroid.roundclockwidget.R;

/**
 * Renders the clock into a bitmap and pushes it to every WidgetProvider instance. On API 22 and
 * above it also starts a loop that redraws every second.
 */
public class UpdateService extends Service {	
	private SharedPreferences sharedPrefs;	
	private int fontNumber = 0;
	private int roundNumber = 0;	
	private int screenWidth = 0;
	private String secondNumber = "Y";
	private String secondDot = "N";
	private String[] WeekDays;
	private volatile boolean processRunning = false;
	
	@Override
	public IBinder onBind(Intent intent) {		
		// Used only as a started service; binding returns null.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Preferences are re-read on every start, so style changes show up in the next render.
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		fontNumber = sharedPrefs.getInt("fontNumber", 0);
		roundNumber = sharedPrefs.getInt("roundNumber", 0);		
		secondNumber = sharedPrefs.getString("secondNumber", "Y");
		secondDot = sharedPrefs.getString("secondDot", "N");
		screenWidth = sharedPrefs.getInt("deviceScreenWidth", Utility.screenWidth);
		WeekDays = getResources().getStringArray(R.array.weekdays);
		UpdateWidget(this);
		// Below API 22 the widget is redrawn only when the service is started again.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
			if(processRunning == false){
				runningProcess();
			}			
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// ends the redraw loop
		processRunning = false;
		super.onDestroy();
	}
	
	// update the widget
	private void UpdateWidget(Context context) {
		
		// The whole layout is rebuilt each time. updateAppWidget by ComponentName replaces the
		// views of every instance of this provider.
		RemoteViews updateView = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x2);
		updateView.setImageViewBitmap(R.id.clock_view, buildClock(context));
		//open the application activity when it click
		Intent mainintent = new Intent(context, MainActivity.class);
		PendingIntent mainpendingIntent = PendingIntent.getActivity(context, 0, mainintent, 0);
		updateView.setOnClickPendingIntent(R.id.clock_view, mainpendingIntent);
		// check alarm clock
		if (sharedPrefs.getString("alarmClock", "N").equals("Y")) {
			// alarmIcons is indexed by the same roundNumber as roundStyles, so it needs at least
			// as many entries.
			updateView.setImageViewResource(R.id.alarm_imageview,Utility.alarmIcons[roundNumber]);
			updateView.setViewVisibility(R.id.alarm_imageview, View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's layout space, so the clock does not shift when the alarm
			// is off.
			updateView.setViewVisibility(R.id.alarm_imageview, View.INVISIBLE);
		}
		
		
		// select alarm_imageview to set alarm clock	
			
		Intent launchIntent = new Intent();
		
		// Tapping the alarm icon launches the component stored under clockPackage and clockClass.
		String packagename = sharedPrefs.getString("clockPackage", "");
		String classname = sharedPrefs.getString("clockClass", ""); 				
		launchIntent.setComponent(new ComponentName(packagename, classname));
		PendingIntent intentAction = PendingIntent.getActivity(context,0,launchIntent,0);
		updateView.setOnClickPendingIntent(R.id.alarm_imageview,intentAction);								
		AppWidgetManager awg = AppWidgetManager.getInstance(getApplicationContext());		
		awg.updateAppWidget(new ComponentName(getApplicationContext(),WidgetProvider.class), updateView);
	}

	/**
	 * Draws the same face as RoundClockView at fixed dp sizes. Radius 82 and stroke 8 put the ring
	 * path at 86, so the stroke spans 82 to 90, inside the 94 dp half-height.
	 */
	public Bitmap buildClock(Context context) {
		/* width and height */						
		int w = dpToPx(200, context);
		int h = dpToPx(188,context);			
		// ARGB_4444 stores 4 bits per channel, half the memory of ARGB_8888.
		Bitmap mBitmap = Bitmap.createBitmap(w, h,Bitmap.Config.ARGB_4444);
		Canvas c = new Canvas(mBitmap);
		// get the x center
		int mXCenter = w / 2;
		// get the y center
		int mYCenter = h / 2;
		// get the radius
		int mRadius = dpToPx(82,context);
		// get the circle color
		int mCircleColor = context.getResources().getColor(Utility.roundStyles[roundNumber][0]);		
		// set circle paint
		Paint mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setColor(mCircleColor);
		mCirclePaint.setStyle(Paint.Style.FILL);

		// get the second hand color	
		int mRingColor =  context.getResources().getColor(Utility.roundStyles[roundNumber][1]);
		// get the second hand width	
		int mStrokeWidth = dpToPx(8, context);
		// set ring radius
		int mRingRadius = mRadius + mStrokeWidth / 2;
		// set ring paint
		Paint mRingPaint = new Paint();
		mRingPaint.setAntiAlias(true);
		mRingPaint.setColor(mRingColor);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(mStrokeWidth);

		// get the background seconds hand color	
		int mRingBackgroundColor =  context.getResources().getColor(Utility.roundStyles[roundNumber][2]);	
		// set background ring paint
		Paint mRingBackgroundPaint = new Paint();
		mRingBackgroundPaint.setAntiAlias(true);
		mRingBackgroundPaint.setColor(mRingBackgroundColor);
		mRingBackgroundPaint.setStyle(Paint.Style.STROKE);
		mRingBackgroundPaint.setStrokeWidth(mStrokeWidth);
		RectF oval = new RectF();
		oval.left = mXCenter - mRingRadius;
		oval.top = mYCenter - mRingRadius;
		oval.right =(mXCenter - mRingRadius) + mRingRadius * 2;
		oval.bottom = (mYCenter - mRingRadius) + mRingRadius * 2;
		
		Time currentTime = new Time();
		currentTime.setToNow();
		
		int hour = currentTime.hour;
		int min = currentTime.minute;
		int second = currentTime.second;
		
		int year = currentTime.year;
		int month = currentTime.month + 1;
		int day = currentTime.monthDay;
		
		int weekday = currentTime.weekDay;
		int mProgress = second * 6;
		if (second == 0) {
			mProgress = 360;
		}
		// draw the circle
		c.drawCircle(mXCenter, mYCenter, mRadius + 1, mCirclePaint);

		// draw the background of second hand

		c.drawArc(oval, -90, 360, false, mRingBackgroundPaint);
		
		if (secondNumber.equals("Y")){						
			if (secondDot.equals("N")){				
				// Same result as the view's scaled sweep, since a full turn is 360 there too.
				c.drawArc(oval, -90, mProgress, false, mRingPaint);				
			}
			else{				
				for(int i =1; i<=mProgress/6; i++){
					int startAngle =i*6 - 1;									
					int sweepAngle = 3;					
					c.drawArc(oval, startAngle-90, sweepAngle, false, mRingPaint);
				}
			}
		}
		
		// get the clock text color
		int mTextColor = context.getResources().getColor(Utility.roundStyles[roundNumber][3]);
		// get the shadow text color, it not used in the widget now
		int mTextShadowColor = context.getResources().getColor(R.color.text_shadow_color);
		// get font from assets
		Typeface fontType = Typeface.createFromAsset(context.getAssets(), Utility.fontFiles[fontNumber]);

		// set time text paint
		Paint mTimeTextPaint = new Paint();
		mTimeTextPaint.setAntiAlias(true);// anti alias
		mTimeTextPaint.setStyle(Paint.Style.FILL);
		mTimeTextPaint.setColor(mTextColor);	
		//set text size, the radius * the font's time size
		mTimeTextPaint.setTextSize((float) (mRadius * Utility.timeSizes[fontNumber]));		
		//set font type
		mTimeTextPaint.setTypeface(fontType);

		// set time text shadow paint
		Paint mTimeTextShadowPaint = new Paint();
		mTimeTextShadowPaint.setAntiAlias(true);// anti alias
		mTimeTextShadowPaint.setStyle(Paint.Style.FILL);
		mTimeTextShadowPaint.setColor(mTextShadowColor);
		mTimeTextShadowPaint.setTextSize((float) (mRadius * Utility.timeSizes[fontNumber]));		
		//set font type	
		mTimeTextShadowPaint.setTypeface(fontType);

		//get the font height
		Paint.FontMetrics fm = mTimeTextPaint.getFontMetrics();
		// Truncated to int here, unlike the view's float field.
		int mTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);

		// date format
		String timeString = String.format("%02d:%02d", hour, min);
		String dateString = "";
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
		float mTxtWidth = mTimeTextPaint.measureText(timeString, 0,timeString.length());
		// draw the time string
		c.drawText(timeString, mXCenter - mTxtWidth / 2, mYCenter + mTxtHeight / 4, mTimeTextPaint);
		//set date text paint
		Paint mDateTextPaint = new Paint();
		mDateTextPaint.setAntiAlias(true);// anti alias
		mDateTextPaint.setStyle(Paint.Style.FILL);
		mDateTextPaint.setColor(mTextColor);	
		mDateTextPaint.setTextSize((float) (mRadius * Utility.dateSizes[fontNumber]));		
		mDateTextPaint.setTypeface(fontType);
		
		// draw the date string
		mTxtWidth = mDateTextPaint.measureText(dateString, 0, dateString.length());
		// Beyond the view's offset, this subtracts 25 times the integer screenWidth/1080. That
		// term is 0 for any width under 1080: 720 gives 0, 1440 gives 25.
		c.drawText(dateString, mXCenter - mTxtWidth / 2,mYCenter + mTxtHeight / 4 + Utility.dateSpace[fontNumber] * screenWidth/Utility.screenWidth - screenWidth/Utility.screenWidth*25, mDateTextPaint);		
		
		//draw the week string
		mTxtWidth = mDateTextPaint.measureText(WeekDays[weekday], 0, WeekDays[weekday].length());
		// The weekday shifts down by the same step amount, so both lines move toward the time.
		c.drawText(WeekDays[weekday], mXCenter - mTxtWidth / 2,mYCenter + mTxtHeight / 4 - Utility.weekSpace[fontNumber] * screenWidth/Utility.screenWidth+ screenWidth/Utility.screenWidth*25, mDateTextPaint);	
		
		return mBitmap;
	}

	// convert dp to px using the screen's logical density
		public int dpToPx(int dp, Context context)
		{
		    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		    // At density 2 (320 dpi), a 200 dp width becomes 400 px.
		    return Math.round(dp * displayMetrics.density);
		}	
		//the running process in 5.1 and above
		private void runningProcess(){
			// Loops until onDestroy, re-reading preferences and redrawing once per second. An
			// interrupted sleep is logged and the loop carries on.
			// Set before the thread starts, so later start commands on this instance skip
			// starting another loop.
			processRunning = true;
			new Thread(){
				public void run(){
					while (processRunning){
						fontNumber = sharedPrefs.getInt("fontNumber", 0);
						roundNumber = sharedPrefs.getInt("roundNumber", 0);		
						secondNumber = sharedPrefs.getString("secondNumber", "Y");
						secondDot = sharedPrefs.getString("secondDot", "N");
						screenWidth = sharedPrefs.getInt("deviceScreenWidth", Utility.screenWidth);
						WeekDays = getResources().getStringArray(R.array.weekdays);
						UpdateWidget(UpdateService.this);
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}
			}.start();
		}
}
