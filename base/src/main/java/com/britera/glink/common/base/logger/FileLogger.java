/*
 * Configures a log4j logger from a Properties set and forwards leveled messages to it. Either init
 * builds a pattern layout and attaches a daily-rolling (logger.type DRF) or size-rolling (SRF)
 * file appender to the log4j logger named by service.name, or else by logger.name. It then maps
 * logger.level to a log4j level. The two init methods differ only in the DRF file directory, which
 * is the service name passed in or the logger.home system property, and init must run before any
 * logging call.
 */
package com.britera.glink.common.base.logger;

import java.io.File;
import java.util.Properties;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class FileLogger
    implements Logger
{

    public FileLogger()
    {
    }

    public void init(String serviceName, Properties props)
        throws Exception
    {
        String loggerHome = System.getProperty("logger.home");
        // service.name wins, and logger.name is used only when service.name is absent.
        String loggerName = props.getProperty("service.name");
        System.out.println("FileLogger Name Before    :"+loggerName);
        if(loggerName == null)
            loggerName = props.getProperty("logger.name");        
        // logger.level must be present; matching is case-insensitive because of the upper-casing,
        // so "debug" selects DEBUG.
        String loggerLevel = props.getProperty("logger.level").toUpperCase();
        String filePrefix = props.getProperty("logger.prefix");
        String fileSuffix = props.getProperty("logger.suffix");
        String loggerType = props.getProperty("logger.type");
        // logger.type must be present and is compared case-sensitively, so "drf" matches neither
        // branch.
        if(loggerType.equals("DRF"))
        {
            String timeStamp = props.getProperty("logger.timestamp");
            String format = props.getProperty("logger.format");
            // An empty or absent format falls back to date, thread, level and message on each
            // line, where %% prints a literal percent sign.
            if(format == null || format.equals(""))
                format = "%d %%%t [%p] %m%n";
            // The service name serves as the directory: service "svc", prefix "app" and suffix
            // ".log" give svc/app.log where the separator is a slash.
            String file = serviceName + File.separator + filePrefix + fileSuffix;
            String datePattern = props.getProperty("logger.pattern");
            if(datePattern == null || datePattern.equals(""))
                datePattern = "'.'yyyyMMdd";
            PatternLayout layout = new PatternLayout(format);
            DailyRollingFileAppender drfAppender = new DailyRollingFileAppender(layout, file, datePattern);
            // log4j loggers are shared by name, so initializing twice with the same name attaches
            // a second appender and each message is written twice.
            logger = org.apache.log4j.Logger.getLogger(loggerName);
            logger.addAppender(drfAppender);
        } else
        if(loggerType.equals("SRF"))
        {
            String timeStamp = props.getProperty("logger.timestamp");
            String format = props.getProperty("logger.format");
            String maxFileSize = props.getProperty("logger.maxfilesize");
            String maxBackupIndex = props.getProperty("logger.maxindex");
            if(format == null || format.equals(""))
                format = "%d %%%t [%p] %m%n";
            // Unlike the DRF branch of this method, the path comes from the logger.home system
            // property; if that property is unset, the string "null" becomes the directory.
            String file = System.getProperty("logger.home") + File.separator + filePrefix + fileSuffix;
            PatternLayout layout = new PatternLayout(format);
            RollingFileAppender srfAppender = new RollingFileAppender(layout, file);
            // log4j parses logger.maxfilesize, for example "10MB", while logger.maxindex must be a
            // decimal integer or parseInt throws NumberFormatException.
            srfAppender.setMaxFileSize(maxFileSize);
            srfAppender.setMaxBackupIndex(Integer.parseInt(maxBackupIndex));
            logger = org.apache.log4j.Logger.getLogger(loggerName);
            logger.addAppender(srfAppender);
        }
        // Any level name outside OFF, INFO, DEBUG, WARN, ERROR and FATAL, such as TRACE, falls
        // through to ALL, so everything is logged.
        if("OFF".equals(loggerLevel))
            logger.setLevel(Level.OFF);
        else
        if("INFO".equals(loggerLevel))
            logger.setLevel(Level.INFO);
        else
        if("DEBUG".equals(loggerLevel))
            logger.setLevel(Level.DEBUG);
        else
        if("WARN".equals(loggerLevel))
            logger.setLevel(Level.WARN);
        else
        if("ERROR".equals(loggerLevel))
            logger.setLevel(Level.ERROR);
        else
        if("FATAL".equals(loggerLevel))
            logger.setLevel(Level.FATAL);
        else
            logger.setLevel(Level.ALL);
    }

    /**
     * Follows the same steps as init(String, Properties), but places both file types under the
     * logger.home system property and echoes the resolved name and type to standard output.
     */
    public void init(Properties props)
        throws Exception
    {
        String loggerHome = System.getProperty("logger.home");
        String loggerName = props.getProperty("service.name");
        System.out.println("FileLogger Name Before    :"+loggerName);
        if(loggerName == null)
            loggerName = props.getProperty("logger.name");
        String loggerLevel = props.getProperty("logger.level").toUpperCase();
        String filePrefix = props.getProperty("logger.prefix");
        String fileSuffix = props.getProperty("logger.suffix");
        String loggerType = props.getProperty("logger.type");
        System.out.println("FileLogger Name After     : "+loggerName );
        System.out.println("FileLogger Type           : "+loggerType );
        if(loggerType.equals("DRF"))
        {
            String timeStamp = props.getProperty("logger.timestamp");
            String format = props.getProperty("logger.format");
            if(format == null || format.equals(""))
                format = "%d %%%t [%p] %m%n";
            String file = System.getProperty("logger.home") + File.separator + filePrefix + fileSuffix;
            String datePattern = props.getProperty("logger.pattern");
            if(datePattern == null || datePattern.equals(""))
                datePattern = "'.'yyyyMMdd";
            PatternLayout layout = new PatternLayout(format);
            DailyRollingFileAppender drfAppender = new DailyRollingFileAppender(layout, file, datePattern);
            logger = org.apache.log4j.Logger.getLogger(loggerName);
            logger.addAppender(drfAppender);
        } else
        if(loggerType.equals("SRF"))
        {
            String timeStamp = props.getProperty("logger.timestamp");
            String format = props.getProperty("logger.format");
            String maxFileSize = props.getProperty("logger.maxfilesize");
            String maxBackupIndex = props.getProperty("logger.maxindex");
            if(format == null || format.equals(""))
                format = "%d %%%t [%p] %m%n";
            String file = System.getProperty("logger.home") + File.separator + filePrefix + fileSuffix;
            PatternLayout layout = new PatternLayout(format);
            RollingFileAppender srfAppender = new RollingFileAppender(layout, file);
            srfAppender.setMaxFileSize(maxFileSize);
            srfAppender.setMaxBackupIndex(Integer.parseInt(maxBackupIndex));
            logger = org.apache.log4j.Logger.getLogger(loggerName);
            logger.addAppender(srfAppender);
        }
        if("OFF".equals(loggerLevel))
            logger.setLevel(Level.OFF);
        else
        if("INFO".equals(loggerLevel))
            logger.setLevel(Level.INFO);
        else
        if("DEBUG".equals(loggerLevel))
            logger.setLevel(Level.DEBUG);
        else
        if("WARN".equals(loggerLevel))
            logger.setLevel(Level.WARN);
        else
        if("ERROR".equals(loggerLevel))
            logger.setLevel(Level.ERROR);
        else
        if("FATAL".equals(loggerLevel))
            logger.setLevel(Level.FATAL);
        else
            logger.setLevel(Level.ALL);
    }

    /**
     * Each level method forwards straight to the log4j logger, and output appears only when the
     * message level is at or above the level set in init.
     */
    public void info(Object message)
    {
        logger.info(message);
    }

    public void info(Object message, Throwable t)
    {
        logger.info(message, t);
    }

    public void debug(Object message)
    {
        logger.debug(message);
    }

    public void debug(Object message, Throwable t)
    {
        logger.debug(message, t);
    }

    public void warn(Object message)
    {
        logger.warn(message);
    }

    public void warn(Object message, Throwable t)
    {
        logger.warn(message, t);
    }

    public void error(Object message)
    {
        logger.error(message);
    }

    public void error(Object message, Throwable t)
    {
        logger.error(message, t);
    }

    public void fatal(Object message)
    {
        logger.fatal(message);
    }

    public void fatal(Object message, Throwable t)
    {
        logger.fatal(message, t);
    }

    /**
     * Set only by init, and null until then.
     */
    private org.apache.log4j.Logger logger;
}
