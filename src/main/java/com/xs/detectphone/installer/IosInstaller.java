package com.xs.detectphone.installer;

import android.content.Context;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;
import com.example.lib_base.ReceiveType;
import com.example.lib_base.afc.Afc;
import com.example.lib_base.afc.AfcOpenType;
import com.example.lib_base.base.BaseInstruction;
import com.example.lib_base.installation_proxy.InstallationProxy;
import com.example.lib_base.lockdown.LockDown;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uploads the IPA into the device staging directory, then asks the installation proxy to install
 * it from there.
 */
public class IosInstaller implements IIosInstaller {

  private LockDown lockdown;
  private InstallationProxy installationProxy;
  private Afc afc;
  BaseInstruction instruction;
  private String ipaDir;
  private String ipaName;

  private static final String PUBLIC_STAGING_DIR = "PublicStaging";

  public IosInstaller(LockDown lockdown, BaseInstruction instruction, String ipaDir,
      String ipaName) {
    this.lockdown = lockdown;
    this.instruction = instruction;
    this.ipaDir = ipaDir;
    this.ipaName = ipaName;
  }

  private ReceiveType installIpa(Context context, String pkgName)
      throws IOException {
    // The whole IPA is held in memory and sent to the device in one write.
    try (InputStream inputStream = new FileInputStream(ipaDir + "/" + ipaName)) {
      byte[] data = new byte[inputStream.available()];
      inputStream.read(data);

      // write-only open mode: makes the file (or empties it)
      long fw = afc.openFile(pkgName, AfcOpenType.WRITE_ONLY);
      afc.writeFile(fw, data, data.length);
      afc.closeFile(fw);
    }
    return ReceiveType.SUCCESS;
  }

  private ReceiveType initAfc() throws Exception {
    afc = new Afc(lockdown, instruction);
    afc.connect();
    // Removes the staging directory first (AFC keeps one that still holds files; the open below
    // empties an earlier upload of the same name), then makes sure it is there.
    afc.removePath(PUBLIC_STAGING_DIR);
    afc.makeDirectory(PUBLIC_STAGING_DIR);
    return ReceiveType.SUCCESS;
  }

    /**
     * A progress of -1 means the install failed and no more progress follows.
     */
    public interface InstallResult {
        void reportProgress(int progress);
     }
    @Override
  public ReceiveType install(Context context,IosInstaller.InstallResult callback)
      throws Exception {
    lockdown.applyConnection();
    lockdown.setSslEnabled(true);
    //处理SSL证书
    installationProxy = new InstallationProxy(lockdown);
    installationProxy.start();
         //不在安装同意应用
      NSDictionary rs =
              installationProxy.lookup(new String[]{ "com.example.sampleapp"},null);
        // A non-empty lookup result means the fixed bundle id above is already installed, so
        // nothing is uploaded and ERROR is returned.
        rs =(NSDictionary) rs.get("LookupResult");

    if (!rs.isEmpty())
    {
      return ReceiveType.ERROR;
    }else{
        // A second lockdown connection with SSL is opened here for the file service used by the
        // upload.
        lockdown.applyConnection();
        lockdown.setSslEnabled(true);
      initAfc();
        IpaDataModel model = IpaDataModel.load(context, ipaDir,ipaName);

      // 上传apk
      ReceiveType uploadRt = installIpa(context,model.getStagingPath());
        if(uploadRt!=ReceiveType.SUCCESS)
        {
            throw new Error("上传apk失败");
        }
      ///获取参数
      lockdown.attach(installationProxy.getMuxConnection());
      NSDictionary options = installationProxy.emptyDictionary();
      installationProxy.applyOptions(options,new String[]{"CFBundleIdentifier",model.getBundleId()});
      installationProxy.install(model.getStagingPath(), options, null);
    }

    // Polls proxy replies every 500 ms, starting at once. The timer stops on Status "Complete",
    // an Error reply or a failed read, and install returns SUCCESS before that, so progress
    // arrives later on the timer thread.
    Timer timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        try {
          NSDictionary dict = (NSDictionary) installationProxy.receive();

          // Empty replies or replies without Status are skipped and the next tick polls again;
          // an Error reply ends the install.
          if (dict == null) {
            return;
          }
          NSString status = (NSString) dict.get("Status");
          if (status == null) {
            if (dict.get("Error") != null) {
              timer.cancel();
              if (callback != null) {
                callback.reportProgress(-1);
              }
            }
            return;
          } else {
            if ("Complete".equals(status.getContent())) {
              timer.cancel();
              if (callback != null) {
                callback.reportProgress(100);
              }
            } else {
              NSNumber percentage = (NSNumber) dict.get("PercentComplete");
              if (callback != null) {
                callback.reportProgress(percentage.intValue());
              }
            }
          }
        } catch (Exception e) {
          timer.cancel();
          if (callback != null) {
            callback.reportProgress(-1);
          }
        }
      }
    }, 0, 500);

    return ReceiveType.SUCCESS;
  }

}
