/*
 * Logging facade that sends each message to Android logcat and, when enabled, also buffers a
 * timestamped copy that is flushed to one of two rotating files on external storage. Each call to
 * d, i, v, w or e appends its line from a new thread under mSyn, and the buffer is written out
 * when it reaches 500 lines or when commit is called. commitLog alternates between the two files,
 * switching to the other one and deleting it first once the current file reaches 5 MB.
 */
package com.baidu.pcs;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BaiduPCSLog {
	private static final String TAG = "NearMe-CS-SDK-Log";
	/**
	 * Only the buffered copy is cut to this many characters; logcat receives the full text.
	 */
	private static final int MESSAGE_LENGTH_MAX = 256;
	//////////////////////////////////////////////////////////////////////
	/*日志部分*/
	/////////////////////////////////////////////////////////////////////
	private static final Integer mSyn = 0;
	private static final int mMaxArrayCount = 500;
	private static final int mMaxLogLength = 1024 * 1024 * 5;	// 5M
	/**
	 * Selects the file written next, 1 or 2; InitIndex sets it once before the first write.
	 */
	private static int mCurFileIndex = 1;
	private static boolean m_bInit = false;
	// log内存缓冲区
	private static ArrayList< String > mLogArray = new ArrayList< String >();
	private static Calendar mCalendar = Calendar.getInstance();
	private static boolean m_bOpenLog = false;

	public static void setOpenLog( boolean bOpen )
	{
		m_bOpenLog = bOpen;
	}

	private static void Log( final String strLog )
	{
		// Every message gets its own thread, so lines may enter the buffer in a different order
		// than the calls were made.
		new Thread(
				new Runnable() {
					@Override
					public void run() {
						synchronized( mSyn )
						{
							mLogArray.add(  getNowTimeString() + "\t" + strLog  + "\r\n" );
							if( mLogArray.size() >= mMaxArrayCount )
							{
								commit();
								mLogArray.clear();
							}
						}
					}
				}
		).start();
	}

	public static boolean isOpen()
	{
		return m_bOpenLog;
	}

	public static void commit()
	{
		if( m_bOpenLog == true )
		{
			synchronized( mSyn )
			{
				commitLog();
				mLogArray.clear();
			}
		}
	}

	public static void d( String tag, String content )
	{
		// With logging off or a null message nothing is written, not even to logcat.
		if( m_bOpenLog == false || content == null )
			return;

		if( tag == null )
			tag = TAG;

        Log.d(tag, content);

		// A 300-character message is buffered as the tag, a tab and its first 256 characters.
		tag += "\t" + (content.length() > MESSAGE_LENGTH_MAX ? content.substring(0, MESSAGE_LENGTH_MAX) : content);
		Log( tag );
	}

	public static void i( String tag, String content )
	{
		if( m_bOpenLog == false || content == null )
			return;

		if( tag == null )
			tag = TAG;
        Log.i(tag, content);

		tag += "\t" + (content.length() > MESSAGE_LENGTH_MAX ? content.substring(0, MESSAGE_LENGTH_MAX) : content);
		Log( tag );
	}

	public static void v( String tag, String content )
	{
		if( m_bOpenLog == false || content == null )
			return;

		if( tag == null )
			tag = TAG;
        Log.v(tag, content);
		tag += "\t" + (content.length() > MESSAGE_LENGTH_MAX ? content.substring(0, MESSAGE_LENGTH_MAX) : content);
		Log( tag );
	}

	public static void w( String tag, String content )
	{
		if( m_bOpenLog == false || content == null )
			return;

		if( tag == null )
			tag = TAG;
        Log.w(tag, content);
		tag += "\t" + (content.length() > MESSAGE_LENGTH_MAX ? content.substring(0, MESSAGE_LENGTH_MAX) : content);
		Log( tag );
	}

	public static void e( String tag, String content )
	{
		if( m_bOpenLog == false || content == null )
			return;

		if( tag == null )
			tag = TAG;
        Log.e(tag, content);
		tag += "\t" + (content.length() > MESSAGE_LENGTH_MAX ? content.substring(0, MESSAGE_LENGTH_MAX) : content);
		Log( tag );
	}

	private static void InitIndex()
	{
		if( m_bInit == false )
		{
			// A missing file leaves its time at 0 and ties go to file 2, so with neither file
			// present writing starts in file 2; otherwise the more recently changed file
			// continues.
			long nFileTime1 = 0;
			File  file1 = new File( "/sdcard/PCSSDKLog1.txt" );
			File  file2 = new File( "/sdcard/PCSSDKLog2.txt" );

			try
			{
				if( file1.exists() == true )
					nFileTime1 = file1.lastModified();
			}
			catch( SecurityException e )
			{

			}

			long nFileTime2 = 0;
			try
			{
				if( file2.exists() == true )
					nFileTime2 = file2.lastModified();
			}
			catch( SecurityException e )
			{

			}

			if( nFileTime2 >= nFileTime1 )
				mCurFileIndex = 2;

			m_bInit = true;
		}
	}

	private static void commitLog()
	{
		InitIndex();

		try
		{
			if( Environment.getExternalStorageState() != null )
			{
				FileOutputStream		fLogFile;
				File  file;

				if( mCurFileIndex == 1 )
				{
					file = new File("/sdcard/PCSSDKLog1.txt");
					long nTxtLen = file.length();
					// length is 0 for a missing file; at 5,242,880 bytes or more, the other file
					// is deleted and becomes current.
					if( nTxtLen >= mMaxLogLength )		// 大于 5M
					{
						file = new File( "/sdcard/PCSSDKLog2.txt" );
						if( !file.delete() )
							Log.e( TAG, "dalete file failed" );
						mCurFileIndex = 2;
					}
				}
				else
				{
					file = new File("/sdcard/PCSSDKLog2.txt");
					long nTxtLen = file.length();
					if( nTxtLen >= mMaxLogLength )		// 大于 5M
					{
						file = new File( "/sdcard/PCSSDKLog1.txt" );
						if( !file.delete() )
							Log.e( TAG, "dalete file failed" );
						mCurFileIndex = 1;
					}
				}
				if( !file.exists() )
					file.createNewFile();

				// Opened in append mode, so each flush adds to what earlier flushes wrote.
				fLogFile = new FileOutputStream( file, true );
				try
				{
					for( String strItem: mLogArray )
					{
						fLogFile.write( strItem.getBytes());
					}
				}
				finally
				{
					fLogFile.close();
				}

			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized because the shared Calendar is mutated; March 5 at 9:07:03.045 yields "03-05
	 * 9:7:3 45 ", as only month and day are zero-padded.
	 */
	private static synchronized String getNowTimeString()
	{
		mCalendar.setTime(new Date(System.currentTimeMillis())); // 根据当前时间

		StringBuilder sb = new StringBuilder( 20 );
		int nMonth = mCalendar.get(Calendar.MONTH);
		nMonth ++;
		sb.append( nMonth < 10 ? "0" + nMonth : nMonth ).append("-");
		int nDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		sb.append( nDay < 10 ? "0" + nDay : nDay ).append( " " );
		sb.append( mCalendar.get( Calendar.HOUR_OF_DAY ) ).append( ":" );
		sb.append( mCalendar.get( Calendar.MINUTE ) ).append( ":" );
		sb.append( mCalendar.get( Calendar.SECOND ) ).append( " " );
		sb.append( mCalendar.get( Calendar.MILLISECOND ) ).append( " " );
		return sb.toString();
	}
}
