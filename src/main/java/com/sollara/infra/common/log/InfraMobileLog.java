/*
 * Subclasses Logger with no members, so InfraMobileLog.v calls reach Logger's inherited methods.
 */
package com.sollara.infra.common.log;

import app.common.log.Logger;

public class InfraMobileLog extends Logger{

}
