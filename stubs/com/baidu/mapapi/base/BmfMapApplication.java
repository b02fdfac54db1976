// Stand-in for the map SDK's base Application (outside code that can't be had here): a plain Application.
package com.baidu.mapapi.base;

import android.app.Application;

public class BmfMapApplication extends Application {
}
