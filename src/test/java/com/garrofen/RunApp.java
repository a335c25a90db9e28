package com.garrofen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubbox.InspectionBox;
import stubbox.UsbHost;

/**
 * "Start the app" (not run by plain mvn test):
 *   mvn -q test -Dtest=RunApp                                 the manifest's launcher, as a user opens it
 *   mvn -q test -Dtest=RunApp -Dapp.activity=FQCN -Dapp.extras=key=value,key2=value2
 *   ... -Dapp.box=iphone                                      the stand-in inspection box on the USB
 *                                                             port, a trusted iPhone on its cable
 * Starts the API-server replacement, the app, and every activity it goes on to, then writes
 * target/screenshots/<Activity>.png and .txt (view tree) of the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {UsbHost.Manager.class, UsbHost.Connection.class})
public class RunApp {
    @Test
    public void run() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            String name = System.getProperty("app.activity", "");
            Intent intent = name.isEmpty() ? AppDriver.launcherIntent() : new Intent().setClassName(AppDriver.app(), name);
            for (String pair : System.getProperty("app.extras", "").split(",")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    intent.putExtra(pair.substring(0, i), pair.substring(i + 1));
                }
            }
            boolean box = "iphone".equals(System.getProperty("app.box", ""));
            if (box) {
                InspectionBox inspectionBox = new InspectionBox();
                inspectionBox.plug();
                InspectionBox.IPhone phone = new InspectionBox.IPhone("iPhone14,2", "F2LXK0ABCD12", "17.4.1");
                phone.trust();
                inspectionBox.plugPhone(phone);
            }
            Activity a = driver.open(intent);
            if (box) {
                a = driver.settle(5000);
            }
            String simple = a.getClass().getSimpleName();
            Bitmap bmp = Screens.capture(a);
            File png = Screens.save(bmp, simple + ".png");
            String tree = Screens.dump(a.getWindow().getDecorView());
            File txt = new File(Screens.outDir(), simple + ".txt");
            Files.write(txt.toPath(), tree.getBytes(StandardCharsets.UTF_8));
            System.out.println("RunApp: server " + driver.server.url() + "; reached " + a.getClass().getName());
            System.out.println("RunApp: screenshot " + png.getAbsolutePath());
            System.out.print(tree);
        }
    }
}
