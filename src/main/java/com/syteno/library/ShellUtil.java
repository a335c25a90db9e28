package com.syteno.library;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class ShellUtil {

    public static final String SU_COMMAND = "su";
    public static final String SH_COMMAND = "sh";
    public static final String EXIT_COMMAND = "exit\n";
    public static final String LINE_SEPARATOR = "\n";


    /**
     * 运行命令结果封装类
     */
    public static class CommandResult {
        public int exitCode;
        public String output;
        public String errorOutput;

        public CommandResult(int exitCode) {
            this.exitCode = exitCode;
        }

        public CommandResult(int exitCode, String output, String errorOutput) {
            this.exitCode = exitCode;
            this.output = output;
            this.errorOutput = errorOutput;
        }
    }

    /**
     * check whether has root permission
     */
    public static boolean isRootAvailable() {
        // Succeeds only when su starts and exits with 0. A missing su binary makes exec throw,
        // which yields -1 and so false.
        CommandResult commandResult = runCommand("echo root",true, false);
        if(commandResult.exitCode != 0){
            return false;
        }
        return true;
    }

    /**
     * execute shell commands
     *
     * @param command        command
     * @param isRoot         whether need to run with root
     * @param isNeedResultMsg whether need result msg
     */
    public static CommandResult runCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
        return execute(new String[]{command}, isRoot, isNeedResultMsg);
    }

    /**
     * execute shell commands
     *
     * @param command        command
     * @param isRoot         whether need to run with root
     */
    public static CommandResult runCommand(String command, boolean isRoot) {
        return execute(new String[]{command}, isRoot,true);
    }

    /**
     * execute shell commands
     *
     * @param commands command list
     * @param isRoot    whether need to run with root
     */
    public static CommandResult runCommands(List<String> commands, boolean isRoot) {
        // A null list becomes a null array, which execute answers with exit code -1.
        String[] commandsStr = commands == null ? null : commands.toArray(new String[]{});
        return execute(commandsStr, isRoot,true);
    }

    /**
     * execute shell commands
     *
     * @param commands command list
     * @param isRoot    whether need to run with root
     * @param isNeedResultMsg  whether need result msg
     */
    public static CommandResult runCommands(List<String> commands, boolean isRoot,boolean isNeedResultMsg) {
        String[] commandsStr = commands == null ? null : commands.toArray(new String[]{});
        return execute(commandsStr, isRoot,isNeedResultMsg);
    }

    /**
     * execute shell commands
     *
     * @param commands commands
     * @param isRoot   whether need to run with root
     */
    public static CommandResult runCommands(String[] commands, boolean isRoot) {
        return execute(commands, isRoot,true);
    }

    /**
     * execute shell commands
     *
     * @param isRoot whether need to run with root
     * @param isNeedResultMsg whether need result msg
     */
    public static CommandResult execute(String[] commands, boolean isRoot , boolean isNeedResultMsg) {
        // Stays -1 when there are no commands or when starting or waiting on the shell throws, so
        // callers can treat -1 as "not run".
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }

        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;

        DataOutputStream os = null;
        try {
            // A single su or sh process is started, and every command is fed to it through stdin.
            // All commands therefore share one shell session.
            process = Runtime.getRuntime().exec(isRoot ? SU_COMMAND : SH_COMMAND);
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped, so a list holding only nulls still runs the shell and
                // returns its exit status.
                if (command == null) {
                    continue;
                }

                // donnot use os.writeBytes(commmand), avoid chinese charset error
                os.write(command.getBytes());
                // The newline ends the line so the shell executes the command it just received.
                os.writeBytes(LINE_SEPARATOR);
                os.flush();
            }
            // Without exit the shell keeps waiting on stdin and waitFor below never returns.
            os.writeBytes(EXIT_COMMAND);
            os.flush();

            // get command result
            // Both pipes are read to their end before the wait, the error pipe on a thread of its
            // own, so neither can fill up and stall the shell. The text is kept only when asked for.
            successMsg = new StringBuilder();
            errorMsg = new StringBuilder();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            BufferedReader errorLines = errorResult;
            StringBuilder errorText = errorMsg;
            Thread errorReading = new Thread(() -> {
                try {
                    String line;
                    while ((line = errorLines.readLine()) != null) {
                        errorText.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
            errorReading.start();
            String s;
            while ((s = successResult.readLine()) != null) {
                // Lines are appended without a separator, so multi-line output comes back
                // joined into one line.
                successMsg.append(s);
            }
            errorReading.join();
            // This is the exit status of the shell, which is normally that of the last command
            // run.
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The process is destroyed on every path, after its streams are closed.
            if (process != null) {
                process.destroy();
            }
        }
        // Both messages are null when isNeedResultMsg is false or when reading never started.
        return new CommandResult(result, !isNeedResultMsg || successMsg == null ? null : successMsg.toString(),
                !isNeedResultMsg || errorMsg == null ? null : errorMsg.toString());
    }
}
