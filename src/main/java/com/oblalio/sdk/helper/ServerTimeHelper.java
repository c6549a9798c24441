/*
 * Keeps an offset (span) between the device clock and a server clock, and turns times into display
 * strings. A singleton made by getInstance loads the saved offset once. sendGetServerTimeRequest
 * fetches the server timestamp over HTTP, stores the new offset and sets an "effective" flag in
 * preferences; checkServerTimeEffective reads that flag to decide whether to fetch again. getDate,
 * getCalendar and the static changeChatTime methods add span to the device time to get server
 * "now". Other static helpers format second-based timestamps and label dates against the device
 * clock without using span.
 */
package com.oblalio.sdk.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.interfaces.IHttpClientPost;
import com.oblalio.sdk.utils.LoggUtils;
import com.oblalio.sdk.utils.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 服务器时间帮助类 类说明
 */
public class ServerTimeHelper {

	/**
	 * Created on the first getInstance call, and the Context given then is kept for every later
	 * preference read and write.
	 */
	private static ServerTimeHelper instance;
	/**
	 * Server time minus device time, in milliseconds, so a positive value means the server is
	 * ahead: server 1000500 against device 1000000 gives 500. It is static so the static
	 * formatters can use it, and 0 also means "not loaded yet".
	 */
	private static long span = 0;// 毫秒
	private Context context;
	/**
	 * Retries still allowed after a failed request. It is reset to 3 on every successful response.
	 */
	private int RetryTime;

	private ServerTimeHelper( Context pContext ) {
		context = pContext;
		// Preferences are read only while span is still 0, so the saved offset is loaded once per
		// process. A stored offset of exactly 0 is read again by each new instance.
		if ( span == 0 ) {
			String _SpanStr = PreferencesUtils.getStringValue( context, "span", "" );
			if ( _SpanStr != null && !_SpanStr.equals( "" ) ) {
				// A stored value that is not a number makes parseLong throw NumberFormatException
				// out of the constructor.
				span = Long.parseLong( _SpanStr );
			}
		}
		RetryTime = 3;
	}

	/**
	 * Later calls return the existing instance and ignore pContext.
	 */
	public static ServerTimeHelper getInstance( Context pContext ) {
		if ( instance == null ) {
			instance = new ServerTimeHelper( pContext );
		}

		return instance;
	}

	/**
	 * Device time 1000000 with span 500 returns 1000500.
	 */
	public long getServerTimeInMillis() {
		return System.currentTimeMillis() + span;
	}

	/**
	 * 发送获取服务器时间的请求
	 */
	public void sendGetServerTimeRequest() {
		// An empty parameter map is posted to the URL that HttpWrapper returns for 105. The result
		// arrives only through the callback below.
		HashMap< String, Object > pParams = new HashMap< String, Object >();
		HttpClientEx.hcPost( HttpWrapper.getWhUrl( 105 ), pParams,
				new IHttpClientPost() {

					@Override
					public void hcpoOk( String pContent ) {
						try {
							if ( pContent != null && !pContent.equals( "" ) ) {
								JSONObject _jo = new JSONObject( pContent );

								// 解析返回的JSON串
								JSONObject contentJO = _jo.getJSONObject( "content" );
								// The reply must hold content.timestamp in milliseconds. A missing
								// key or non-JSON body throws into the catch, leaving span and the
								// flags unchanged.
								Long _serverTime = contentJO.getLong( "timestamp" );
								// The device time is read when the response is handled, so any
								// delay between the server stamping its time and this line is
								// counted in the offset.
								span = _serverTime - System.currentTimeMillis();
								Log.i( "kairo", "spanStr:" + span );
								// The flag and the offset are stored as strings. The constructor
								// reads "span" back and checkServerTimeEffective reads
								// "effective".
								PreferencesUtils.setString( context, "effective", "true" );
								PreferencesUtils.setString( context, "span", String.valueOf( span ) );
							}
						} catch ( Exception e ) {
							e.printStackTrace();
						}
						// Reset even when the body was empty or failed to parse, because any
						// successful HTTP reply ends the retry run.
						RetryTime = 3;
					}

					@Override
					public void hcpoError( String pErrorStr ) {
						// Marking the flag false first means a later checkServerTimeEffective
						// fetches again if every retry also fails.
						PreferencesUtils.setString( context, "effective", "false" );
						// Each error with the counter above 0 sends another request and lowers the
						// counter, so starting from 3 a run of errors causes at most three more
						// requests.
						if ( RetryTime > 0 ) {
							sendGetServerTimeRequest();
							RetryTime--;
						}
					}
				} );
	}

	/**
	 * 获取时间戳是否有效的标识
	 */
	public void checkServerTimeEffective() {
		// The default "false" makes a device that has never synced send the request.
		String _effective = PreferencesUtils.getStringValue( context, "effective", "false" );
		if ( "false".equals( _effective ) ) {
			// 重新发送请求获取时间戳
			sendGetServerTimeRequest();
		}
	}

	/**
	 * 返回服务器时间
	 */
	public Date getDate() {
		Date _now_android = new Date();// 获取系统时间
		// Server "now" is device time plus the offset.
		long _now_server = _now_android.getTime() + span;
		Date _now_server_date = new Date( _now_server );
		return _now_server_date;
	}

	/**
	 * The Calendar uses the device's default time zone and locale, holding the server instant.
	 */
	public Calendar getCalendar() {
		Calendar cal = Calendar.getInstance();
		cal.setTime( getDate() );
		return cal;
	}

	/**
	 * Default pattern, used by sdf and by convertDateToString when no format is given.
	 */
	private static final String FROMAT = "yyyy-MM-dd HH:mm:ss";

	public final SimpleDateFormat simpleDateFormat_HHmm = new SimpleDateFormat( "HH:mm", Locale.CHINA );

	/**
	 * Digits and colons are not pattern letters, so "00:00:00" is printed as written, giving
	 * midnight of the formatted day.
	 */
	public final SimpleDateFormat sdfSub = new SimpleDateFormat( "yyyy-MM-dd 00:00:00", Locale.CHINA );

	public final SimpleDateFormat sdfSub1 = new SimpleDateFormat( "yyyy-MM-dd", Locale.CHINA );

	public final SimpleDateFormat sdf = new SimpleDateFormat( FROMAT, Locale.CHINA );

	/** yyyyMMddHHmmss */
	public final SimpleDateFormat sdf1 = new SimpleDateFormat( "yyyyMMddHHmmss", Locale.CHINA );

	public final SimpleDateFormat sdf2 = new SimpleDateFormat( "yyyy.MM.dd HH:mm", Locale.CHINA );

	public String getDateString() {
		Date _now_server_date = getDate();
		return sdf.format( _now_server_date );
	}

	/**
	 * 显示时间，小时分钟
	 */
	public String getDateString_HHmm() {
		Date _now_server_date = getDate();
		return simpleDateFormat_HHmm.format( _now_server_date );
	}

	/**
	 * The raw millisecond value is formatted as given, without adding span.
	 */
	public String getDateStringParam( long param ) {
		return simpleDateFormat_HHmm.format( param );
	}

	/**
	 * 显示时间，年月日HH:mm
	 */
	public String getDateString_YMDHHmm( long timemillis ) {
		// Like getDateStringParam, this formats the given millis without span.
		return sdf2.format( timemillis );
	}

	/**
	 * 获取当前年月日
	 */
	public String getDateString_YMD() {
		Date _now_server_date = getDate();
		return sdfSub1.format( _now_server_date );
	}

	public String getDateString( Date date ) {
		return sdf.format( date );
	}

	/**
	 * 获取今天时间到0点
	 */
	public String getDayCalendar( Calendar calendar ) {
		String day = sdfSub.format( calendar.getTime() );
		return day;
	}

	/**
	 * 获取yyyy-MM-dd格式的日期
	 */
	public String getDayCalendarByYYYYMMDD( Calendar calendar ) {
		String day = sdfSub1.format( calendar.getTime() );
		return day;
	}

	/**
	 * 转化时间 返回yyyy-MM-dd HH:mm:ss格式的字符串
	 */
	public String convertDateToString( Date date, String format ) {
		// A null date logs a warning and returns null. A null format falls back to FROMAT.
		String result = null;
		if ( date == null ) {
			Log.w( ServerTimeHelper.class.getSimpleName(), "kairo 传入的日期时间为空." );
		}
		else {
			if ( format == null ) {
				format = FROMAT;
			}
			SimpleDateFormat sdf = new SimpleDateFormat( format, Locale.CHINA );
			result = sdf.format( date );
		}

		return result;
	}

	public String convertFormatDateToString( String s ) {
		// Input must look like "yyyy-MM-dd HH:mm:ss": day 07 with time 08:09:10 yields "07080910".
		// The year and month are dropped, and input without a space throws
		// ArrayIndexOutOfBoundsException.
		String s1[] = s.split( " " );
		String s11[] = s1[0].split( "-" );
		String s12[] = s1[1].split( ":" );
		StringBuilder sb = new StringBuilder();
		sb.append( s11[2] ).append( s12[0] ).append( s12[1] ).append( s12[2] );
		return sb.toString();
	}

	public static String changeChatTime( String time_long ) {
		String _time_long = time_long;
		// Null gives "". Strings that already carry a label or a time (those characters, or a
		// colon) are returned unchanged.
		if ( time_long == null ) {
			_time_long = "";
		}
		else if ( time_long.contains( "天" ) || time_long.contains( "月" ) || time_long.contains( "年" )
				|| time_long.contains( ":" ) || time_long.contains( "刚刚" ) || time_long.contains( "钟" ) ) {
			_time_long = time_long;
		}
		else {
			try {
				// Any other string is read as milliseconds. If it is not a number, the exception
				// is printed and the input is returned as is. "0" gives null.
				_time_long = changeChatTime( Long.valueOf( time_long ) );
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}

		return _time_long;
	}

	/**
	 * Default-locale formats shared by calculateNotifyAdate for dates outside today and yesterday.
	 */
	@SuppressLint( "SimpleDateFormat" )
	private static final SimpleDateFormat sdf_ymd = new SimpleDateFormat( "yyyy年MM月dd日" );

	@SuppressLint( "SimpleDateFormat" )
	private static final SimpleDateFormat sdf_md = new SimpleDateFormat( "MM月dd日" );

	/**
	 * 获取服务器同步后的时间 给定一个long毫秒时间，给出想要的时间。
	 * 
	 */
	public static String changeChatTime( long time_long ) {

		String _time_long = "";
		// A zero timestamp returns null rather than a label.
		if ( 0 == time_long ) {
			_time_long = null;
			return _time_long;
		}
		try {

			// Only "now" is shifted to server time; time_long is taken as already on the server
			// clock.
			long current_server_time = System.currentTimeMillis() + span; // 对应服务器时间戳
			SimpleDateFormat sdf_MM_DD = new SimpleDateFormat( "MM-dd", Locale.getDefault() );
			SimpleDateFormat sdf_YYYY_MM_DD = new SimpleDateFormat( "yyyy-MM-dd", Locale.getDefault() );
			SimpleDateFormat sdf_HH_mm = new SimpleDateFormat( "HH:mm", Locale.getDefault() );
			// Both calendars use the default time zone, and only their year, month, day, hour and
			// minute fields are compared below.
			Calendar calendar = Calendar.getInstance(); // 历史记录消息的日历对象
			Calendar current_calendar = Calendar.getInstance(); // 当前服务器时间戳的日历对象

			// 设置的当前时间戳日历对象
			calendar.setTimeInMillis( time_long );
			current_calendar.setTimeInMillis( current_server_time );

			// 当前历史记录消息的时间
			int year = calendar.get( Calendar.YEAR );// 年
			int moneth = calendar.get( Calendar.MONTH ) + 1;// 月
			int day = calendar.get( Calendar.DATE );// 日
			int hours = calendar.get( Calendar.HOUR_OF_DAY );// 小时
			int minutes = calendar.get( Calendar.MINUTE );// 分钟
			// 当前服务器时间
			int current_year = current_calendar.get( Calendar.YEAR );// 年
			int current_moneth = current_calendar.get( Calendar.MONTH ) + 1;// 月
			int current_day = current_calendar.get( Calendar.DATE );// 日
			int current_hours = current_calendar.get( Calendar.HOUR_OF_DAY );// 小时
			int current_minutes = current_calendar.get( Calendar.MINUTE );// 分钟

			// 同一年同一月
			if ( year == current_year && moneth == current_moneth ) {
				// 说明是当天消息
				if ( day == current_day ) {
					// 说明是当前小时
					if ( hours == current_hours ) {
						// Within the same hour, the same minute gives "刚刚" and a later (future)
						// minute also gives "刚刚". One to five minutes earlier gives "N分钟前", and
						// six or more gives HH:mm: message minute 10 at current minute 13 gives
						// "3分钟前". Because minutes is smaller here, only the first comparison in
						// each test can match.
						if ( minutes == current_minutes ) {
							// 同一分钟记录
							_time_long = "刚刚";
						}
						else {
							// 早于当前分钟
							if ( current_minutes - minutes >= 1 ) {
								// 说明是一分钟记录
								if ( minutes + 1 == current_minutes
										|| ( minutes - current_minutes >= 1 && minutes - current_minutes < 2 ) ) {
									_time_long = "1分钟前";
								}
								else if ( minutes + 2 == current_minutes
										|| ( minutes - current_minutes >= 2 && minutes - current_minutes < 3 ) ) {
									_time_long = "2分钟前";
								}
								else if ( minutes + 3 == current_minutes
										|| ( minutes - current_minutes >= 3 && minutes - current_minutes < 4 ) ) {
									_time_long = "3分钟前";
								}
								else if ( minutes + 4 == current_minutes
										|| ( minutes - current_minutes >= 4 && minutes - current_minutes < 5 ) ) {
									_time_long = "4分钟前";
								}
								else if ( minutes + 5 == current_minutes
										|| ( minutes - current_minutes >= 5 && minutes - current_minutes < 6 ) ) {
									_time_long = "5分钟前";
								}
								else {
									_time_long = sdf_HH_mm.format( calendar.getTime() );
								}
							}
							else {
								// 消息时间晚于当前分钟
								_time_long = "刚刚";
							}

						}
					}
					else {
						// Same day but a different hour shows just HH:mm, whether earlier or
						// later.
						_time_long = sdf_HH_mm.format( calendar.getTime() );
					}
				}
				else if ( day + 1 == current_day ) {
					// 说明是昨天消息
					_time_long = "昨天" + sdf_HH_mm.format( calendar.getTime() );
				}
				else {
					// 否则是一个月的哪天
					_time_long = sdf_MM_DD.format( calendar.getTime() );
				}
			}
			else if ( year == current_year ) {
				// 说明是同一年
				if ( moneth == current_moneth ) {
					// 一个月内
					_time_long = sdf_MM_DD.format( calendar.getTime() );
				}
				else {
					// Same year, different month gives MM-dd. "Yesterday" is matched only inside
					// one month, so the last day of the previous month also shows MM-dd.
					_time_long = sdf_MM_DD.format( calendar.getTime() );
				}
			}
			else {
				// 不同年显示时间
				_time_long = sdf_YYYY_MM_DD.format( calendar.getTime() );
			}
		} catch ( Exception e ) {
			// On any exception the trace is printed and whatever value was set so far, usually "",
			// is returned.
			e.printStackTrace();
		}

		return _time_long;
	}

	/**
	 * 获取服务器同步后的时间 给定一个long毫秒时间，给出想要的时间。
	 * 
	 */
	public static String changeChatTimeSessionList( long time_long ) {

		// Follows the same rules as changeChatTime(long), except that yesterday shows only "昨天"
		// with no time.
		String _time_long = "";
		if ( 0 == time_long ) {
			_time_long = null;
			return _time_long;
		}
		try {

			long current_server_time = System.currentTimeMillis() + span; // 对应服务器时间戳
			SimpleDateFormat sdf_MM_DD = new SimpleDateFormat( "MM-dd", Locale.getDefault() );
			SimpleDateFormat sdf_YYYY_MM_DD = new SimpleDateFormat( "yyyy-MM-dd", Locale.getDefault() );
			SimpleDateFormat sdf_HH_mm = new SimpleDateFormat( "HH:mm", Locale.getDefault() );
			Calendar calendar = Calendar.getInstance(); // 历史记录消息的日历对象
			Calendar current_calendar = Calendar.getInstance(); // 当前服务器时间戳的日历对象

			// 设置的当前时间戳日历对象
			calendar.setTimeInMillis( time_long );
			current_calendar.setTimeInMillis( current_server_time );

			// 当前历史记录消息的时间
			int year = calendar.get( Calendar.YEAR );// 年
			int moneth = calendar.get( Calendar.MONTH ) + 1;// 月
			int day = calendar.get( Calendar.DATE );// 日
			int hours = calendar.get( Calendar.HOUR_OF_DAY );// 小时
			int minutes = calendar.get( Calendar.MINUTE );// 分钟
			// 当前服务器时间
			int current_year = current_calendar.get( Calendar.YEAR );// 年
			int current_moneth = current_calendar.get( Calendar.MONTH ) + 1;// 月
			int current_day = current_calendar.get( Calendar.DATE );// 日
			int current_hours = current_calendar.get( Calendar.HOUR_OF_DAY );// 小时
			int current_minutes = current_calendar.get( Calendar.MINUTE );// 分钟

			// 同一年同一月
			if ( year == current_year && moneth == current_moneth ) {
				// 说明是当天消息
				if ( day == current_day ) {
					// 说明是当前小时
					if ( hours == current_hours ) {
						if ( minutes == current_minutes ) {
							// 同一分钟记录
							_time_long = "刚刚";
						}
						else {
							// 早于当前分钟
							if ( current_minutes - minutes >= 1 ) {
								// 说明是一分钟记录
								if ( minutes + 1 == current_minutes
										|| ( minutes - current_minutes >= 1 && minutes - current_minutes < 2 ) ) {
									_time_long = "1分钟前";
								}
								else if ( minutes + 2 == current_minutes
										|| ( minutes - current_minutes >= 2 && minutes - current_minutes < 3 ) ) {
									_time_long = "2分钟前";
								}
								else if ( minutes + 3 == current_minutes
										|| ( minutes - current_minutes >= 3 && minutes - current_minutes < 4 ) ) {
									_time_long = "3分钟前";
								}
								else if ( minutes + 4 == current_minutes
										|| ( minutes - current_minutes >= 4 && minutes - current_minutes < 5 ) ) {
									_time_long = "4分钟前";
								}
								else if ( minutes + 5 == current_minutes
										|| ( minutes - current_minutes >= 5 && minutes - current_minutes < 6 ) ) {
									_time_long = "5分钟前";
								}
								else {
									_time_long = sdf_HH_mm.format( calendar.getTime() );
								}
							}
							else {
								// 消息时间晚于当前分钟
								_time_long = "刚刚";
							}

						}
					}
					else {
						_time_long = sdf_HH_mm.format( calendar.getTime() );
					}
				}
				else if ( day + 1 == current_day ) {
					// 说明是昨天消息
					_time_long = "昨天";
				}
				else {
					// 否则是一个月的哪天
					_time_long = sdf_MM_DD.format( calendar.getTime() );
				}
			}
			else if ( year == current_year ) {
				// 说明是同一年
				if ( moneth == current_moneth ) {
					// 一个月内
					_time_long = sdf_MM_DD.format( calendar.getTime() );
				}
				else {
					_time_long = sdf_MM_DD.format( calendar.getTime() );
				}
			}
			else {
				// 不同年显示时间
				_time_long = sdf_YYYY_MM_DD.format( calendar.getTime() );
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		return _time_long;
	}

	/**
	 * 通过秒级时间戳获取日期
	 */
	@SuppressLint( "SimpleDateFormat" )
	public static String getDateByTimestamp( long timestamp ) {
		SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		// The argument is in seconds and is scaled to milliseconds: 1 becomes 1000. It is
		// formatted in the default time zone, without span.
		Date date = new Date( timestamp * 1000 );
		String dateTime = format.format( date );
		return dateTime;
	}

	@SuppressLint( "SimpleDateFormat" )
	public static String getDateByTimestamp( long timestamp, String fromat ) {
		// The caller supplies the pattern; an invalid pattern throws IllegalArgumentException.
		SimpleDateFormat format = new SimpleDateFormat( fromat );
		Date date = new Date( timestamp * 1000 );
		String dateTime = format.format( date );
		return dateTime;
	}

	public static boolean getDateVaild() {
		Time t = new Time();
		t.setToNow();
		// Uses the device's local hour, not server time.
		int hour = t.hour;

		// True from 08:00 through 21:59 and false for hours 22 through 7.
		if ( hour < 22 && ( hour >= 8 ) ) {
			return true;
		}
		return false;
	}

	/**
	 * 通过系统时间的毫秒数计算系统通知日期
	 */
	public static String calculateNotifyAdate( Date adate ) {
		String date = "";
		// A null date logs a message and returns "". The format fields are static finals, so they
		// are set by the time this runs.
		if ( adate == null || sdf_ymd == null || sdf_md == null ) {
			LoggUtils.v( "Method parameters error" );
			return date;
		}
		// Uses the device clock and time zone, not span.
		Calendar calendar = Calendar.getInstance();
		long todaybegin = getTodayBegin( calendar );
		long yearbegin = getYearBegin( calendar );
		long time = adate.getTime();
		// 86400000 is 24 × 60 × 60 × 1000 ms, so "today" is [midnight, next midnight) and
		// "yesterday" is the 24 hours before midnight.
		if ( time >= todaybegin && time < todaybegin + 86400000L ) {
			date = "今天";
		}
		else if ( time >= todaybegin - 86400000L && time < todaybegin ) {
			date = "昨天";
		}
		else {
			// Anything else from this year, including dates after today, shows month and day.
			// Earlier years also show the year.
			if ( time >= yearbegin ) {
				date = sdf_md.format( adate );
			}
			else {
				date = sdf_ymd.format( adate );
			}
		}

		return date;
	}

	/**
	 * @return 一天的起始毫秒——数字表示
	 */
	public static long getTodayBegin( Calendar calendar ) {
		// This constructor sets hour, minute, second and millisecond to zero in the default time
		// zone, giving local midnight of the calendar's date.
		GregorianCalendar dayBegin = new GregorianCalendar( calendar.get( Calendar.YEAR ),
				calendar.get( Calendar.MONTH ), calendar.get( Calendar.DAY_OF_MONTH ) );
		return dayBegin.getTimeInMillis();
	}

	/**
	 * @return 一年的起始毫秒——数字表示
	 */
	public static long getYearBegin( Calendar calendar ) {
		// Local midnight on 1 January of the calendar's year, since month 0 is January.
		GregorianCalendar yearBegin = new GregorianCalendar( calendar.get( Calendar.YEAR ), 0, 1, 0, 0 );
		return yearBegin.getTimeInMillis();
	}

	/**
	 * Equals 24 × 60 × 60 × 1000. calculateNotifyAdate writes the same value as a literal.
	 */
	private static final int ONEDAY_TIMEINMILLIS = 86400000;
}
