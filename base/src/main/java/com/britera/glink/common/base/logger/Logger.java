package com.britera.glink.common.base.logger;

import java.util.Properties;

/**
 * Logger that LoggerFactory creates by the class named in logger.class and keeps per service name.
 */
public interface Logger
{

    /**
     * Either init form may throw, and the failure reaches the caller unchanged.
     */
    public void init(Properties props)
        throws Exception;

    public void init(String serviceName, Properties props)
        throws Exception;

    /**
     * Each level has a plain form and a form that logs a Throwable with the message.
     */
    public void info(Object message);

    public void info(Object message, Throwable t);

    public void debug(Object message);

    public void debug(Object message, Throwable t);

    public void warn(Object message);

    public void warn(Object message, Throwable t);

    public void error(Object message);

    public void error(Object message, Throwable t);

    public void fatal(Object message);

    public void fatal(Object message, Throwable t);
}
