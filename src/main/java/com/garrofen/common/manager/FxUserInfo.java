/*
 * Typed accessors for per-user stored values: each getter carries @Get and each setter @Put naming
 * a key constant from IMMKVKey.User, so a getter and a setter with the same key address the same
 * entry. The interface has no method bodies, only these key annotations.
 */
package com.garrofen.common.manager;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.sf.fxmmkv.Get;
import com.sf.fxmmkv.Put;
import com.garrofen.bean.StaffDetailResponseBean;
import com.garrofen.common.mmkv.IMMKVKey;

@Keep
public interface FxUserInfo {
    // 登录 token 前缀
    public static final String TOKEN_START = "Bearer ";

    /**
     * Shares LOGIN_TOKEN_KEY with saveToken, so it reads whatever string saveToken last wrote
     * under that key.
     */
    @Get(key = IMMKVKey.User.LOGIN_TOKEN_KEY)
    String getToken();

    // 登录 工号存放key
    @Get(key = IMMKVKey.User.JOB_NUM_KEY)
    public String getJobNum();

    // 登录 电话号码存储key
    @Get(key = IMMKVKey.User.PHONE_NUM_KEY)
    public String getMobileNum();

    // 获取用户名
    // 登录 userName存放key
    @Get(key = IMMKVKey.User.USER_NAME_KEY)
    public String getUserName();

    @Get(key = IMMKVKey.User.TRIGGER_REWARD_KEY)
    @Nullable
    public Long getRewardTime();

    @Put(key = IMMKVKey.User.TRIGGER_REWARD_KEY)
    public void putRewardTime(long rewardTime);

    // 获取授权时间
    @Get(key = IMMKVKey.User.TRIGGER_AUTHENTICATION_KEY)
    @Nullable
    public Long getAuthenticationTime();

    // 保存授权时间
    @Put(key = IMMKVKey.User.TRIGGER_AUTHENTICATION_KEY)
    public void putAuthenticationTime(long dateTime);

    /**
     * Shares AUTHENTICATION_KEY with putAuthenticationMes below and may return null.
     */
    @Get(key = IMMKVKey.User.AUTHENTICATION_KEY)
    @Nullable
    public String getAuthenticationMes();

    @Put(key = IMMKVKey.User.AUTHENTICATION_KEY)
    public void putAuthenticationMes(String mes);

    // 用户信息
    @Get(key = IMMKVKey.User.USER_INFO_KEY)
    public StaffDetailResponseBean getUserInfo();

    /**
     * 保存登录凭证
     */
    @Put(key = IMMKVKey.User.LOGIN_TOKEN_KEY)
    public void saveToken(@Nullable String token);

    /**
     * 保存电话号
     */
    @Put(key = IMMKVKey.User.PHONE_NUM_KEY)
    public void saveMobileNum(@Nullable String mobileNum);

    /**
     * 保存工号
     */
    @Put(key = IMMKVKey.User.JOB_NUM_KEY)
    public void saveJobNum(String jobNum);

    /**
     * 保存姓名
     */
    @Put(key = IMMKVKey.User.USER_NAME_KEY)
    public void saveUserName(@Nullable String userName);

    /**
     * 保存用户信息
     */
    @Put(key = IMMKVKey.User.USER_INFO_KEY)
    public void saveUserInfo(StaffDetailResponseBean userInfo);
}
