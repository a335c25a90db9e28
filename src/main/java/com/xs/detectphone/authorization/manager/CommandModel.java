/*
 * Frames socket messages as a 6-byte header, a 4-byte content length then a 2-byte command,
 * followed by the content bytes. The factory methods build outgoing frames with contentLength
 * equal to content.length. parseCommandProtocol rebuilds a model from an incoming frame that the
 * socket library has split into head and body. parse and serializationCommandProtocol turn a model
 * back into the same byte layout, with integers encoded by ByteParser.
 */
package com.xs.detectphone.authorization.manager;

import com.google.gson.Gson;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;

import java.io.ByteArrayOutputStream;

/**
 * 指令协议
 */
public class CommandModel implements ISendable {

    /**
     * 指令
     */
    private short command;
    /**
     * 内容长度
     */
    private int contentLength;
    /**
     * 内容字节数组
     */
    private byte[] content;

    /**
     * Shared Gson instance, used here by createInitCmd.
     */
    private static Gson gson = new Gson();

    //包头大小
    public static final int HEARD_LENGTH = 4 + 2;

    //包头内容长度指令标识
    public static final int HEARD_CONTENT_LENGTH = 4;

    //包头指令标识
    public static final int HEARD_COMMAND = 2;

    /**
     * Copies the builder's values as they are; nothing ties contentLength to content.
     */
    public CommandModel(Builder builder) {
        this.contentLength = builder.getContentLength();
        this.command = builder.getCommand();
        this.content = builder.getContent();
    }

    public static CommandModel createInitCmd(InitModel initModel) {
        // Encoded with the platform default charset, UTF-8 on Android, so the length counts bytes:
        // JSON of 10 characters with one two-byte character gives contentLength 11.
        byte[] content = gson.toJson(initModel).getBytes();
        return new CommandModel.Builder()
                .setCommand(Command.INIT)
                .setContentLength(content.length)
                .setContent(content)
                .build();
    }

    /**
     * 创建adb数据回应数据
     */
    public static CommandModel createAdbResultData(byte[] content) {
        return new CommandModel.Builder()
                .setCommand(Command.ANDROID_ADB_RESULT_DATA)
                .setContentLength(content.length)
                .setContent(content)
                .build();

    }

    /**
     * 创建App数据回应数据
     */
    public static CommandModel createAppResultData(byte[] content) {
        return new CommandModel.Builder()
                .setCommand(Command.ANDROID_APP_RESULT_DATA)
                .setContentLength(content.length)
                .setContent(content)
                .build();

    }

    /**
     * 创建拉取apk数据回应数据
     */
    public static CommandModel createGetApkData() {
        // A header-only frame of six bytes: length 0, then command 3, with an empty body.
        return new CommandModel.Builder()
                .setCommand(Command.ANDROID_PUSH_APK_DATA)
                .setContentLength(0)
                .setContent(new byte[]{})
                .build();
    }

    /**
     * 把收到的原始数据解析为CommandModel
     */
    public static CommandModel parseCommandProtocol(OriginalData originalData) {

        // The length comes from the header, not from the body bytes, so a body that differs from
        // the declared size is kept as received.
        try (ByteArrayOutputStream outputSteam = new ByteArrayOutputStream()) {
            //拿包头数据
            outputSteam.write(originalData.getHeadBytes(), 0, HEARD_CONTENT_LENGTH);
            //内容长度
            int contentLength = ByteParser.getInt(outputSteam.toByteArray());
            // Reset so the next toByteArray returns only the two command bytes.
            outputSteam.reset();
            //命令
            outputSteam.write(originalData.getHeadBytes(), HEARD_CONTENT_LENGTH, HEARD_COMMAND);
            short command = ByteParser.getShort(outputSteam.toByteArray());
            outputSteam.reset();
            //正文
            outputSteam.write(originalData.getBodyBytes());
            byte[] content = outputSteam.toByteArray();
            return new CommandModel.Builder()
                    .setCommand(command)
                    .setContentLength(contentLength)
                    .setContent(content)
                    .build();

        } catch (Exception e) {
            // On any failure the model keeps builder defaults: command 0, the same value as
            // Command.IOS_DATA, and a null content.
            return new CommandModel.Builder()
                    .setContentLength(0)
                    .build();
        }
    }

    /**
     * 把CommandModel发送到服务器前的序列化
     */
    public static byte[] serializationCommandProtocol(CommandModel commandModel) {
        // Produces the same bytes as parse(). A null content makes write throw, so the result is
        // then null.
        try (ByteArrayOutputStream outputSteam = new ByteArrayOutputStream()) {
            outputSteam.write(ByteParser.setInt(commandModel.contentLength));
            outputSteam.write(ByteParser.setShort(commandModel.command));
            outputSteam.write(commandModel.content);
            return outputSteam.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public short getCommand() {
        return command;
    }

    public byte[] getContent() {
        return content;
    }

    public int getContentLength() {
        return contentLength;
    }

    /**
     * Called by the socket library to get the bytes to send. For example, createAdbResultData with
     * 3 content bytes yields 9 bytes: length 3, command 2, then the content.
     */
    @Override
    public byte[] parse() {
        try (ByteArrayOutputStream outputSteam = new ByteArrayOutputStream()) {
            outputSteam.write(ByteParser.setInt(contentLength));
            outputSteam.write(ByteParser.setShort(command));
            outputSteam.write(content);
            return outputSteam.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    /**
     * Fields left unset stay 0 or null; build neither fills nor checks them.
     */
    public static class Builder {

        private short command;

        private int contentLength;

        private byte[] content;

        public Builder() {

        }

        public CommandModel build() {
            return new CommandModel(this);
        }

        public short getCommand() {
            return command;
        }

        public byte[] getContent() {
            return content;
        }

        public int getContentLength() {
            return contentLength;
        }

        public Builder setCommand(short command) {
            this.command = command;
            return this;
        }

        public Builder setContent(byte[] content) {
            this.content = content;
            return this;
        }

        public Builder setContentLength(int contentLength) {
            this.contentLength = contentLength;
            return this;
        }
    }
}
