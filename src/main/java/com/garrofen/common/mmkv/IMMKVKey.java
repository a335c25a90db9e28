/*
 * Groups string key constants by area (user, common, device); interface fields are implicitly
 * public static final.
 */
package com.garrofen.common.mmkv;

public interface IMMKVKey {
    interface User {
        String LOGIN_INFO_KEY = "user_key_login_info";
        String LOGIN_TOKEN_KEY = "user_key_login_token"; // 登录凭证
        String PHONE_NUM_KEY = "user_key_login_phone_num"; // 用户登录的手机号码
        String JOB_NUM_KEY = "user_key_login_job_num"; // 用户登录的工号

        String USER_NAME_KEY = "user_key_login_user_name"; // 用户登录的姓名

        String USER_INFO_KEY = "user_key_user_info"; // 用户信息

        /**
         * FxUserInfo reads these two keys as nullable Long and writes them with primitive long.
         */
        String TRIGGER_REWARD_KEY = "user_key_trigger_reward";
        String TRIGGER_AUTHENTICATION_KEY = "user_key_trigger_authentication";
        //当前用户授权数据
        String AUTHENTICATION_KEY = "user_key_authentication";
    }

    interface Common {
        /**
         * Joined at compile time, e.g. FACE_BACK_OPEN_STATUS becomes
         * "common_key_face_back_open_status".
         */
        String COMMON_KEY_PREFIX = "common_key_"; // 通用的key前缀

        String FACE_BACK_OPEN_STATUS = COMMON_KEY_PREFIX + "face_back_open_status";
        String IOS_YANJIBAO_VERSION = COMMON_KEY_PREFIX + "ios_yanjibao_version"; // IOS 研吉宝版本号
    }

    interface Device {
        String DEVICE_ID_KEY = "device_key_device_id"; // Android Device id
    }
}
