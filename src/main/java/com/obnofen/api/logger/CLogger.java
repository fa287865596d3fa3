/*
 * Wraps an SLF4J logger per tag. initLog sets up the log4j root logger once per process, with a
 * console appender and, when possible, a file appender that rolls daily. getInstance makes a new
 * wrapper on each call instead of caching one.
 */
package com.obnofen.api.logger;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.PermissionChecker;

import java.io.File;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CLogger {
    private Logger mLogger = null;
    private String mTag = null;
    private static boolean mInited = false;

    public static CLogger getInstance(String tag) {
        return new CLogger(tag);
    }

    private CLogger(String tag) {
        mTag = tag;
        mLogger = LoggerFactory.getLogger(tag);
    }

    public void trace(final String info) {
    }

    public void debug(final String info) {
    }

    public void info(final String info) {
    }

    public void warn(final String info) {
    }

    public void error(final String info) {
    }

    public static void initLog(Context context) {
        // The static flag stops repeated calls from adding more appenders to the root logger.
        if(mInited) {
            return;
        }
        // The pattern writes the last three parts of the class name, the method, file and line,
        // then the date, level, logger name, message and a newline.
        String layoutInfo = "%C{3}.%M@%F:%L [%d][%p][%c]:%m%n";
        PatternLayout patternLayout = new PatternLayout(layoutInfo);
        // The file appender is added only when write access to external storage has been granted
        // and the storage is mounted. Otherwise only console output is set up.
        if (PackageManager.PERMISSION_GRANTED == PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            DailyRollingFileAppender rAppender = new DailyRollingFileAppender();
            rAppender.setName("FileLog");
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String logFilePath = filePath + File.separator + "cmcclocation" + File.separator + "log" + File.separator + "log.log";
            rAppender.setFile(logFilePath);
            rAppender.setLayout(patternLayout);
            rAppender.setThreshold(Level.OFF);
            // Rolled files take the base name plus a dot and the year, month and day.
            rAppender.setDatePattern("'.'yyyy-MM-dd");
            rAppender.setAppend(true);
            // Applies the settings above and opens the file; without this call the appender would
            // not write.
            rAppender.activateOptions();
            org.apache.log4j.Logger.getRootLogger().addAppender(rAppender);
        }
        ConsoleAppender cAppender = new ConsoleAppender();
        cAppender.setName("Console");
        cAppender.setLayout(patternLayout);
        cAppender.setThreshold(Level.OFF);

        cAppender.activateOptions();
        org.apache.log4j.Logger.getRootLogger().addAppender(cAppender);

        // The flag is set only after both appenders are attached.
        mInited = true;
    }


}
