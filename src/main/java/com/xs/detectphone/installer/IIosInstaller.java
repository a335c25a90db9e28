/*
 * Declares the single install call, which takes an Android context and a progress callback and
 * returns a ReceiveType.
 */
package com.xs.detectphone.installer;

import android.content.Context;

import com.example.lib_base.ReceiveType;

/**
 * Description ： ios安装app，
 */
public  interface IIosInstaller {
  ReceiveType install(Context context, IosInstaller.InstallResult callback) throws Exception;
}
