/*
 * Runs shell command lines by starting one sh or su process, writing each command and a final exit
 * to its stdin, then optionally collecting stdout and stderr and waiting for the exit code. The
 * single-command methods and isRootAvailable all go through execCommands, which always returns a
 * CommandResult holding the exit code, or -1 when none was obtained, plus the collected output or
 * null.
 */
package com.dortenia.projectx.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * @desc   Shell 执行工具
 */
public class ShellUtils {


    /**
     * 执行命令, 默认为需要获取执行结果
     */
    public static CommandResult execCommand(String command, boolean isRoot) {
        return execCommands(new String[]{command}, isRoot, true);
    }

    /**
     * 执行命令
     * @param isNeedResultMsg 是否需要获取执行结果
     */
    public static CommandResult execCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
        return execCommands(new String[]{command}, isRoot, isNeedResultMsg);
    }

    /**
     * 执行多条命令
     * @param isRoot 是否使用 root 权限
     * @param isNeedResultMsg  是否需要获取执行结果
     */
    public static CommandResult execCommands(String[] commands, boolean isRoot, boolean isNeedResultMsg) {

        int result = -1;

        // Null or empty input returns -1 and null messages without starting a process.
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }

        Process process = null;
        BufferedReader successReader = null;
        BufferedReader errorReader = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;

        try {
            // If su or sh cannot be started, the exception is caught below and result stays -1.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped; every other command ends with a newline so the shell
                // runs it as its own line.
                if (command == null) {
                    continue;
                }
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // exit ends the shell after the last command, so waitFor returns instead of waiting
            // for more input.
            os.writeBytes("exit\n");
            os.flush();

            // Output is read before waiting for the exit code, so a full pipe cannot block the
            // shell. Lines are appended without separators, so multi-line output comes back joined.
            if (isNeedResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String s;
                while ((s = successReader.readLine()) != null) {
                    successMsg.append(s);
                }
                while ((s = errorReader.readLine()) != null) {
                    errorMsg.append(s);
                }
            }
            // Without isNeedResultMsg the output is never read and both messages come back null.
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (successReader != null) {
                    successReader.close();
                }
                if (errorReader != null) {
                    errorReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (process != null) {
                // destroy ends the process even when an exception meant waitFor was never reached.
                process.destroy();
            }
        }

        return new CommandResult(
                result,
                successMsg == null ? null : successMsg.toString(),
                errorMsg == null ? null : errorMsg.toString()
        );
    }

    public static boolean isRootAvailable(){
        // True only if su starts and exits with 0 after running echo; the output is not collected.
        return execCommand("echo root", true, false).result == 0;
    }

}
