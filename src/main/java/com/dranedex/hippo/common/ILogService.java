/*
 * Plugin contract for sending an error report struct or a log file.
 */
package com.dranedex.hippo.common;

import com.dranedex.hippo.struct.PARAMErrorReport;

import java.io.File;

public interface ILogService extends IPlugin
{
	void sendErrorReport(PARAMErrorReport report);
	void sendLog(File logFile);
}
