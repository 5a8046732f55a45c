package com.dortenia.projectx.utils;

/**
 * stdout and stderr are null when output was not requested or no command ran. A result of -1 means
 * no exit code was obtained.
 */
public class CommandResult {
    /**
     * result of command
     **/
    public int result;
    /**
     * success message of command result
     **/
    public String stdout;
    /**
     * error message of command result
     **/
    public String stderr;

    public CommandResult(int result, String successMsg, String errorMsg) {
        this.result = result;
        this.stdout = successMsg;
        this.stderr = errorMsg;
    }
}
