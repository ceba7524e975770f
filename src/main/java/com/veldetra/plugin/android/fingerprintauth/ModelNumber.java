package com.veldetra.plugin.android.fingerprintauth;

import android.content.Context;
import android.os.Build;

public class ModelNumber {

    public String modelNumber = "";

    public ModelNumber(Context context) {
        modelNumber = Build.MODEL;
    }

    // Getter
    public String getModelNumber() {
        return modelNumber;
    }

}
