package com.veldetra.plugin.android.fingerprintauth;

import android.content.Context;
import android.os.Build;

public class DeviceName {

    public String name = "";

    public DeviceName(Context context) {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (manufacturer != null && !manufacturer.isEmpty()) {
            name = manufacturer + '-' + model;
        } else {
            name = "DEFAULT_NAME";
        }
    }

    // Getter
    public String getDeviceName() {
        return name;
    }

}
