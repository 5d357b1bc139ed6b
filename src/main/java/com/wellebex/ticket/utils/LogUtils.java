/*
 * Appends request and response text to per-day files under a "logs" folder in the app's package
 * directory, only when both the Ioc debug flag and ConfigUtils debug flag are on.
 */
package com.wellebex.ticket.utils;

import android.content.Context;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.util.Handler_File;
import com.android.pc.utilsplus.StringUtils;

import java.io.File;

/**
 * 日志工具类。
 * 
 */
public class LogUtils
{
	/**
	 * Lazily created shared instance; the check-then-create is not synchronized.
	 */
	public static LogUtils logUtils;

	public static LogUtils getInstance()
	{
		if (null == logUtils)
		{
			logUtils = new LogUtils();
		}
		return logUtils;
	}

	/**
	 * 请求日志。
	 */
	public void request(Context context, String content)
	{
		if (Ioc.getIoc().isDebug())
		{
			if (ConfigUtils.isDebug())
			{
				// Builds the path logs/<yyyy-MM-dd>/request.txt, so each day gets its own folder.
				File file = Handler_File.getFile(new File(Handler_File.getAbsolutePackageFile(context, "logs"),
						CalendarUtils.getCurrentDate("yyyy-MM-dd")), "request.txt");

				// Null or empty content is written as a fixed placeholder text instead.
				content = StringUtils.isStrNotEmpty(content) ? content : "参数为空";

				// Writing is skipped when no file could be obtained; writes append.
				if (null != file)
				{
					Handler_File.writeFile(file, content, true);
				}
			}
		}
	}

	/**
	 * 响应日志。
	 */
	public void response(Context context, String content)
	{
		if (Ioc.getIoc().isDebug())
		{
			if (ConfigUtils.isDebug())
			{
				File file = Handler_File.getFile(new File(Handler_File.getAbsolutePackageFile(context, "logs"),
						CalendarUtils.getCurrentDate("yyyy-MM-dd")), "response.txt");

				content = StringUtils.isStrNotEmpty(content) ? content : "参数为空";
				if (null != file)
				{
					Handler_File.writeFile(file, content, true);
				}
			}
		}
	}
}
