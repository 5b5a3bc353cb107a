/*
 * Keeps one Logger per service name in a process-wide registry: createLogger instantiates the
 * class named by logger.class, initializes it and caches it, while getLogger, setLogger and
 * removeLogger read and edit the cache directly.
 */
package com.britera.glink.common.base.logger;

import com.britera.glink.common.base.util.BeanProperty;

import java.util.Hashtable;
import java.util.Properties;

public class LoggerFactory
{

    private LoggerFactory() {
        loggers = new Hashtable();
    }

    public static LoggerFactory getInstance()
    {
        return instance;
    }

    public Logger createLogger(String serviceName, Properties props)
        throws Exception
    {
        Logger logger = null;
        // On a cache hit the stored logger is returned and props are not read, so later
        // configuration for the same service is ignored.
        if(!loggers.containsKey(serviceName))
        {
            String className = props.getProperty("logger.class");
            // The class needs a public no-argument constructor and must implement Logger, or a
            // ClassCastException is thrown.
            logger = (Logger)Class.forName(className).newInstance();
            logger.init(props);
            loggers.put(serviceName, logger);
        } else
        {
            logger = (Logger)loggers.get(serviceName);
        }
        return logger;
    }

    public Logger createLogger(String systemName, String serviceName, BeanProperty props)
        throws Exception
    {
        Logger logger = null;
        if(!loggers.containsKey(serviceName))
        {
            String className = props.getString("logger.class");
            logger = (Logger)Class.forName(className).newInstance();
            logger.init(systemName, props);
            loggers.put(serviceName, logger);
        } else
        {
            logger = (Logger)loggers.get(serviceName);
        }
        return logger;
    }

    public Logger getLogger(String serviceName)
    {
        // Returns null when no logger is registered for the name.
        return (Logger)loggers.get(serviceName);
    }

    public void setLogger(String serviceName, Logger logger)
    {
        loggers.put(serviceName, logger);
    }

    public void removeLogger(String serviceName)
    {
        loggers.remove(serviceName);
    }

    private static LoggerFactory instance = new LoggerFactory();
    private Hashtable loggers;

}
